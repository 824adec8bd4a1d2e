/*
 * Robolectric tests of the home screen's device card and the control page, run against a backend
 * and a simulated Wi-Fi device. Each test logs a new user in and binds a new device to them
 * through Devices.loginWithDevice, then builds the screen, clicks it, or changes the device.
 * Results are polled with until rather than asserted at once, because backend replies and device
 * pushes arrive asynchronously. Any push is sent only after Devices.awaitListening has shown that
 * the app subscribed to the device's token topic.
 */
package com.zalbenix.device;

import static com.zalbenix.TestSupport.text;
import static com.zalbenix.TestSupport.until;
import static com.zalbenix.device.Devices.home;
import static com.zalbenix.device.Devices.next;
import static com.zalbenix.device.Devices.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.WifiDevice;

/** The home cards, their live state, the control page and the device pushes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHomeTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    @Test
    public void homeShowsTheDeviceAndFollowsItOnlineAndOffline() throws Exception {
        // Try-with-resources closes the simulated device when each test ends, whether it passes or
        // fails.
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            // home() returns only once the tv_action view exists, so the card with its status
            // label has already rendered.
            MainActivity main = home();
            assertEquals("智能插座", text(main, R.id.tv_device_title));
            assertEquals("在线", text(main, R.id.tv_action));

            // Without this wait, the offline change could be published before the app subscribes
            // to the token topic, and the card would never see it.
            Devices.awaitListening(device.token());
            device.setOnline(false);
            until("the card offline", 10000, () -> "离线".equals(text(main, R.id.tv_action)));
        }
    }

    @Test
    public void aWarningFromTheDeviceReloadsTheCards() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            MainActivity main = home();
            // The rename happens only on the backend, so the card keeps its old title until
            // something makes the home reload its cards.
            Devices.call("service-api", "deviceRename", "devicetoken", device.token(), "devicename", "Kitchen");
            Devices.awaitListening(device.token());
            // A type W message carries no new title, so the title can only change here because the
            // warning makes the home fetch its cards again.
            device.send("W", "overheat");
            until("the cards reloaded", 10000, () -> "Kitchen".equals(text(main, R.id.tv_device_title)));
        }
    }

    @Test
    public void theCardOpensTheControlPageWhichTheDeviceUpdates() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            MainActivity main = home();
            main.findViewById(R.id.iv_device_show).performClick();
            DeviceWebViewActivity page = next(main, DeviceWebViewActivity.class, 5000);
            WebView web = page.findViewById(R.id.webView);
            // Robolectric never finishes loading a page by itself, so onPageFinished is called by
            // hand; the app then loads its javascript: initialisation, which becomes the last
            // loaded URL.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:initData("));
            // The token must appear inside single quotes, as a JavaScript string argument to
            // initData.
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("'" + device.token() + "'"));

            Devices.awaitListening(device.token());
            String value = "{\"deviceToken\":\"" + device.token() + "\",\"power\":1}";
            device.send("V", value);
            // The pushed payload must reach updatePage exactly as sent, wrapped as the call's only
            // argument.
            until("the page updated", 10000, () -> ("javascript:updatePage(" + value + ")").equals(shadowOf(web).getLastLoadedUrl()));
        }
    }

    @Test
    public void anOfflineDeviceControlPageSaysSoAndCloses() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            // The device goes offline before the home is built, so the card's first load already
            // shows it offline and no push has to be awaited.
            device.setOnline(false);
            MainActivity main = home();
            assertEquals("离线", text(main, R.id.tv_action));
            main.findViewById(R.id.iv_device_show).performClick();
            DeviceWebViewActivity page = next(main, DeviceWebViewActivity.class, 5000);
            // The notice comes after the page opens, so the latest dialog is polled until it is an
            // AlertDialog that is showing.
            until("the offline notice", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Clicking the positive button must finish the page within 1000 ms.
            until("the page closed", 1000, page::isFinishing);
        }
    }

    @Test
    public void theLaunchShowsTheDevicesAdvertWhichOpensItsLink() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            home();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The time view becoming visible is taken as the sign that the advert is on screen.
            until("the advert", 10000, () -> splash.findViewById(R.id.time).getVisibility() == View.VISIBLE);
            splash.findViewById(R.id.image_splash).performClick();
            // The link is matched by its ACTION_VIEW action, because it names no component class
            // that started(from, type, ms) could match.
            Intent link = started(splash, "the advert's link", 1000, i -> Intent.ACTION_VIEW.equals(i.getAction()));
            assertEquals("http://shop.example/zs-1", link.getDataString());
        }
    }
}
