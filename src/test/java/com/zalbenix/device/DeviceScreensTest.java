/*
 * Robolectric tests that reach each of the other device screens the way the app reaches them. They
 * check what the user sees (toasts, dialogs, list rows, intents the app starts), and where needed
 * they also check what the backend stores. Screens that the app starts are only recorded as
 * intents, so the tests rebuild them from those intents with Robolectric.buildActivity or
 * Devices.next. Where the app expects a result back, the tests feed it in by hand with
 * receiveResult. The control-page tests open the page through Devices.controlPage and imitate its
 * JavaScript links with Devices.follow, which returns whether the app took the link over.
 */
package com.zalbenix.device;

import static com.zalbenix.TestSupport.row;
import static com.zalbenix.TestSupport.until;
import static com.zalbenix.device.Devices.next;
import static com.zalbenix.device.Devices.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.App;
import com.zalbenix.activity.AddUnDeviceActivity;
import com.zalbenix.activity.DeviceControlActivity;
import com.zalbenix.activity.DeviceManagerActivity;
import com.zalbenix.activity.LoginActivity;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.adapter.MyFriendsSpaceActivity;
import com.zalbenix.jkyssocial.activity.CircleMainActivity;
import com.zalbenix.jkyssocial.activity.PhotoSelectedThumbnailActivity;
import com.zalbenix.util.Const;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.WifiDevice;

