/*
 * Robolectric tests that drive the account screens through their views: registration, login,
 * forgotten password, profile, logout from settings and the payment screen. Where a result depends
 * on a reply, the test registers a fresh name and phone and waits on a condition; screen-only
 * tests use logIn instead. Started activities are read from Robolectric's intent record, where
 * peekNextStartedActivity leaves an intent in place and getNextStartedActivity removes it, so a
 * wait can peek and the assertion after it take the intent.
 */
package com.pribenor.syzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribenor.syzg.activity.AboutActivity;
import com.pribenor.syzg.activity.AboutAlipayActivity;
import com.pribenor.syzg.activity.LoginActivity;
import com.pribenor.syzg.activity.PagerMainActivity;
import com.pribenor.syzg.activity.RegisterActivity;
import com.pribenor.syzg.activity.UserInfoActivity;
import com.pribenor.syzg.bean.db.UserInfo;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.SystemUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register, login, profile, logout and authorization. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Shared by both unique helpers, so two values made at the same clock reading still differ.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();

    @Test
    public void registeringOpensLoginAndTakenNameShowsServerMessage() throws Exception {
        String name = uniqueLoginName();
        final RegisterActivity first = submitRegistration(name, "secret1", "secret1", "张三", uniquePhone());
        waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), componentOf(shadowOf(first).getNextStartedActivity()));
        assertTrue(first.isFinishing());

        // Same login name again with other data: the second attempt must stay on the register
        // screen, with the server's message in a dialog.
        RegisterActivity second = submitRegistration(name, "secret2", "secret2", "李四", uniquePhone());
        waitUntil(() -> latestDialogText().contains("用户名已存在"));
        assertNull(shadowOf(second).getNextStartedActivity());
        assertFalse(second.isFinishing());
    }

    @Test
    public void registrationChecksFieldsInOrder() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String ok = "abcdef";
        // Each case fills enough fields to pass every earlier check and fails exactly one, so the
        // row order is the order of checks the screen is expected to make.
        String[][] cases = {
                // login name, password, repeated password, name, phone, message
                {"", "", "", "", "", "登陆名不能为空."},
                {"  abcde  ", "", "", "", "", "账号需要6到16位"},
                {"  abcdef  ", "", "", "", "", "密码不能为空."},
                {ok, "123456", "", "", "", "重复密码不能为空."},
                {ok, "123", "124", "", "", "两次密码不一样."},
                {ok, "123", "123", "", "", "密码需要6到16位"},
                {ok, "123456", "123456", "", "", "姓名不能为空."},
                {ok, "123456", "123456", "张三", "", "联系电话不能为空."},
                {ok, "123456", "123456", "张三", "1380013800", "手机号码不正确."},
        };
        // Login names are trimmed before the length check: the name with five letters inside its
        // spaces fails it, the one with six passes to the password check. 123 against 124 shows
        // equality is checked before length, and 1380013800 has only ten digits.
        for (String[] c : cases) {
            fillAndSubmit(reg, c[0], c[1], c[2], c[3], c[4]);
            // The dialog text ends in a newline after the message; the assertion message names the
            // case that failed.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[4], c[5] + "\n", latestDialogText());
        }
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void loginStoresUserAndOpensMainScreen() throws Exception {
        String name = uniqueLoginName();
        String phone = uniquePhone();
        // A real registration first, whose fixed name 张三 is what the stored user's name is checked
        // against below.
        registerOnServer(name, "secret1", phone);

        final LoginActivity login = submitLogin(name, "secret1");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(PagerMainActivity.class.getName(), componentOf(shadowOf(login).getNextStartedActivity()));
        // Login is judged by the stored last user id, so this also proves an id was saved.
        assertTrue(SystemUtils.isLogin());
        UserInfo user = LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId());
        assertEquals(LocalSaveUtils.getLastUserId(), user.getUserId());
        assertEquals(name, user.getLoginName());
        assertEquals("张三", user.getName());
        assertEquals(phone, user.getPhone());
        // A newly registered user is stored as not authorized.
        assertFalse(user.getAuth());
        assertEquals(name, LocalSaveUtils.getLastUserLoginName());
        // Only a digest of the password is kept.
        assertEquals(DigestUtils.sha256Hex("secret1"), LocalSaveUtils.getLastUserLoginPwd());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongCredentials() throws Exception {
        // Empty fields are refused without any wait for a reply; a password of spaces counts as
        // empty.
        submitLogin("", "secret1");
        assertEquals("登陆名不能为空.\n", latestDialogText());
        submitLogin("somebody", "  ");
        assertEquals("密码不能为空.\n", latestDialogText());

        String name = uniqueLoginName();
        registerOnServer(name, "secret1", uniquePhone());
        // Right name, wrong password: the reply must show an error dialog, start nothing and leave
        // no user id stored.
        final LoginActivity wrong = submitLogin(name, "secret2");
        waitUntil(() -> latestDialogText().contains("用户名或密码错误"));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(SystemUtils.isLogin());
    }

    @Test
    public void loginRegisterLinkOpensRegistrationAndBackArrowOpensMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.reg_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), componentOf(shadowOf(login).getNextStartedActivity()));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.head_left_icon).performClick();
        assertEquals(PagerMainActivity.class.getName(), componentOf(shadowOf(login).getNextStartedActivity()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordShowsServersAnswerForPhone() throws Exception {
        String name = uniqueLoginName();
        String phone = uniquePhone();
        registerOnServer(name, "secret1", phone);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The dialog is opened and drained before the phone is typed into it; the answer must name
        // the login registered with that phone.
        login.findViewById(R.id.forget_pwd_tv).performClick();
        idle();
        typeIntoLatestDialog(phone);
        waitUntil(() -> latestDialogText().contains("该手机号注册的用户名是" + name));
    }

    @Test
    public void profileShowsUserAndAuthorizationRowOpensAuthorization() {
        // The texts expected below must match the user that logIn sets up for id 21, unauthorized.
        logIn(21L, false);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("测试用户", text(profile, R.id.name_tv));
        assertEquals("tester21", text(profile, R.id.login_name_tv));
        assertEquals("13800138000", text(profile, R.id.phone_tv));
        assertEquals("未认证", text(profile, R.id.auth_tv));

        // For an unauthorized user the authorization row is clickable and leads to the payment
        // screen.
        profile.findViewById(R.id.go_auth_rl).performClick();
        assertEquals(AboutAlipayActivity.class.getName(), componentOf(shadowOf(profile).getNextStartedActivity()));
    }

    @Test
    public void authorizedProfileHidesAuthorizationRow() {
        logIn(22L, true);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("已认证", text(profile, R.id.auth_tv));
        assertFalse(profile.findViewById(R.id.go_auth_rl).isShown());
    }

    @Test
    public void logoutFromSettingsShowsNotLoggedIn() throws Exception {
        // The bundled database goes in before the main screen is created.
        installBundledDatabase();
        logIn(31L, false);
        PagerMainActivity main = Robolectric.buildActivity(PagerMainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_more).performClick();
        idle();
        View settings = page(main, 3);
        View userRow = settings.findViewById(R.id.user_table_view);
        assertTrue(textOf(userRow).contains("测试用户"));

        // Tag 1 is the second row added to that UITableView, whose commit tags each row with its
        // index; tapping it asks for confirmation.
        settings.findViewById(R.id.my_table_view).findViewWithTag(1).performClick();
        idle();
        assertTrue(latestDialogText().contains("确定要退出登录吗?"));
        pressLatestAlert(AlertDialog.BUTTON_POSITIVE);

        // After confirming, the user row is rebuilt to the not-logged-in text and no user id
        // remains stored.
        assertEquals("未登录\n", textOf(userRow));
        assertFalse(SystemUtils.isLogin());
    }

    @Test
    public void unauthorizedUserSeesPriceAndUnpaidOrderKeepsUnauthorized() throws Exception {
        String name = uniqueLoginName();
        registerOnServer(name, "secret1", uniquePhone());
        // Logs in through the screen and waits for the stored user id instead of the next
        // activity.
        submitLogin(name, "secret1");
        waitUntil(() -> SystemUtils.isLogin());

        final AboutAlipayActivity pay = Robolectric.buildActivity(AboutAlipayActivity.class).setup().get();
        assertTrue(pay.findViewById(R.id.un_auth_tv).isShown());
        // The price text arrives from a request, so it is awaited; the button then reads the pay
        // label with 30.0.
        waitUntil(() -> text(pay, R.id.pay_button).equals("支付  30.0元"));

        pay.findViewById(R.id.pay_button).performClick();
        // A failed payment, shown as a toast, must leave auth false and the unauthorized label
        // visible.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LocalSaveUtils.getUserInfo(LocalSaveUtils.getLastUserId()).getAuth());
        assertTrue(pay.findViewById(R.id.un_auth_tv).isShown());
    }

    @Test
    public void authorizedUserSeesAuthorizedStateAndHelpOpensAbout() {
        logIn(41L, true);
        AboutAlipayActivity pay = Robolectric.buildActivity(AboutAlipayActivity.class).setup().get();
        assertTrue(pay.findViewById(R.id.auth_tv).isShown());
        assertFalse(pay.findViewById(R.id.un_auth_tv).isShown());
        assertFalse(pay.findViewById(R.id.pay_button).isShown());

        pay.findViewById(R.id.pay_help_content).performClick();
        assertEquals(AboutActivity.class.getName(), componentOf(shadowOf(pay).getNextStartedActivity()));
    }

    // ---- helpers ----

    /** Unique per run (the backend stand-in keeps its users for the whole run), 6 to 16 characters. */
    private static String uniqueLoginName() {
        // E.g. counter 3 and a clock remainder of 123456789, which is 21i3v9 in base 36, give
        // ta3x21i3v9, ten characters.
        return "ta" + COUNTER.incrementAndGet() + "x" + Long.toString(System.nanoTime() % 1000000000L, 36);
    }

    private static String uniquePhone() {
        // 159 plus eight zero-padded digits makes an eleven-digit number starting with 1; e.g. a
        // remainder of 42 gives 15900000042.
        return String.format("159%08d", (System.nanoTime() / 1000 + COUNTER.incrementAndGet()) % 100000000L);
    }

    private static RegisterActivity submitRegistration(String loginName, String password, String rePassword,
                                                       String name, String phone) {
        // A new register screen per call, so no field values carry over from an earlier attempt.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillAndSubmit(reg, loginName, password, rePassword, name, phone);
        return reg;
    }

    private static void fillAndSubmit(RegisterActivity reg, String loginName, String password, String rePassword,
                                      String name, String phone) {
        ((TextView) reg.findViewById(R.id.reg_login_name)).setText(loginName);
        ((TextView) reg.findViewById(R.id.reg_password)).setText(password);
        ((TextView) reg.findViewById(R.id.reg_re_password)).setText(rePassword);
        ((TextView) reg.findViewById(R.id.reg_name)).setText(name);
        ((TextView) reg.findViewById(R.id.reg_phone)).setText(phone);
        ((TextView) reg.findViewById(R.id.reg_email)).setText("a@b.cn");
        // The email field is always the same; only the other five vary per call. idle lets posted
        // work run before the caller checks dialogs.
        reg.findViewById(R.id.reg_submit_btn).performClick();
        idle();
    }

    /** Registers through the register screen and takes the login screen it starts off the started-activity list. */
    private static void registerOnServer(String loginName, String password, String phone) throws Exception {
        final RegisterActivity reg = submitRegistration(loginName, password, password, "张三", phone);
        // Waits for the login screen the register screen starts, then takes its intent, so later
        // checks on this activity see none.
        waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), componentOf(shadowOf(reg).getNextStartedActivity()));
    }

    private static LoginActivity submitLogin(String loginName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(loginName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        idle();
        return login;
    }

    private static String componentOf(Intent intent) {
        // Class name of the intent's explicit target, compared against the activity classes.
        return intent.getComponent().getClassName();
    }
}
