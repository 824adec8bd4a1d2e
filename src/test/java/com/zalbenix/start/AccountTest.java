/*
 * Covers account flows through the real screens. These include SMS code login, refusal of a wrong
 * code or a malformed number, a password set in the app then used to sign in, a wrong password,
 * registration, refusal of an already registered number, the visitor's login prompt, a session the
 * server ended, and logout from About. Screens opens activities under its own isolation rule and
 * follows the intents they start. stored reads the app's key-value store, where tests check token,
 * uid and mobile. Tests that need a signed-out start call Screens.visitor first.
 */
package com.zalbenix.start;

import static com.zalbenix.start.Screens.newMobile;
import static com.zalbenix.start.Screens.tap;
import static com.zalbenix.start.Screens.toast;
import static com.zalbenix.start.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.AboutActivity;
import com.zalbenix.activity.InputVerifyCodeActivity;
import com.zalbenix.activity.LoginActivity;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.activity.NewSettingPasswordActivity;
import com.zalbenix.activity.RegistActivity;
import com.zalbenix.activity.SignInActivity;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.util.MyInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in (SMS code, password), registering, the login prompt, a session the server ended, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Field initialisers run in the order written, so screens must be declared above the rule that
     * is built from it.
     */
    private final Screens screens = new Screens();

    @Rule
    public final TestRule isolation = screens.isolation();

    private static String stored(String key) {
        return App.getInstence().getKeyValueDBService().getValue(key);
    }

    private LoginActivity loginScreen() {
        // The forceLogin extra is set to true, the same extra the prompt and ended-session tests
        // expect the app to send.
        return screens.open(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("forceLogin", true));
    }

    /** The SMS code login stores the session and the profile, and says so. */
    @Test
    public void smsLoginStoresSessionAndProfile() {
        String mobile = newMobile();
        // The uid that login returns must match App's uid, and the stored mobile and the cached
        // profile must both hold the number.
        String uid = TestSupport.login(mobile);
        assertEquals("登录成功", toast());
        assertNotNull(stored("token"));
        assertEquals(uid, App.getInstence().getUid());
        assertEquals(mobile, stored("mobile"));
        assertEquals(mobile, new MyInfoUtil(App.getInstence()).getMyInfo().getMyinfo().getMobile());
    }

    /** A wrong code is refused and nothing is stored. */
    @Test
    public void wrongSmsCodeIsRefused() {
        // Starting signed out means a null token at the end shows that the refused attempt stored
        // nothing.
        Screens.visitor();
        String mobile = newMobile();
        LoginActivity login = loginScreen();
        type(login, R.id.edt_phone, mobile);
        tap(login, R.id.btn_login);
        InputVerifyCodeActivity verify = screens.follow(login, InputVerifyCodeActivity.class);
        // The code is read back from the test backend once it has recorded one for this number.
        TestSupport.until("the code", 10000, () -> TestSupport.lastSmsCode(mobile) != null);
        String code = TestSupport.lastSmsCode(mobile);
        // Changing only the first character gives a wrong code of the same length. For example,
        // 4821 becomes 1821 and 1821 becomes 2821.
        type(verify, R.id.edt_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        TestSupport.newTap();
        tap(verify, R.id.btn_login);
        TestSupport.until("the refusal", 10000, () -> "验证码错误".equals(toast()));
        assertFalse(verify.isFinishing());
        assertNull(stored("token"));
    }

    /** A number that is not a mobile number does not get to the code screen. */
    @Test
    public void badNumberStaysOnLogin() {
        LoginActivity login = loginScreen();
        type(login, R.id.edt_phone, "12345");
        tap(login, R.id.btn_login);
        assertEquals("请输入正确手机号码。", toast());
        // No started activity means the code screen was never opened.
        assertNull(TestSupport.started(login));
    }

    /** A password set in the app signs the same account in. */
    @Test
    public void passwordSetInTheAppSignsIn() {
        String mobile = newMobile();
        String uid = TestSupport.login(mobile);
        // The password is set while still signed in by the SMS login above.
        NewSettingPasswordActivity setting = screens.open(NewSettingPasswordActivity.class);
        type(setting, R.id.password_input1, "abc12345");
        type(setting, R.id.password_input2, "abc12345");
        tap(setting, R.id.password_commit);
        TestSupport.until("the new password", 10000, setting::isFinishing);
        assertEquals("修改密码成功", toast());

        // After signing out, the password form must sign the same account in, so the stored uid
        // must equal the one from the SMS login.
        Screens.visitor();
        LoginActivity login = loginScreen();
        // Tapping tv_password_login comes before typing into the layout2 fields it uses.
        tap(login, R.id.tv_password_login);
        type(login, R.id.layout2_phone_et, mobile);
        type(login, R.id.layout2_password_et, "abc12345");
        tap(login, R.id.login_bt);
        TestSupport.until("the password login", 10000, login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(uid, stored("uid"));
        assertEquals(MainActivity.class.getName(), TestSupport.started(login).getComponent().getClassName());
    }

    /** A wrong password is refused (after the app's one retry) and nothing is stored. */
    @Test
    public void wrongPasswordIsRefused() {
        String mobile = newMobile();
        TestSupport.login(mobile);
        Screens.visitor();
        // Resetting the toasts makes the count of 3 cover only this attempt, including the app's
        // retry, and the last toast must be the refusal text.
        ShadowToast.reset();
        LoginActivity login = loginScreen();
        tap(login, R.id.tv_password_login);
        type(login, R.id.layout2_phone_et, mobile);
        type(login, R.id.layout2_password_et, "nopass99");
        tap(login, R.id.login_bt);
        TestSupport.until("the refusal of both tries", 10000,
                () -> ShadowToast.shownToastCount() == 3 && "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(stored("token"));
    }

    /** Registering a new number with a password signs it in. */
    @Test
    public void registerNewNumber() {
        Screens.visitor();
        String mobile = newMobile();
        RegistActivity regist = screens.open(RegistActivity.class);
        type(regist, R.id.layout2_phone_et, mobile);
        TestSupport.newTap();
        tap(regist, R.id.btn_login);
        // The code for the new number must have been sent before it can be typed into the same
        // register screen.
        TestSupport.until("the code", 10000, () -> TestSupport.lastSmsCode(mobile) != null);
        type(regist, R.id.edt_code, TestSupport.lastSmsCode(mobile));
        type(regist, R.id.layout2_password_et, "pass1234");
        tap(regist, R.id.regisit_login_bt);
        TestSupport.until("the registration", 10000, regist::isFinishing);
        assertEquals("注册成功", toast());
        // The profile may arrive after the screen finishes, so it is waited for on its own before
        // its mobile is compared.
        TestSupport.until("the profile", 10000, () -> new MyInfoUtil(App.getInstence()).getMyInfo() != null);
        assertEquals(mobile, new MyInfoUtil(App.getInstence()).getMyInfo().getMyinfo().getMobile());
        assertEquals(stored("uid"), App.getInstence().getUid());
    }

    /** A number that already has an account is turned away before any code is sent. */
    @Test
    public void registeredNumberIsTurnedAway() {
        String mobile = newMobile();
        TestSupport.login(mobile);
        // The code from the earlier login is kept. If it is still the latest after the refusal, no
        // new code was sent.
        String code = TestSupport.lastSmsCode(mobile);
        Screens.visitor();
        RegistActivity regist = screens.open(RegistActivity.class);
        type(regist, R.id.layout2_phone_et, mobile);
        TestSupport.newTap();
        tap(regist, R.id.btn_login);
        TestSupport.until("the answer", 10000, () -> "手机号码已经注册".equals(toast()));
        // The pause gives a late code time to be recorded before the comparison.
        TestSupport.idle(500);
        assertEquals(code, TestSupport.lastSmsCode(mobile));
    }

    /** A visitor tapping a login-only entry gets the prompt, whose OK opens the login screen. */
    @Test
    public void visitorIsPromptedToLogIn() {
        Screens.visitor();
        MainActivity main = screens.mine();
        // rel_setting_task is a Mine entry that needs login, so a visitor's tap must bring up the
        // prompt dialog.
        tap(main, R.id.rel_setting_task);
        TestSupport.idle(100);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getWindow().findViewById(R.id.tv_login_ok).performClick();
        Intent intent = Screens.started(main, LoginActivity.class);
        assertNotNull(intent);
        assertTrue(intent.getBooleanExtra("forceLogin", false));
    }

    /** When the server no longer knows the session, the screen sends the user to log in again. */
    @Test
    public void endedSessionSendsToLogin() {
        TestSupport.login(newMobile());
        // Putting "ended" into ValueCache as the token makes the server refuse the session the
        // sign-in screen uses.
        ValueCache.getInstance(App.getInstence()).put("token", "ended");
        SignInActivity signIn = screens.open(SignInActivity.class);
        TestSupport.until("the refusal", 10000, () -> "请重新登录".equals(toast()));
        Intent intent = TestSupport.started(signIn);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("forceLogin", false));
        // Besides the prompt text and the login intent, the stored uid must be cleared.
        assertNull(stored("uid"));
    }

    /** Logging out from About ends the session, opens the login screen, and Mine shows the visitor. */
    @Test
    public void logoutFromAbout() {
        TestSupport.login(newMobile());
        MainActivity main = screens.open(MainActivity.class);
        // Waiting for tv_name makes sure Main is built, since the same view is read at the end to
        // show the visitor label.
        TestSupport.until("the tabs", 10000, () -> main.findViewById(R.id.tv_name) != null);
        String token = stored("token");
        AboutActivity about = screens.open(AboutActivity.class);
        tap(about.mTvRight);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_login_ok).performClick();
        TestSupport.until("the logout", 10000, about::isFinishing);
        assertEquals(LoginActivity.class.getName(), TestSupport.started(about).getComponent().getClassName());
        // The token only has to differ from the one held before logout.
        assertNotEquals(token, stored("token"));
        assertTrue(App.getInstence().checkVistor());
        assertEquals("登录/注册", TestSupport.text(main, R.id.tv_name));
    }
}
