/*
 * Drives the Mine tab and the screens it opens under Robolectric. Each test first logs in with a
 * fresh number through TestSupport, or clears the session. It opens screens through the shared
 * Screens instance so the rule closes them afterwards, taps and types into views by id, and waits
 * with TestSupport.until for the asynchronous answers. It then checks texts, toasts, started
 * intents or stored values. Screens started for a result get no result automatically here, so
 * returnResult hands each child's result to its parent by hand, innermost screen first.
 */
package com.zalbenix.start;

import static com.zalbenix.TestSupport.text;
import static com.zalbenix.start.Screens.newMobile;
import static com.zalbenix.start.Screens.tap;
import static com.zalbenix.start.Screens.toast;
import static com.zalbenix.start.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.AboutActivity;
import com.zalbenix.activity.InputVerifyCodeActivity;
import com.zalbenix.activity.IntegrationActivity;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.activity.MesContentActivity;
import com.zalbenix.activity.MyQRcodeActivity;
import com.zalbenix.activity.NewChangeMobileActivity;
import com.zalbenix.activity.NewPersonInfoActivity;
import com.zalbenix.activity.NickNameActivity;
import com.zalbenix.activity.SignInActivity;
import com.zalbenix.activity.TicklingActivity;
import com.zalbenix.activity.WebviewActivity;
import com.zalbenix.util.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Mine tab and its screens: profile, mobile, feedback, about, check-in, coins, messages, QR code. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Records every controller a test opens; it is declared before the rule so the rule's
     * initializer reads an existing instance.
     */
    private final Screens screens = new Screens();

    /**
     * Runs TestSupport's isolation around closing, newest first, every screen opened through
     * screens.
     */
    @Rule
    public final TestRule isolation = screens.isolation();

    /** Hands the result the child set back to the parent that started it for a result. */
    private static void returnResult(Activity parent, Activity child) {
        // When the parent has no pending start-for-result, the child's own intent stands in as the
        // request, so receiveResult still gets an intent to match the answer against.
        ShadowActivity.IntentForResult asked = shadowOf(parent).peekNextStartedActivityForResult();
        // The child's shadow keeps the code and data the child passed to setResult.
        ShadowActivity result = shadowOf(child);
        shadowOf(parent).receiveResult(asked == null ? child.getIntent() : asked.intent,
                result.getResultCode(), result.getResultIntent());
    }

    /** Mine shows the signed-in user's completeness, and its menu opens the screens with the uid. */
    @Test
    public void mineShowsProfileAndMenu() {
        // The uid returned here must reappear as the "uid" extra of the intent the coins entry
        // starts.
        String uid = TestSupport.login(newMobile());
        MainActivity main = screens.mine();
        // A new account has only its mobile filled in, which shows as 12%.
        assertEquals("资料完善度：12%", text(main, R.id.tv_progress));
        tap(main, R.id.rel_setting_record);
        // The intent main started last, which the coins entry is expected to have produced.
        Intent coins = TestSupport.started(main);
        assertEquals(IntegrationActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals(uid, coins.getStringExtra("uid"));
    }

    /** A name counts once toward the completeness. */
    @Test
    public void aNameCountsOnce() {
        String mobile = newMobile();
        TestSupport.login(mobile);
        // The name is written straight through the profile API rather than through the screens.
        TestSupport.post("service-api/api/app/clt-edit-myinfo", true, "name", "李雷");
        // Logging in again is what gets Mine to show 25% here, one field more than the 12% of a
        // bare account.
        TestSupport.login(mobile);
        assertEquals("资料完善度：25%", text(screens.mine(), R.id.tv_progress));
    }

    /** A nickname changed on the profile screen is saved and shown on Mine. */
    @Test
    public void editNicknameShowsOnMine() {
        TestSupport.login(newMobile());
        MainActivity main = screens.mine();
        tap(main, R.id.img_setting_info);
        NewPersonInfoActivity info = screens.follow(main, NewPersonInfoActivity.class);
        tap(info, R.id.person_nickName);
        NickNameActivity nick = screens.follow(info, NickNameActivity.class);
        type(nick, R.id.edt_nickname, "小溪");
        // The nickname screen's right button sets its result, which must reach info before info's
        // own save is tapped.
        tap(nick, R.id.tv_right);
        returnResult(info, nick);
        tap(info, R.id.tv_right);
        // The save runs in the background; info finishes once it has succeeded, so this waits up
        // to 10 seconds for that.
        TestSupport.until("the save", 10000, info::isFinishing);
        assertEquals("保存成功", toast());
        // Gives Mine a moment to redraw the name and completeness, which a set nickname raises
        // from 12% to 25%.
        TestSupport.idle(100);
        assertEquals("小溪", text(main, R.id.tv_name));
        assertEquals("资料完善度：25%", text(main, R.id.tv_progress));
    }

    /** The mobile is changed through a code sent to the new number and comes back to the profile screen. */
    @Test
    public void changeMobile() {
        TestSupport.login(newMobile());
        // A second unused number, which becomes the target of the change.
        String mobile = newMobile();
        NewPersonInfoActivity info = screens.open(NewPersonInfoActivity.class);
        tap(info, R.id.person_phone);
        NewChangeMobileActivity change = screens.follow(info, NewChangeMobileActivity.class);
        type(change, R.id.edt_phone, mobile);
        tap(change, R.id.btn_get_verify_code);
        InputVerifyCodeActivity verify = screens.follow(change, InputVerifyCodeActivity.class);
        // Polls until a code has been sent to the new number; only then can it be typed.
        TestSupport.until("the code", 10000, () -> TestSupport.lastSmsCode(mobile) != null);
        type(verify, R.id.edt_code, TestSupport.lastSmsCode(mobile));
        TestSupport.newTap();
        tap(verify, R.id.btn_login);
        // The success toast is the only sign that the change went through.
        TestSupport.until("the change", 10000, () -> "修改成功".equals(toast()));
        // Backing out passes verify's result to change, which must then finish itself and pass its
        // own result on to info.
        verify.onBackPressed();
        returnResult(change, verify);
        assertTrue(change.isFinishing());
        returnResult(info, change);
        assertEquals(mobile, text(info, R.id.tv_phone));
        // The app's key-value store must hold the new number too, not only the screen.
        assertEquals(mobile, App.getInstence().getKeyValueDBService().getValue("mobile"));
    }

    /** A number another account uses is refused. */
    @Test
    public void mobileOfAnotherAccountIsRefused() {
        String other = newMobile();
        // Logging in with this number first makes it belong to an existing account.
        TestSupport.login(other);
        String mine = newMobile();
        TestSupport.login(mine);
        // Logging in already sent a code to that number, so the code is remembered to tell it from
        // the one the verify screen sends.
        String before = TestSupport.lastSmsCode(other);
        InputVerifyCodeActivity verify = screens.open(InputVerifyCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class)
                        .putExtra("phone", other).putExtra("isChangeMobile", true));
        // Waits until a different code has arrived, so the code typed below is the fresh one.
        TestSupport.until("the code", 10000, () -> !TestSupport.lastSmsCode(other).equals(before));
        type(verify, R.id.edt_code, TestSupport.lastSmsCode(other));
        TestSupport.newTap();
        tap(verify, R.id.btn_login);
        TestSupport.until("the refusal", 10000, () -> "修改失败".equals(toast()));
        // A refused change leaves the stored number as it was.
        assertEquals(mine, App.getInstence().getKeyValueDBService().getValue("mobile"));
    }

    /** Feedback from About, with the contact filled in from the profile. */
    @Test
    public void sendFeedback() {
        String mobile = newMobile();
        TestSupport.login(mobile);
        AboutActivity about = screens.open(AboutActivity.class);
        tap(about, R.id.rel_idea);
        TicklingActivity feedback = screens.follow(about, TicklingActivity.class);
        // The contact field starts out holding the logged-in mobile.
        assertEquals(mobile, text(feedback, R.id.opinoin_lianxi));
        type(feedback, R.id.opinoin_content, "希望增加夜间模式");
        tap(feedback, R.id.tv_right);
        // Sending succeeds only when this thank-you toast appears.
        TestSupport.until("the thanks", 10000, () -> "谢谢您的提议,我们将不断努力改进！".equals(toast()));
    }

    /** About shows the version, hides logout from a visitor, and the agreement page closes on its ?back link. */
    @Test
    public void aboutAndAgreement() {
        // Clears any session, so About sees a visitor.
        Screens.visitor();
        AboutActivity about = screens.open(AboutActivity.class);
        assertEquals(Const.APP_VER, text(about, R.id.tv_version_id));
        // The right-hand button, which logs out, is hidden when no one is signed in.
        assertEquals(View.GONE, about.mTvRight.getVisibility());
        tap(about, R.id.rel_agreement);
        WebviewActivity agreement = screens.follow(about, WebviewActivity.class);
        WebView web = (WebView) agreement.findViewById(R.id.mWebview);
        assertEquals("https://www.appmaker.example/app/agreement/agreement.html", shadowOf(web).getLastLoadedUrl());
        // A link with the ?back query, passed to the page's client, must close the agreement
        // screen rather than load it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.appmaker.example/app/?back");
        assertTrue(agreement.isFinishing());
    }

    /** Checking in counts the day and the streak. */
    @Test
    public void checkIn() {
        TestSupport.login(newMobile());
        MainActivity main = screens.mine();
        tap(main, R.id.rel_setting_task);
        SignInActivity signIn = screens.follow(main, SignInActivity.class);
        // Tapping is only meaningful once the counters have loaded, which the "今日已签到人数" prefix
        // marks.
        TestSupport.until("the counters", 10000, () -> text(signIn, R.id.tv_show_num).startsWith("今日已签到人数"));
        // A new account has checked in on no day yet.
        assertEquals("0", text(signIn, R.id.tv_show_my_day));
        tap(signIn, R.id.line_btn_task);
        TestSupport.until("the check-in", 10000, () -> "1".equals(text(signIn, R.id.tv_show_my_day)));
        // The streak counter shows 1 after the first check-in as well.
        assertEquals("1", text(signIn, R.id.tv_show_mycard));
    }

    /** A second check-in on the same day earns nothing; the coins page shows one bill. */
    @Test
    public void checkInTwiceEarnsOnce() {
        TestSupport.login(newMobile());
        // Each pass opens a new check-in screen and taps again; the second pass must still show
        // one day.
        for (int i = 0; i < 2; i++) {
            SignInActivity signIn = screens.open(SignInActivity.class);
            TestSupport.until("the counters", 10000, () -> text(signIn, R.id.tv_show_num).startsWith("今日已签到人数"));
            tap(signIn, R.id.line_btn_task);
            TestSupport.until("the check-in", 10000, () -> "1".equals(text(signIn, R.id.tv_show_my_day)));
        }
        IntegrationActivity coins = screens.open(IntegrationActivity.class);
        // Two check-ins on the same day leave a balance of 5, the reward of a single one.
        TestSupport.until("the bills", 10000, () -> "5".equals(text(coins, R.id.tv_money)));
        // Lets the bill list finish drawing before its rows are counted.
        TestSupport.idle(100);
        // Exactly one check-in bill and one +5 amount, so the second tap earned nothing.
        assertEquals(1, Screens.count(coins, "每日签到"));
        assertEquals(1, Screens.count(coins, "+5"));
    }

    /** The message centre lists the new account's notice. */
    @Test
    public void messageCentreListsNotice() {
        TestSupport.login(newMobile());
        MainActivity main = screens.mine();
        tap(main, R.id.tv_message);
        MesContentActivity messages = screens.follow(main, MesContentActivity.class);
        // The welcome notice must appear exactly once, not duplicated.
        TestSupport.until("the notice", 10000, () -> Screens.count(messages, "欢迎") == 1);
    }

    /** The QR code screen draws the code it is given. */
    @Test
    public void qrCodeCarriesTheCode() throws Exception {
        MyQRcodeActivity qr = screens.open(MyQRcodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyQRcodeActivity.class).putExtra("invideCode", "I10023"));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_zxing_pic)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the pixels row by row with a stride equal to the width, so a bitmap w wide and h
        // high fills w×h ints.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing turns the pixels into luminance and then into black and white before decoding; a
        // mismatch or an unreadable code fails the test.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("I10023", read);
    }
}
