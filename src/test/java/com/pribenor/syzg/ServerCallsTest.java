package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.bean.ResponseAppBean;
import com.pribenor.syzg.bean.ResponseBean;
import com.pribenor.syzg.bean.ResponseContentBean;
import com.pribenor.syzg.bean.ResponseContentListBean;
import com.pribenor.syzg.bean.ResponseIntBean;
import com.pribenor.syzg.bean.ResponseStringBean;
import com.pribenor.syzg.bean.ResponseUserBean;
import com.pribenor.syzg.bean.ResponseUserTestDataBean;
import com.pribenor.syzg.bean.UserTestData;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.bean.db.UpdateQueue;
import com.pribenor.syzg.controller.AppController;
import com.pribenor.syzg.controller.ContentController;
import com.pribenor.syzg.controller.IController;
import com.pribenor.syzg.controller.UserController;
import com.pribenor.syzg.listener.OnDataChangedListener;
import com.pribenor.syzg.service.AppService;
import com.pribenor.syzg.service.ContentService;
import com.pribenor.syzg.service.UserService;
import com.pribenor.syzg.util.CryptoUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21 content updates and J22 the controllers' server calls, driven as the screens drive them. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends AppTestSupport {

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
        answered.clear();
        controller.handleEvent(event, args);
        waitUntil(() -> !answered.isEmpty());
        assertEquals("answer to event " + event, Integer.valueOf(event), answered.get(0));
    }

    private static String packageName() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }

    @org.junit.Test
    public void updateQueueIsCountedAndAppliedEncryptedWithCountsKept() throws Exception {
        installBundledDatabase();
        File qusImage = new File(Cst.IMAGE_PATH, "q50000.png");
        File refImage = new File(Cst.IMAGE_PATH, "r50000.png");
        qusImage.delete();
        refImage.delete();
        SERVER.setUpdatesEnabled(true);
        try {
            ContentService service = new ContentService();
            ContentController controller = new ContentController(service, null);
            service.addListener(listener);

            call(controller, ContentController.CHECK_UPDATE_QUEUE, packageName(), "4");
            assertEquals(8, ((ResponseIntBean) service.getData(ContentController.CHECK_UPDATE_QUEUE)).getNumber());

            call(controller, ContentController.GET_UPDATE_QUEUES, packageName(), "0");
        } finally {
            SERVER.setUpdatesEnabled(false);
        }
        waitUntil(() -> qusImage.length() > 0 && refImage.length() > 0);

        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "syzg.db");
        Book book = db.findAllByWhere(Book.class, "id=100").get(0);
        assertEquals("更新练习（修订）", book.getName());
        assertEquals("1", book.getType());
        Chapter chapter = db.findAllByWhere(Chapter.class, "id=1000").get(0);
        assertNotEquals("更新章节（修订）", chapter.getName());
        assertEquals("更新章节（修订）", CryptoUtility.decrypt(chapter.getName()));
        assertEquals(100, chapter.getBookId());

        List<Test> tests = db.findAllByWhere(Test.class, "chapter_id=1000");
        assertEquals(1, tests.size());
        Test test = tests.get(0);
        assertEquals(50000, test.getId());
        assertEquals("下列哪个数是质数？（修订）<img src=\"q50000.png\"/>", CryptoUtility.decrypt(test.getQus()));
        assertEquals("17 只能被 1 和它本身整除，故选B。<img src=\"r50000.png\"/>",
                CryptoUtility.decrypt(test.getHtmlReference()));
        assertEquals("1", CryptoUtility.decrypt(test.getTestType()));
        List<TestAnswer> answers = db.findAllByWhere(TestAnswer.class, "test_id=50000 order by id");
        StringBuilder shown = new StringBuilder();
        for (TestAnswer answer : answers) {
            shown.append(answer.getId()).append(':').append(CryptoUtility.decrypt(answer.getAns()))
                    .append(':').append(answer.getIsRight()).append(' ');
        }
        assertEquals("500001:15:0 500002:17:1 500003:21:0 500004:25:0 ", shown.toString());

        assertEquals(1, book.getTestCount());
        assertEquals(1, chapter.getTestCount());
        assertTrue(db.findAllByWhere(Test.class, "id=50001").isEmpty());
        assertTrue(db.findAllByWhere(TestAnswer.class, "test_id=50001").isEmpty());
        assertTrue(db.findAllByWhere(Book.class, "id=101").isEmpty());
        assertTrue(db.findAllByWhere(Chapter.class, "id=1001").isEmpty());
        assertEquals(12, db.findAllByWhere(UpdateQueue.class, "1=1 order by execute_id desc").get(0).getExecuteId());
    }

    @org.junit.Test
    public void appControllerEventsReturnTheirBeans() throws Exception {
        AppService service = new AppService();
        AppController controller = new AppController(null, service);
        service.addListener(listener);

        call(controller, AppController.CHECK_VERSION, packageName());
        ResponseAppBean version = (ResponseAppBean) service.getData(AppController.CHECK_VERSION);
        assertEquals("1", version.getStatus());
        assertEquals(1.01, version.getAppPackage().getAppVersion(), 1e-9);
        assertEquals(SERVER.getBaseUrl() + "/download/syzg-1.01.apk", version.getAppPackage().getDownloadUrl());

        call(controller, AppController.LIST_CONTENT, packageName());
        ResponseContentListBean list = (ResponseContentListBean) service.getData(AppController.LIST_CONTENT);
        assertEquals(2, list.getContentInfoList().size());
        assertEquals("1.1", list.getContentInfoList().get(1).getContentCode());

        call(controller, AppController.CHECK_VERSION_NEED_TO_UPDATE, packageName());
        ResponseAppBean update = (ResponseAppBean) service.getData(AppController.CHECK_VERSION_NEED_TO_UPDATE);
        assertEquals(1.0, update.getAppPackage().getContentVersion(), 1e-9);

        call(controller, AppController.CHECK_CONTENT, packageName());
        ResponseContentBean content = (ResponseContentBean) service.getData(AppController.CHECK_CONTENT);
        assertEquals("1.1", content.getContentInfo().getContentCode());
        assertEquals("试题库 新增题库", content.getContentInfo().getContentName());

        HashMap<String, String> backup = new HashMap<String, String>();
        backup.put("userId", "92201");
        backup.put("packageName", packageName());
        backup.put("favQuestionData", "[{\"userId\":92201,\"questionId\":\"1001\"}]");
        backup.put("errorQuestionData", "[]");
        backup.put("testQuestionData", "[{\"userId\":92201,\"questionId\":\"1002\"}]");
        call(controller, AppController.BACKUP_TEST_DATA, backup);
        assertEquals("1", ((ResponseBean) service.getData(AppController.BACKUP_TEST_DATA)).getStatus());

        HashMap<String, String> ask = new HashMap<String, String>();
        ask.put("userId", "92201");
        ask.put("packageName", packageName());
        call(controller, AppController.GET_BACKUP_TEST_DATA, ask);
        UserTestData data = ((ResponseUserTestDataBean) service.getData(AppController.GET_BACKUP_TEST_DATA))
                .getUserTestData();
        assertEquals(Long.valueOf(92201), data.getUserId());
        assertEquals(backup.get("favQuestionData"), data.getFavQuestionData());
        assertEquals(backup.get("testQuestionData"), data.getTestQuestionData());
    }

    @org.junit.Test
    public void userControllerEventsReturnTheirBeans() throws Exception {
        UserService service = new UserService();
        UserController controller = new UserController(null, service);
        service.addListener(listener);

        HashMap<String, String> register = new HashMap<String, String>();
        register.put("loginName", "ts_calls_user");
        register.put("password", "secret1");
        register.put("name", "调用测试");
        register.put("phone", "13922000001");
        register.put("email", "calls@example.com");
        call(controller, UserController.USER_REGISTER, register);
        ResponseUserBean registered = (ResponseUserBean) service.getData(UserController.USER_REGISTER);
        assertEquals("1", registered.getStatus());
        assertEquals("ts_calls_user", registered.getUserInfo().getLoginName());

        HashMap<String, String> login = new HashMap<String, String>();
        login.put("loginName", "ts_calls_user");
        login.put("password", "secret1");
        call(controller, UserController.USER_LOGIN, login);
        ResponseUserBean loggedIn = (ResponseUserBean) service.getData(UserController.USER_LOGIN);
        assertEquals(registered.getUserInfo().getUserId(), loggedIn.getUserInfo().getUserId());
        assertEquals("调用测试", loggedIn.getUserInfo().getName());

        HashMap<String, String> order = new HashMap<String, String>();
        order.put("loginName", "ts_calls_user");
        order.put("packageName", packageName());
        call(controller, UserController.USER_ALIPAY_REQUEST, order);
        String orderInfo = ((ResponseStringBean) service.getData(UserController.USER_ALIPAY_REQUEST)).getStr();
        assertTrue(orderInfo, orderInfo.contains("login_name=ts_calls_user"));

        call(controller, UserController.REQUEST_APP_PRICE, packageName());
        ResponseAppBean app = (ResponseAppBean) service.getData(UserController.REQUEST_APP_PRICE);
        assertEquals(30.0, app.getAppPackage().getPrice(), 1e-9);

        HashMap<String, String> forget = new HashMap<String, String>();
        forget.put("phone", "13922000001");
        call(controller, UserController.REQUEST_FORGET_PASSWORD, forget);
        String answer = ((ResponseStringBean) service.getData(UserController.REQUEST_FORGET_PASSWORD)).getStr();
        assertTrue(answer, answer.contains("ts_calls_user"));
    }
}
