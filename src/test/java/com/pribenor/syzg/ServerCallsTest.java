/*
 * Drives AppController's CHECK_VERSION_NEED_TO_UPDATE and CHECK_CONTENT events through a real
 * AppService and checks the beans the service keeps for each. One listener records every
 * callback's task ID into a shared list, storing a success as the ID and a failure as its
 * negative. The call helper clears that list, sends the event, waits for the first answer and
 * asserts it equals the event. The listener must be added to the service before call runs, or
 * waitUntil has nothing to wait for.
 */
package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;

import com.pribenor.syzg.bean.ResponseAppBean;
import com.pribenor.syzg.bean.ResponseBean;
import com.pribenor.syzg.controller.AppController;
import com.pribenor.syzg.controller.IController;
import com.pribenor.syzg.listener.OnDataChangedListener;
import com.pribenor.syzg.service.AppService;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AppController events that no screen sends reach the server and come back as their beans. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends AppTestSupport {

    /**
     * Filled by the listener and read by call; storing a failure as the negated ID makes it differ
     * from the expected success for any non-zero event.
     */
    private final List<Integer> answered = new ArrayList<Integer>();
    private final OnDataChangedListener listener = new OnDataChangedListener() {
        @Override
        public void onRequestDataSuccess(int taskID, Object... params) {
            answered.add(taskID);
        }

        @Override
        public void onRequestDataFailed(int taskID, Object... params) {
            answered.add(-taskID);
        }
    };

    /** Sends one event and waits for its answer, which must be a success. */
    private void call(IController controller, int event, Object... args) throws Exception {
        // Cleared first so an answer left from the previous event cannot satisfy the wait or the
        // assertion below.
        answered.clear();
        controller.handleEvent(event, args);
        // The answer comes back asynchronously, so the helper polls; only the first entry is
        // checked, and later answers are ignored.
        waitUntil(() -> !answered.isEmpty());
        assertEquals("answer to event " + event, Integer.valueOf(event), answered.get(0));
    }

    @org.junit.Test
    public void appControllerEventsReturnTheirBeans() throws Exception {
        AppService service = new AppService();
        AppController controller = new AppController(null, service);
        service.addListener(listener);
        String packageName = RuntimeEnvironment.getApplication().getPackageName();

        call(controller, AppController.CHECK_VERSION_NEED_TO_UPDATE, packageName);
        // getData is keyed by the same event constant that was sent, so each check reads that
        // event's own bean.
        ResponseAppBean update = (ResponseAppBean) service.getData(AppController.CHECK_VERSION_NEED_TO_UPDATE);
        // The version is compared as a double with a 1e-9 tolerance rather than exactly.
        assertEquals(1.0, update.getAppPackage().getContentVersion(), 1e-9);

        call(controller, AppController.CHECK_CONTENT, packageName);
        assertEquals("1", ((ResponseBean) service.getData(AppController.CHECK_CONTENT)).getStatus());
    }
}
