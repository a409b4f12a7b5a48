/*
 * Checks the start-up update flow and the main screen's content-version check against the SERVER
 * object, switching server settings on only inside try/finally so later tests see the defaults.
 * The first test follows WelcomeActivity from its update prompt to its finish. It then inspects
 * the rows the update left in syzg.db, builds PagerMainActivity from the intent the welcome screen
 * started and reads the updated book from the list. The second test raises the content version and
 * expects the main screen to offer the content list.
 */
package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.bean.db.UpdateQueue;
import com.pribenor.syzg.util.CryptoUtility;

import java.io.File;

import net.tsz.afinal.FinalDb;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check at the start, which counts, fetches and applies the updates, and the main screen's content/version check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTestSupport {

    @org.junit.Test
    public void startAsksForPendingUpdatesAndAppliesThemBeforeTheMainScreen() throws Exception {
        final File qusImage = new File(Cst.IMAGE_PATH, "q50000.png");
        final File refImage = new File(Cst.IMAGE_PATH, "r50000.png");
        // Deleted first, so the length check below proves these images were fetched during this
        // run.
        qusImage.delete();
        refImage.delete();
        SERVER.setUpdatesEnabled(true);
        final WelcomeActivity welcome;
        try {
            welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitUntil(() -> latestDialogText().contains("有新的内容可以更新,是否更新?"));
            pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
            // The welcome screen finishing marks the end of the counting, fetching and applying it
            // does before moving on.
            waitUntil(() -> welcome.isFinishing());
        } finally {
            SERVER.setUpdatesEnabled(false);
        }
        // The new question's images are fetched on their own threads; let them finish.
        waitUntil(() -> qusImage.length() > 0 && refImage.length() > 0);

        // Applied as the bundled content is stored: encrypted, with the counts kept and deletes done.
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "syzg.db");
        // The stored name is encrypted, so the raw column differs from the text while decrypting
        // it gives the revised name back.
        Chapter chapter = db.findAllByWhere(Chapter.class, "id=1000").get(0);
        assertNotEquals("更新章节（修订）", chapter.getName());
        assertEquals("更新章节（修订）", CryptoUtility.decrypt(chapter.getName()));
        assertEquals(100, chapter.getBookId());
        // A count of 1 matches the single test left in chapter 1000 after the deletes (checked
        // below).
        assertEquals(1, chapter.getTestCount());
        Test test = db.findAllByWhere(Test.class, "chapter_id=1000").get(0);
        // The question and reference HTML point at q50000.png and r50000.png, the files waited for
        // above.
        assertEquals("下列哪个数是质数？（修订）<img src=\"q50000.png\"/>", CryptoUtility.decrypt(test.getQus()));
        assertEquals("17 只能被 1 和它本身整除，故选B。<img src=\"r50000.png\"/>",
                CryptoUtility.decrypt(test.getHtmlReference()));
        assertEquals("1", CryptoUtility.decrypt(test.getTestType()));
        StringBuilder shown = new StringBuilder();
        // Ordered by id so the joined string is deterministic; each answer appears as id:decrypted
        // text:isRight.
        for (TestAnswer answer : db.findAllByWhere(TestAnswer.class, "test_id=50000 order by id")) {
            shown.append(answer.getId()).append(':').append(CryptoUtility.decrypt(answer.getAns()))
                    .append(':').append(answer.getIsRight()).append(' ');
        }
        // Only 500002 (17) is marked right (1), which matches the reference text's choice B.
        assertEquals("500001:15:0 500002:17:1 500003:21:0 500004:25:0 ", shown.toString());
        assertEquals(1, db.findAllByWhere(Test.class, "chapter_id=1000").size());
        // Test 50001's answers, book 101, chapter 1001 and test 50002 are all gone, showing that
        // the deletes in the update were done.
        assertTrue(db.findAllByWhere(TestAnswer.class, "test_id=50001").isEmpty());
        assertTrue(db.findAllByWhere(Book.class, "id=101").isEmpty());
        assertTrue(db.findAllByWhere(Chapter.class, "id=1001").isEmpty());
        assertTrue(db.findAllByWhere(Test.class, "id=50002").isEmpty());
        // Sorting by execute_id descending makes get(0) the highest recorded step, which must be
        // 13.
        assertEquals(13, db.findAllByWhere(UpdateQueue.class, "1=1 order by execute_id desc").get(0).getExecuteId());

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PagerMainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the welcome screen's own intent, so any extras it passed reach the main
        // screen.
        PagerMainActivity main = Robolectric.buildActivity(PagerMainActivity.class, next).setup().get();
        main.findViewById(R.id.id_tab_frd).performClick();
        idle();
        ListView list = (ListView) page(main, 1).findViewById(R.id.book_list);
        StringBuilder books = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ListDataBean book = (ListDataBean) list.getAdapter().getItem(i);
            books.append(book.getId()).append(' ').append(book.getTitle()).append(' ').append(book.getCount()).append('\n');
        }
        // The count column is HTML: 0 answered out of 1 test, in orange. The title is shown
        // decrypted, and the full list is the failure message.
        assertTrue(books.toString(), books.toString().contains("100 更新练习（修订） <font color='#FF8C00'>0</font>/1题"));
    }

    @org.junit.Test
    public void newerContentVersionAsksAndOpensTheContentList() throws Exception {
        installBundledDatabase();
        // 1.1 is above the 1.0 restored in the finally block, which makes the main screen prompt
        // for an update.
        SERVER.setContentVersion(1.1);
        try {
            PagerMainActivity main = Robolectric.buildActivity(PagerMainActivity.class).setup().get();
            waitUntil(() -> latestDialogText().contains("有新的内容可以更新,是否更新?"));
            pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
            // Pressing the positive button opens ContentListActivity rather than starting the
            // update on the spot.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ContentListActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            SERVER.setContentVersion(1.0);
        }
    }
}
