package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.pribenor.syzg.activity.ContentListActivity;
import com.pribenor.syzg.activity.PagerMainActivity;
import com.pribenor.syzg.activity.WelcomeActivity;
import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.bean.ListDataBean;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1's update check at the start and J2's content/version check of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTestSupport {

    @Test
    public void startAsksForPendingUpdatesAndAppliesThemBeforeTheMainScreen() throws Exception {
        final File qusImage = new File(Cst.IMAGE_PATH, "q50000.png");
        final File refImage = new File(Cst.IMAGE_PATH, "r50000.png");
        qusImage.delete();
        refImage.delete();
        SERVER.setUpdatesEnabled(true);
        final WelcomeActivity welcome;
        try {
            welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitUntil(() -> latestDialogText().contains("有新的内容可以更新,是否更新?"));
            pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
            waitUntil(() -> welcome.isFinishing());
        } finally {
            SERVER.setUpdatesEnabled(false);
        }
        // The new question's images are fetched on their own threads; let them finish.
        waitUntil(() -> qusImage.length() > 0 && refImage.length() > 0);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PagerMainActivity.class.getName(), next.getComponent().getClassName());
        PagerMainActivity main = Robolectric.buildActivity(PagerMainActivity.class, next).setup().get();
        main.findViewById(R.id.id_tab_frd).performClick();
        idle();
        ListView list = (ListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":1").getView().findViewById(R.id.book_list);
        StringBuilder books = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ListDataBean book = (ListDataBean) list.getAdapter().getItem(i);
            books.append(book.getId()).append(' ').append(book.getTitle()).append(' ').append(book.getCount()).append('\n');
        }
        assertTrue(books.toString(), books.toString().contains("100 更新练习（修订） <font color='#FF8C00'>0</font>/1题"));
    }

    @Test
    public void newerContentVersionAsksAndOpensTheContentList() throws Exception {
        installBundledDatabase();
        SERVER.setContentVersion(1.1);
        try {
            PagerMainActivity main = Robolectric.buildActivity(PagerMainActivity.class).setup().get();
            waitUntil(() -> latestDialogText().contains("有新的内容可以更新,是否更新?"));
            pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ContentListActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            SERVER.setContentVersion(1.0);
        }
    }
}
