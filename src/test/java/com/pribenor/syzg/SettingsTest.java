/*
 * Opens PagerMainActivity on the bundled database, switches to the settings page and taps rows of
 * its system table by index, then checks the dialogs, started intents and database rows that
 * follow. openSettings must run first in every test, because it sets main and db, which
 * tapSystemRow and saveRecords both use. The server's app version is raised only inside
 * try/finally, so later tests see 1.01 again.
 */
package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.pribenor.syzg.activity.PagerMainActivity;
import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.widget.UITableView;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system rows of the 设置 page (MoreFragment, page 3 of PagerMainActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    private PagerMainActivity main;
    private FinalDb db;

    /** Opens the main screen on the bundled content and switches to the 设置 page. */
    private void openSettings() throws Exception {
        installBundledDatabase();
        main = Robolectric.buildActivity(PagerMainActivity.class).setup().get();
        // Clicks the tab and idles so page 3 is built before tapSystemRow looks up its table.
        main.findViewById(R.id.id_tab_more).performClick();
        idle();
        // The same syzg.db file the app reads, so rows saved here are the ones the clear, backup
        // and restore rows act on.
        db = FinalDb.create(main, "syzg.db");
    }

    /** Taps row index of the system table (授权帮助, 版本更新, 清除收藏题, 清除错题库, 清除做题记录, 分享, 备份, 恢复). */
    private void tapSystemRow(int index) {
        UITableView table = (UITableView) page(main, 3).findViewById(R.id.system_table_view);
        // Rows are found by a tag equal to their index. The int is boxed to an Integer, so the
        // tags must be Integers too; index 0 is 授权帮助 and 7 is 恢复.
        table.findViewWithTag(index).performClick();
        idle();
    }

    /**
     * Saves one row in each of the three tables for the user, passing the same "1" and "101"
     * values each time so that only the question IDs differ.
     */
    private void saveRecords(long userId, String favId, String errorId, String testId) {
        db.save(record(new MyFavQuestion(), userId, "1", "101", favId));
        db.save(record(new MyErrorQuestion(), userId, "1", "101", errorId));
        db.save(record(new MyTestQuestion(), userId, "1", "101", testId));
    }

    @Test
    public void versionCheckSaysUpToDateOrOffersTheDownload() throws Exception {
        openSettings();
        tapSystemRow(1);
        // The version check answers asynchronously, so the test polls the latest dialog rather
        // than reading it at once.
        waitUntil(() -> latestDialogText().contains("已经是最新版本"));

        // 1.02 is above the 1.01 restored in the finally block, so the second tap is expected to
        // offer the download.
        SERVER.setAppVersion(1.02);
        try {
            tapSystemRow(1);
            waitUntil(() -> latestDialogText().contains("发现新版本,是否下载?"));
        } finally {
            SERVER.setAppVersion(1.01);
        }
        pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SERVER.getBaseUrl() + "/download/syzg-1.01.apk", browser.getDataString());
    }

    @Test
    public void clearRowsEmptyFavouritesErrorsAndAnsweredRecords() throws Exception {
        openSettings();
        saveRecords(91601L, "1001", "1002", "1003");

        // Row 2 empties only the favourites table; the error table keeps its row, which shows that
        // each clear row touches only its own table.
        tapSystemRow(2);
        // No wait is needed here: the message and the deletion are already visible right after the
        // tap and idle.
        assertTrue(latestDialogText().contains("清除成功."));
        assertEquals(0, db.findAll(MyFavQuestion.class).size());
        assertEquals(1, db.findAll(MyErrorQuestion.class).size());

        tapSystemRow(3);
        assertEquals(0, db.findAll(MyErrorQuestion.class).size());
        assertEquals(1, db.findAll(MyTestQuestion.class).size());

        tapSystemRow(4);
        assertEquals(0, db.findAll(MyTestQuestion.class).size());
    }

    @Test
    public void shareSendsTheQrImageAndText() throws Exception {
        openSettings();
        tapSystemRow(5);

        // The share row wraps its ACTION_SEND intent in a chooser, so the test unwraps it through
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Compared as File objects so that only the path matters, not the form of the Uri.
        assertEquals(new File(Cst.IMAGE_PATH, "qrcode.png"), new File(image.getPath()));
        assertEquals("我正在使用\"" + main.getString(R.string.app_name) + "\"进行学习,可以在各大市场搜索或扫描二维码下载。",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backupThenRestoreReplacesLocalRecords() throws Exception {
        openSettings();
        // Logs in as the same user 91602 that the saved records carry.
        logIn(91602L, false);
        saveRecords(91602L, "1001", "1002", "1003");

        tapSystemRow(6);
        waitUntil(() -> latestDialogText().contains("做题数据备份云端成功"));

        // After this the local data differs from the backup: fav {1001,1004}, error {1005} and
        // test {1003,1006}, against a backup of {1001}, {1002} and {1003}.
        db.deleteAll(MyErrorQuestion.class);
        saveRecords(91602L, "1004", "1005", "1006");
        tapSystemRow(7);
        // The restore is asynchronous; the favourites dropping from 2 rows to 1 shows the local
        // rows were replaced, not merged.
        waitUntil(() -> db.findAll(MyFavQuestion.class).size() == 1);

        // Favourites are also filtered by the user_id column, which confirms the restored row
        // belongs to the logged-in user.
        List<MyFavQuestion> favs = db.findAllByWhere(MyFavQuestion.class, "user_id=91602");
        List<MyErrorQuestion> errors = db.findAll(MyErrorQuestion.class);
        List<MyTestQuestion> tests = db.findAll(MyTestQuestion.class);
        assertEquals("1001", favs.get(0).getQuestionId());
        assertEquals(1, errors.size());
        assertEquals("1002", errors.get(0).getQuestionId());
        assertEquals(1, tests.size());
        assertEquals("1003", tests.get(0).getQuestionId());
    }
}
