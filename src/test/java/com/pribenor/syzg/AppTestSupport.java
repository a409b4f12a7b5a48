package com.pribenor.syzg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.util.LocalSaveUtils;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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

    /** Stores a user as LoginActivity does after a successful login. */
    protected static UserInfo logIn(long userId, boolean auth) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setName("测试用户");
        userInfo.setLoginName("tester" + userId);
        userInfo.setPhone("13800138000");
        userInfo.setAuth(auth);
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