/** The other device screens, each as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    @Test
    public void aDeviceWithoutHardwareIsAddedByName() {
        // Only a user is logged in here; no hardware device exists, because this device is added
        // by name alone.
        Devices.login(Devices.newMobile());
        AddUnDeviceActivity add = Robolectric.buildActivity(AddUnDeviceActivity.class, new Intent().putExtra("type", 99)).setup().get();
        // With the name still empty, the first click must only toast the empty-name refusal and
        // start nothing.
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.name)).setText("AdBoard");
        add.findViewById(R.id.btn_ok).performClick();
        // Saving returns the app to MainActivity, and the test waits up to 10 s for that start
        // before it asks the backend.
        started(add, MainActivity.class, 10000);
        // The backend's device list is read back, so the test checks that the name was really
        // stored and not only shown.
        assertEquals("AdBoard", Devices.myDevices().get(0).get("pt_name"));
    }

    @Test
    public void theControlListOpensAnOnlineDeviceAndRenamesIt() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            DeviceControlActivity control = Robolectric.buildActivity(DeviceControlActivity.class).setup().get();
            ListView list = control.findViewById(R.id.device_list);
            // The adapter is set asynchronously, so the test polls until it is present and holds
            // exactly the one bound device.
            until("the device row", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            row(list, 0).findViewById(R.id.relative_line2).performClick();
            // The online row opens the control page, and the started intent must carry the
            // device's token under devToken.
            assertEquals(device.token(), started(control, DeviceWebViewActivity.class, 1000).getStringExtra("devToken"));

            row(list, 0).findViewById(R.id.devicev_nearby_list).performClick();
            // The rename dialog is the support-library AlertDialog, so it is cast to that class
            // and not to android.app.AlertDialog.
            android.support.v7.app.AlertDialog rename = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.editText)).setText("Lamp");
            rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            until("the rename", 10000, () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
            // The toast alone does not prove the rename was stored, so the backend's list is read
            // back as well.
            assertEquals("Lamp", Devices.myDevices().get(0).get("pt_name"));
        }
    }

    @Test
    public void aRenameTheServerRefusesLeavesTheControlPagesTitle() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            DeviceWebViewActivity page = Devices.controlPage();
            WebView web = page.findViewById(R.id.webView);
            // rightBar0 is one of the page's native links; follow returning true means the app
            // handled it rather than letting the WebView load it.
            assertTrue(Devices.follow(page, "/resource/page/socket/index.html?native_rightBar0"));
            // The dialog is confirmed with its name field left empty, which the app must refuse.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); // no name given
            until("the refusal", 10000, () -> "设备名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
            // After the refusal the last loaded URL must not be an updateTitle call, so the page's
            // title stays as it was.
            assertFalse(shadowOf(web).getLastLoadedUrl().startsWith("javascript:updateTitle("));
        }
    }

    @Test
    public void feedbackWithAPhotoIsSentFromTheControlPage() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            DeviceWebViewActivity page = Devices.controlPage();
            assertTrue(Devices.follow(page, "/resource/page/socket/index.html?native_feedback"));
            // The feedback screen is only recorded as an intent, so it is rebuilt from that intent
            // on the next line, keeping the extras the page put in.
            Intent opened = started(page, DeviceFeedBackActivity.class, 1000);
            DeviceFeedBackActivity feedback = Robolectric.buildActivity(DeviceFeedBackActivity.class, opened).setup().get();
            ((EditText) feedback.findViewById(R.id.title)).setText("Socket stops");
            ((EditText) feedback.findViewById(R.id.content)).setText("It turns off at night.");
            GridView photos = feedback.findViewById(R.id.gridView);
            // The photo grid's first cell is built and clicked directly, and that click must start
            // the photo picker.
            photos.getAdapter().getView(0, null, photos).performClick();
            Intent pick = started(feedback, PhotoSelectedThumbnailActivity.class, 1000);
            File photo = File.createTempFile("photo", ".png");
            // The temporary file starts with the PNG signature bytes, so it looks like an image
            // file.
            Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            // The picker's answer is delivered by hand: request code 10001 and a tu_ji list
            // holding the one photo path.
            shadowOf(feedback).receiveResult(pick, 10001,
                    new Intent().putExtra("tu_ji", new ArrayList<>(Collections.singletonList(photo.getPath()))));
            feedback.findViewById(R.id.publishBtn).performClick();
            // The timeout is longer here than in the other tests because the send includes the
            // photo file.
            until("the feedback sent", 20000, feedback::isFinishing);
            // The screen must finish with result code 98 after a successful send.
            assertEquals(98, shadowOf(feedback).getResultCode());
        }
    }

    @Test
    public void aHelpPostFromTheControlPageGoesToTheCircle() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            DeviceWebViewActivity page = Devices.controlPage();
            // The text after the & in the link reaches the posting screen as the word extra, here
            // Wifi.
            Devices.follow(page, "/resource/page/socket/index.html?native_help1&Wifi");
            Intent opened = started(page, NewPublishDynamicFromH5Activity.class, 1000);
            assertEquals("Wifi", opened.getStringExtra("word"));
            NewPublishDynamicFromH5Activity post = Robolectric.buildActivity(NewPublishDynamicFromH5Activity.class, opened).setup().get();
            ((EditText) post.findViewById(R.id.content)).setText("How do I reset it?");
            post.findViewById(R.id.publishBtn).performClick();
            until("the post published", 10000, post::isFinishing);
            // Robolectric does not route the post's result back on its own, so the page receives
            // it by hand with the post's own result code.
            shadowOf(page).receiveResult(opened, shadowOf(post).getResultCode(), null);
            // The page turns that result into the toast that says the post was published.
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theWaterDispenserTimeIsResetOnceABucketIsIn() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            WaterDispenserActivity water = Robolectric.buildActivity(WaterDispenserActivity.class,
                    new Intent().putExtra("devToken", device.token())).setup().get();
            water.findViewById(R.id.water_dispenser_sure).performClick();
            // Before a bucket is marked, confirming must only toast a refusal and leave the screen
            // open.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您还没有安放水桶"));
            TestSupport.idle(10);
            water.findViewById(R.id.water_dispenser_bucket).performClick();
            TestSupport.idle(10);
            water.findViewById(R.id.water_dispenser_sure).performClick();
            until("the time reset", 10000, water::isFinishing);
            // The preference defaults to true when it is missing, so this passes only if the app
            // wrote the key as false.
            assertFalse(Const.getSharedPreferences(water).getBoolean("waterDispenserNotResetTime", true));
        }
    }

    @Test
    public void theShopLinkOpensTheShop() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            DeviceWebViewActivity page = Devices.controlPage();
            // An absolute URL after native_shop, followed by title=, is handed to an outside
            // viewer as ACTION_VIEW with the part before title= as its data.
            Devices.follow(page, "/resource/page/socket/index.html?native_shophttps://shop.example/zs-1title=Shop");
            Intent browser = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://shop.example/zs-1", browser.getDataString());

            // A relative path opens the in-app TaoBaActivity instead, with the title= text as its
            // title.
            Devices.follow(page, "/resource/page/socket/index.html?native_shop/goods/1title=Shop");
            TaoBaActivity shop = next(page, TaoBaActivity.class, 1000);
            assertEquals("Shop", ((TextView) shop.findViewById(R.id.title)).getText().toString());
            // The assertion expects the shop's web view to be left on the shop's base address.
            assertEquals("https://shop.example", shadowOf((WebView) shop.findViewById(R.id.taoba_webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void aFriendsDevicesLeadToTheirCircle() throws Exception {
        // The device is created unbound, because it will belong to the friend and not to the user
        // who views it.
        try (WifiDevice device = Devices.newDevice()) {
            String friend = Devices.login(Devices.newMobile());
            device.bindTo(friend);
            // A second user logs in, so the friend's space is seen by someone who is not the
            // device's owner.
            Devices.login(Devices.newMobile());
            MyFriendsSpaceActivity space = Robolectric.buildActivity(MyFriendsSpaceActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyFriendsSpaceActivity.class).putExtra("friendId", friend)).setup().get();
            ListView list = space.findViewById(R.id.tv_device_list);
            until("the friend's device", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            View rowView = row(list, 0);
            assertEquals("智能插座", ((TextView) rowView.findViewById(R.id.device_nearby_list)).getText().toString());
            rowView.findViewById(R.id.line_item).performClick();
            // Clicking the friend's device row opens that device's circle, and the circle id must
            // arrive as the string 1.
            assertEquals("1", started(space, CircleMainActivity.class, 1000).getStringExtra("circleid"));
        }
    }

    @Test
    public void theDeviceListOfAnEndedSessionSendsTheUserToLogin() {
        Devices.login(Devices.newMobile());
        // The stored session token is overwritten, so the next backend call is made with a session
        // the server no longer accepts.
        App.getInstence().getKeyValueDBService().put("token", "ended");
        DeviceManagerActivity manager = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        // The device list must then start LoginActivity with forceLogin set to true; the extra's
        // default of false makes a missing flag fail.
        assertTrue(started(manager, LoginActivity.class, 10000).getBooleanExtra("forceLogin", false));
    }
}
