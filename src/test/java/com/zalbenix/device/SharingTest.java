/*
 * Robolectric tests of sharing a device, accepting or declining a share, and removing shared
 * users, checked on screen and in the backend's lists. The tests switch between the owner's and
 * the friend's sessions with Devices.login, and every backend call and screen acts as whoever
 * logged in last. A friend's number is logged in once before it is shared to; a number that never
 * logged in is reported as not found. shareByMobile carries out the owner's whole share through
 * ShareMyDevices and ShowShareFriend, and the tests build the rest on that. The share limit, the
 * friend's rights and how the backend's user lists change are all asserted here.
 */
package com.zalbenix.device;

import static com.zalbenix.TestSupport.row;
import static com.zalbenix.TestSupport.until;
import static com.zalbenix.device.Devices.deviceid;
import static com.zalbenix.device.Devices.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.DeviceManagerActivity;
import com.zalbenix.activity.RqCodeShareDevicesActivity;
import com.zalbenix.activity.ShareMyDevicesActivity;
import com.zalbenix.activity.ShowShareFriendActivity;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.WifiDevice;

/** Sharing a device, taking a share, managing who uses a device, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /** The owner shares by the friend's number (ShareMyDevices, then ShowShareFriend); returns the share screen. */
    static ActivityController<ShareMyDevicesActivity> shareByMobile(WifiDevice device, String friend) {
        // The controller is returned instead of the activity, so callers can pause and resume the
        // share screen to make it load its count again.
        ActivityController<ShareMyDevicesActivity> share = Robolectric.buildActivity(ShareMyDevicesActivity.class,
                new Intent().putExtra("deviceid", deviceid()).putExtra("deviceToken", device.token())).setup();
        ((EditText) share.get().findViewById(R.id.input_number)).setText(friend);
        share.get().findViewById(R.id.confirm_btn).performClick();
        // Confirming the number starts ShowShareFriendActivity, which is rebuilt from its intent
        // so it can be clicked.
        ShowShareFriendActivity show = next(share.get(), ShowShareFriendActivity.class, 10000);
        show.findViewById(R.id.confirm_btn).performClick();
        // The share is made only when that second screen closes itself, so callers can count on it
        // once this returns.
        until("the share made", 10000, show::isFinishing);
        return share;
    }

    @Test
    public void ownerSharesByMobileAndTheFriendTakesTheDevice() throws Exception {
        String friend = Devices.newMobile();
        // The friend logs in first so the number belongs to a known user; the owner's login that
        // follows makes the owner the acting user.
        Devices.login(friend);
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            ActivityController<ShareMyDevicesActivity> share = shareByMobile(device, friend);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            // Pausing and resuming the screen makes it fetch the shared count again; without this
            // the label keeps its value from before the share.
            share.pause().resume();
            until("the count", 10000, () -> "已经分享给1人".equals(
                    ((TextView) share.get().findViewById(R.id.tv_shared_number)).getText().toString()));

            // From here on every call and screen acts as the friend.
            Devices.login(friend);
            DeviceManagerActivity manager = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
            ListView offered = manager.findViewById(R.id.my_sharedevice_item);
            until("the offered device", 10000, () -> offered.getAdapter() != null && offered.getAdapter().getCount() == 1);
            row(offered, 0).findViewById(R.id.relative_line2).performClick();
            // Confirming the offer moves the device from the offered list into the friend's own
            // devices.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            ListView mine = manager.findViewById(R.id.my_device_item);
            until("the device taken", 10000, () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
            assertEquals(View.GONE, manager.findViewById(R.id.my_share_device).getVisibility());
            // The listed flag is compared as a boxed Double, so it must be exactly 2.0 once the
            // friend holds the device.
            assertEquals(2.0, Devices.myDevices().get(0).get("flag"));

            // only the owner may rename it: the friend's rename is refused, and the list says so
            row(mine, 0).findViewById(R.id.devicev_nearby_list_name).performClick();
            // The name dialog is the support-library AlertDialog, cast accordingly.
            android.support.v7.app.AlertDialog rename = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.editText)).setText("Mine now");
            rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            // The refusal shows the failure toast.
            until("the rename refused", 10000, () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void ownerUnbindsASharedUserFromTheDeviceDetail() throws Exception {
        String friend = Devices.newMobile();
        String friendUid = Devices.login(friend);
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            // shareByMobile does not change who is logged in, so the owner stays the acting user
            // for the device manager.
            shareByMobile(device, friend);
            DeviceManagerActivity manager = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
            ListView mine = manager.findViewById(R.id.my_device_item);
            until("my device", 10000, () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
            row(mine, 0).findViewById(R.id.relative_line2).performClick();
            DeviceManagerDetailActivity detail = next(manager, DeviceManagerDetailActivity.class, 5000);
            ListView users = detail.findViewById(R.id.my_set_device_item);
            // The detail lists two users, the owner and the friend, and the assertions expect the
            // friend in the second row.
            until("its users", 10000, () -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
            View friendRow = row(users, 1);
            // The friend's row carries the share mark, which tells the test it is the shared
            // user's row.
            assertEquals("(分享)", ((TextView) friendRow.findViewById(R.id.tv_mark)).getText().toString());
            friendRow.findViewById(R.id.tv_user_set).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            // The detail closes once the unbind is confirmed and done.
            until("the detail closed", 10000, detail::isFinishing);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> left = (List<Map<String, Object>>) Devices.call("service-api", "getDeviceBandUser",
                    "devicetoken", device.token()).get("bandUserList");
            assertEquals(1, left.size());
            // The one user left must not be the friend, so the unbind removed the shared user and
            // not the owner.
            assertTrue(((Number) left.get(0).get("appUserId")).intValue() != Integer.parseInt(friendUid));
        }
    }

    @Test
    public void ownerCancelsAShareFromTheQrScreen() throws Exception {
        String friend = Devices.newMobile();
        Devices.login(friend);
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            ActivityController<ShareMyDevicesActivity> share = shareByMobile(device, friend);
            share.get().findViewById(R.id.share_code).performClick();
            RqCodeShareDevicesActivity qr = next(share.get(), RqCodeShareDevicesActivity.class, 5000);
            LinearLayout rows = qr.findViewById(R.id.friends_bunds);
            // The friend's row is shown only after the QR screen loads its list, so the test waits
            // for a visible layout with exactly one child.
            until("the friend's row", 10000, () -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 1);
            rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
            // When the last share is cancelled, the whole row layout is hidden.
            until("the row gone", 10000, () -> rows.getVisibility() == View.GONE);
            // Only one bound user remains, the owner, so the cancel reached the backend.
            assertEquals(1, ((List<?>) Devices.call("service-api", "getDeviceBandUser", "devicetoken", device.token())
                    .get("bandUserList")).size());
        }
    }

    @Test
    public void aFifthShareIsRefusedAndAnUnknownNumberIsNotFound() throws Exception {
        // All five numbers log in first, so the fifth share fails on the limit and not because the
        // number is unknown.
        String[] friends = new String[5];
        for (int i = 0; i < friends.length; i++) {
            friends[i] = Devices.newMobile();
            Devices.login(friends[i]);
        }
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            // Four shares succeed, which reaches the limit.
            for (int i = 0; i < 4; i++) {
                shareByMobile(device, friends[i]);
            }
            ActivityController<ShareMyDevicesActivity> share = Robolectric.buildActivity(ShareMyDevicesActivity.class,
                    new Intent().putExtra("deviceid", deviceid()).putExtra("deviceToken", device.token())).setup();
            ((EditText) share.get().findViewById(R.id.input_number)).setText(friends[4]);
            share.get().findViewById(R.id.confirm_btn).performClick();
            ShowShareFriendActivity show = next(share.get(), ShowShareFriendActivity.class, 10000);
            show.findViewById(R.id.confirm_btn).performClick();
            // String.valueOf turns a missing toast into the text null, so the poll keeps waiting
            // instead of throwing.
            until("the refusal", 10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("最多只能分享给4人"));
            // The refused confirmation leaves the screen open, unlike a share that succeeds.
            assertTrue(!show.isFinishing());

            ((EditText) share.get().findViewById(R.id.input_number)).setText(Devices.newMobile());
            share.get().findViewById(R.id.confirm_btn).performClick();
            until("the not-found dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancle) != null);
        }
    }

    @Test
    public void aDeclinedOfferIsGone() throws Exception {
        String friend = Devices.newMobile();
        Devices.login(friend);
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            shareByMobile(device, friend);
            Devices.login(friend);
            DeviceManagerActivity manager = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
            ListView offered = manager.findViewById(R.id.my_sharedevice_item);
            until("the offered device", 10000, () -> offered.getAdapter() != null && offered.getAdapter().getCount() == 1);
            row(offered, 0).findViewById(R.id.relative_line2).performClick();
            // Cancelling the offer declines it, so the friend's device list must end up empty.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
            until("the offer gone", 10000, () -> Devices.myDevices().isEmpty());
        }
    }

    @Test
    public void theOwnerPicksFriendsToShareWith() throws Exception {
        String friendMobile = Devices.newMobile();
        String ownerMobile = Devices.newMobile();
        String friend = Devices.login(friendMobile);
        try (WifiDevice device = Devices.newDevice()) {
            String owner = Devices.login(ownerMobile);
            device.bindTo(owner);
            // Each user adds the other in turn, logging in as each side, before the owner's
            // friends list is read.
            Devices.call("service-api", "addfriend", "friendid", friend);
            Devices.login(friendMobile);
            Devices.call("service-api", "addfriend", "friendid", owner);
            Devices.login(ownerMobile);
            ShareDevicesActivity share = Robolectric.buildActivity(ShareDevicesActivity.class,
                    new Intent().putExtra("deviceid", deviceid())).setup().get();
            ListView friends = share.findViewById(R.id.my_friend_item);
            until("the friends", 10000, () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
            // The title counts the friends that can receive the share, here one.
            assertEquals("可分享给1个好友", ((TextView) share.findViewById(R.id.activity_device_title)).getText().toString());
            // Clicking the row selects the friend.
            row(friends, 0).findViewById(R.id.rl_searched_group).performClick();
            TestSupport.idle(10);
            // shareClick is called directly with a null view, so it must not rely on the view
            // argument.
            share.shareClick(null);
            until("the share made", 10000, share::isFinishing);
            // The share is checked in the backend: the owner and the chosen friend are now both
            // bound users.
            assertEquals(2, ((List<?>) Devices.call("service-api", "getDeviceBandUser", "devicetoken", device.token())
                    .get("bandUserList")).size());
        }
    }
}
