/*
 * Robolectric tests of reporting a device lost and taking the report back, through the home card
 * and the control page, checked against the backend. The owner's report changes the card's status
 * label; clicking the lost card then offers to undo the report. A user the device was only shared
 * with is refused the report. A card frozen by an operator call leads to a phone call.
 */
package com.zalbenix.device;

import static com.zalbenix.TestSupport.text;
import static com.zalbenix.TestSupport.until;
import static com.zalbenix.device.Devices.home;
import static com.zalbenix.device.Devices.next;
import static com.zalbenix.device.Devices.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.WifiDevice;

/** Reporting a device lost, the frozen card, taking the report back, and who may do so. */
@RunWith(RobolectricTestRunner.class)
public class LossTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    @Test
    public void theOwnerReportsTheDeviceLostAndTakesTheReportBack() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            MainActivity main = home();
            // This card icon opens a confirmation dialog, and only confirming it starts the report
            // screen.
            main.findViewById(R.id.iv_baoxiu_pic).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            ReportLossActivity loss = next(main, ReportLossActivity.class, 1000);
            loss.findViewById(R.id.btn_login).performClick();
            // The report screen closes itself once the backend accepts the report.
            until("the loss reported", 10000, loss::isFinishing);
            assertEquals("挂失成功", ShadowToast.getTextOfLatestToast());
            // The card relabels asynchronously after the report, so the label is polled until it
            // shows the lost text.
            until("the card lost", 10000, () -> "挂失".equals(text(main, R.id.tv_action)));

            main.findViewById(R.id.iv_device_show).performClick();
            // Clicking the lost card offers to take the report back, and confirming puts the card
            // back to its online label.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            until("the card back", 10000, () -> "在线".equals(text(main, R.id.tv_action)));
        }
    }

    @Test
    public void aSharedUserMayNotReportTheDeviceLost() throws Exception {
        String friend = Devices.newMobile();
        // The friend logs in once first, so the backend knows them before the owner shares with
        // them.
        String friendUid = Devices.login(friend);
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            Devices.call("service-api", "shareToFriend", "deviceid", Devices.deviceid(), "friendids", friendUid);
            Devices.login(friend);
            // As the friend, the share is accepted with friendBand, so the device then appears in
            // the friend's own list.
            Devices.call("service-api", "friendBand", "devicetoken", device.token(), "isband", 1);
            // controlPage opens the first device in the logged-in user's list, which is now the
            // shared device as the friend sees it.
            DeviceWebViewActivity page = Devices.controlPage();
            Devices.follow(page, "/resource/page/socket/index.html?native_rightBar2");
            ReportLossActivity loss = next(page, ReportLossActivity.class, 1000);
            loss.findViewById(R.id.btn_login).performClick();
            until("the refusal", 10000, () -> "您是分享者，无此权限".equals(ShadowToast.getTextOfLatestToast()));
            // The refused screen stays open, unlike the owner's report, which closes it.
            assertFalse(loss.isFinishing());
            // assertEquals compares boxed objects here, so the listed status must be exactly the
            // Double 3.0.
            assertEquals(3.0, Devices.myDevices().get(0).get("devstatus"));
        }
    }

    @Test
    public void aFrozenDeviceCardCallsTheServiceCompany() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            // The status is set through the operator API and not through the app, and the home
            // then labels the card as frozen.
            Devices.call("operator", "device/devstatus", "deviceToken", device.token(), "devstatus", 4);
            MainActivity main = home();
            assertEquals("冻结", text(main, R.id.tv_action));
            main.findViewById(R.id.iv_device_show).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            // The call is matched by ACTION_CALL, because a call intent names no activity class.
            Intent call = started(main, "a call", 10000, i -> Intent.ACTION_CALL.equals(i.getAction()));
            assertEquals("tel:01080000001", call.getDataString());
        }
    }
}
