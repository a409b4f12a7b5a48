package com.pribenor.syzg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribenor.syzg.activity.PagerMainActivity;
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.util.JsonUtils;
import com.pribenor.syzg.util.LocalSaveUtils;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalDb;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared by the tests: the backend stand-in (started once, before the app reads its address), the bundled
 * database put where the app opens it, a logged-in user, and waiting for answers from the server.
 */
@Config(application = AppTestSupport.TestApplication.class)
public abstract class AppTestSupport {
    public static final BackendServer SERVER = startServer();

    /** The app's Application, created after SERVER has set syzg.server.url, which Cst reads when first loaded. */
    public static class TestApplication extends com.pribenor.syzg.app.MyApplication {
        @Override
        public void onCreate() {
            SERVER.getPort();
            super.onCreate();
        }
    }

    private static BackendServer startServer() {
        BackendServer server = BackendServer.start(0);
        System.setProperty("syzg.server.url", server.getBaseUrl());
        return server;
    }

    /** Copies the bundled syzg.db to where FinalDb opens it, as WelcomeActivity does at the start. */
    protected static void installBundledDatabase() throws Exception {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("syzg.db");
        file.getParentFile().mkdirs();
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("syzg.db");
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
    }

    /** Stores a user, parsed as the server's login answer is, as LoginActivity does after a successful login. */
    protected static UserInfo logIn(long userId, boolean auth) {
        UserInfo userInfo = JsonUtils.fromJson("{userId: " + userId + ", name: '测试用户', loginName: 'tester" + userId
                + "', phone: '13800138000', auth: " + auth + "}", UserInfo.class);
        LocalSaveUtils.saveLastUserId(userId);
        LocalSaveUtils.saveUserInfo(userInfo);
        return userInfo;
    }

    /** Runs the main looper (and its clock) until the condition holds, while background requests finish. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All text shown in a view tree, joined by newlines. */
    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    protected static String textOf(Activity activity) {
        return textOf(activity.getWindow().getDecorView());
    }

    /** The text of the TextView with this id. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The view of PagerMainActivity's page (0 home, 1 专项练习, 2 模拟押题, 3 设置). */
    protected static View page(PagerMainActivity main, int page) {
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + page).getView();
    }

    /** Taps a list row and lets the screen react. */
    protected static void clickRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** A quick horizontal drag over the view: negative dx is a swipe to the left (next question). */
    protected static void swipe(View area, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = 400, y = 200;
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 3; step++) {
            area.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE, x + dx * step / 4, y, 0));
        }
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    protected static FinalDb db() {
        return FinalDb.create(RuntimeEnvironment.getApplication(), "syzg.db");
    }

    /** A favourite, error or answered-question row, as TestAcitivity stores them. */
    protected static <T extends MyTestQuestion> T record(T row, long userId, String bookId, String chapterId,
                                                         String questionId) {
        row.setUserId(userId);
        row.setBookId(bookId);
        row.setChapterId(chapterId);
        row.setQuestionId(questionId);
        return row;
    }

    /** The feedback report the server received with this text, or null. */
    protected static Map<String, String> feedback(String content) {
        for (Map<String, String> sent : SERVER.getFeedbacks()) {
            if (content.equals(sent.get("content"))) {
                return sent;
            }
        }
        return null;
    }

    /** The text of the dialog shown last (a progress message, an alert). */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : textOf(dialog.getWindow().getDecorView());
    }

    /** Types into the input dialog shown last (AlertDialogUtils.showInputDialog) and presses its yes button. */
    protected static void typeIntoLatestDialog(String text) {
        findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
        pressLatestAlert(AlertDialog.BUTTON_POSITIVE);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void pressLatestAlert(int whichButton) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(whichButton).performClick();
        idle();
    }
}
