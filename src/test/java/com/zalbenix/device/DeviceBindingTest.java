/*
 * Covers the two ways a device is bound: Wi-Fi provisioning from AddDeviceActivity and the hotspot
 * fast link from AddYplinkActivity. It also covers their error screens and unbinding from the
 * device control page. Tests log a new mobile in through Devices and open each WifiDevice in
 * try-with-resources, so it is closed even when an assertion fails. provision walks the add and
 * connect screens, and next takes a timeout in milliseconds and returns the screen of the class
 * asked for. Long binding windows are skipped by advancing the main looper's clock rather than
 * waiting them out.
 */
package com.zalbenix.device;

import static com.zalbenix.TestSupport.until;
import static com.zalbenix.device.Devices.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.AddDeviceActivity;
import com.zalbenix.activity.AddYplinkActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.WifiDevice;

/** Binding a device over Wi-Fi provisioning and by the hotspot fast link, their refusals, and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /** From the add screen to the provisioning screen, as the user goes: tick, next, password, agree, next. */
    private static ConnectLoadActivity provision(String password) {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        add.findViewById(R.id.select_line).performClick();
        add.findViewById(R.id.btn_next).performClick();
        // The SSID check below holds only if the test first called onWifi with "HomeNet".
        ConnectDeviceActivity connect = next(add, ConnectDeviceActivity.class, 1000);
        assertEquals("HomeNet", ((TextView) connect.findViewById(R.id.et_name)).getText().toString());
        ((EditText) connect.findViewById(R.id.et_pwd)).setText(password);
        connect.findViewById(R.id.select_line).performClick();
        connect.findViewById(R.id.btn_next).performClick();
        // The provisioning screen gets up to 10 seconds to start after the second next.
        return next(connect, ConnectLoadActivity.class, 10000);
    }

    @Test
    public void wifiProvisioningBindsTheDeviceAndTheUserNamesIt() throws Exception {
        Devices.login(Devices.newMobile());
        Devices.onWifi("HomeNet", "aa:bb:cc:00:11:22");
        try (WifiDevice device = Devices.newDevice()) {
            // The device is made ready to take provisioning before the app walks its screens.
            device.awaitProvisioning();
            SuccessActivity success = next(provision("secret88"), SuccessActivity.class, 30000);
            assertEquals("HomeNet", device.ssid);
            // The device's token can arrive after the success screen opens, so it is polled before
            // being compared with the intent extra.
            until("the device's own answer", 5000, () -> device.token() != null);
            assertEquals(device.token(), success.getIntent().getStringExtra("deviceToken"));

            ((EditText) success.findViewById(R.id.edt_phone)).setText("LivingRoom");
            success.findViewById(R.id.btn_save).performClick();
            // The name is read back only after the screen finishes, once the save has gone
            // through.
            until("the name saved", 10000, success::isFinishing);
            assertEquals("LivingRoom", Devices.myDevices().get(0).get("pt_name"));
        }
    }

    @Test
    public void aDeviceBoundToSomeoneElseRefusesAndTheAppShowsTheError() throws Exception {
        // The device is first bound to one account, and provisioning it from a second account must
        // end on the error screen and leave the second account with no devices.
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            String other = Devices.login(Devices.newMobile());
            Devices.onWifi("HomeNet", "aa:bb:cc:00:11:22");
            Devices.awaitListening(other);
            device.awaitProvisioning();
            next(provision("pw123456"), ErrorActivity.class, 30000);
            assertTrue(Devices.myDevices().isEmpty());
        }
    }

    @Test
    public void aDeviceThatJoinsTheWifiButIsNotBoundEndsOnTheErrorScreen() throws Exception {
        Devices.login(Devices.newMobile());
        Devices.onWifi("HomeNet", "aa:bb:cc:00:11:22");
        try (WifiDevice device = new WifiDevice("5c:cf:7f:00:00:01", "ZS-0")) { // a model the cloud doesn't know
            device.awaitProvisioning();
            ConnectLoadActivity load = provision("secret88");
            // Waiting for the device to join the Wi-Fi first means the timeout below comes from
            // binding, not from provisioning.
            until("the device on the Wi-Fi", 30000, () -> device.ssid != null);
            TestSupport.idle(500);
            // Advancing the clock past the window fires the timeout at once, and the test then
            // checks for the "连接超时" toast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the binding's polling window
            next(load, ErrorActivity.class, 10000);
            assertTrue(ShadowToast.showedToast("连接超时"));
        }
    }

    @Test
    public void theHotspotFastLinkBindsTheDeviceInLinkMode() throws Exception {
        String uid = Devices.login(Devices.newMobile());
        try (WifiDevice device = Devices.newDevice()) {
            // Before the app asks for a link, no code of 2000 comes back, so the code polled below
            // can only come from this test's request.
            assertNotEquals(2000, ((Number) device.fastLink().get("code")).intValue());
            AddYplinkActivity add = Robolectric.buildActivity(AddYplinkActivity.class).setup().get();
            add.findViewById(R.id.select_line).performClick();
            add.findViewById(R.id.btn_next).performClick();
            ConnectYplinkActivity link = next(add, ConnectYplinkActivity.class, 1000);
            Devices.awaitListening(uid);
            // Both boxes must be ticked before next will start the link.
            link.findViewById(R.id.select_line1).performClick();
            link.findViewById(R.id.select_line2).performClick();
            link.findViewById(R.id.btn_next).performClick();
            until("the link asked for", 10000, () -> ((Number) device.fastLink().get("code")).intValue() == 2000);
            // The success screen and the device list must both carry the token the device reports.
            SuccessActivity success = next(link, SuccessActivity.class, 10000);
            assertEquals(device.token(), success.getIntent().getStringExtra("deviceToken"));
            assertEquals(device.token(), Devices.myDevices().get(0).get("deviceToken"));
        }
    }

    @Test
    public void aHotspotLinkThatNoDeviceTakesEndsOnTheErrorScreen() throws Exception {
        Devices.login(Devices.newMobile());
        AddYplinkActivity add = Robolectric.buildActivity(AddYplinkActivity.class).setup().get();
        add.findViewById(R.id.select_line).performClick();
        add.findViewById(R.id.btn_next).performClick();
        ConnectYplinkActivity link = next(add, ConnectYplinkActivity.class, 1000);
        link.findViewById(R.id.select_line1).performClick();
        link.findViewById(R.id.select_line2).performClick();
        link.findViewById(R.id.btn_next).performClick();
        // The showing dialog marks the link request as sent, so the clock can be advanced only
        // after it appears.
        until("the link asked for", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // the binding's window
        next(link, YpErrorActivity.class, 10000);
        try (WifiDevice late = Devices.newDevice()) {
            late.fastLink(); // takes the link still waiting at the cloud, which the other tests expect free
        }
    }

    @Test
    public void aDeviceItsOwnerUnbindsMayBeBoundByAnother() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            DeviceWebViewActivity page = Devices.controlPage();
            // Following this page address brings up the unbind confirmation, and tapping its OK
            // button unbinds the device.
            Devices.follow(page, "/resource/page/socket/index.html?native_rightBar3");
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            until("the device unbound", 10000, page::isFinishing);
            assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
            assertTrue(Devices.myDevices().isEmpty());

            // A code of 2000 shows that the unbound device accepts a bind to a brand-new account.
            assertEquals(2000, ((Number) device.bindTo(Devices.login(Devices.newMobile())).get("code")).intValue());
            assertEquals(device.token(), Devices.myDevices().get(0).get("deviceToken"));
        }
    }
}
