/*
 * Robolectric tests of contact flows: sending a friend request from the device-sharing screens,
 * accepting it in the contacts hub, setting a remark, blacklisting, and deleting or blacklisting a
 * contact while the hub closes. One process plays several users by switching accounts with
 * Social.switchTo, so a test can send a request as one user and answer it as another. Results are
 * checked both on screen and in local state, meaning ContactDao statuses, ChatDao messages and the
 * EMClient blacklist. next builds whatever screen the previous one started, contactsHub reaches
 * the hub through the nearby screen, and contacts reads the hub's listed user names.
 */
package com.zalbenix.social;

import static com.zalbenix.TestSupport.rowText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.ChatRelay;
import com.hyphenate.chat.EMClient;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.FriendsListActivity;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.activity.MyNearByActivity;
import com.zalbenix.activity.ShareMyDevicesActivity;
import com.zalbenix.chat.ChatConversationActivity;
import com.zalbenix.chat.chatuidemo.db.ChatDao;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.ui.AddContactActivity;
import com.zalbenix.chat.chatuidemo.ui.FriendsInfoActivity;
import com.zalbenix.chat.chatuidemo.ui.NewFriendsMsgActivity;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.device.ShareDevicesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends and their contact details. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Rule
    public final TestRule isolation = Social.chatIsolation();

    /**
     * The status ContactDao keeps for uid on this phone; after a delete it reads null, and the
     * tests treat 1 as a friend and 3 as shielded.
     */
    static Integer contactStatus(String uid) {
        return ContactDao.getInstance(RuntimeEnvironment.getApplication()).getContactStatus(uid);
    }

    /** The screen that from opened last, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Checks the started intent's class before building, so a wrong screen fails with both
        // class names instead of a later cast or lookup error.
        Intent intent = TestSupport.started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The conversations and contacts hub, opened from the nearby screen's 联系人 entry, on its contacts tab. */
    static ChatConversationActivity contactsHub() {
        // Opening nearby first goes through its own wait for the list, so the 联系人 entry is ready
        // to click.
        MyNearByActivity nearby = NearbyTest.nearby();
        nearby.findViewById(R.id.tv_contacts).performClick();
        ChatConversationActivity hub = next(nearby, ChatConversationActivity.class);
        // chat_conversation_two switches the hub to its contacts tab before the hub is returned.
        hub.findViewById(R.id.chat_conversation_two).performClick();
        return hub;
    }

    /** The user names the hub's contacts tab lists. */
    static List<String> contacts(ChatConversationActivity hub) {
        ListView list = hub.findViewById(R.id.contact_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only EaseUser items are collected; any other adapter entries are skipped, so the
            // list holds just user names.
            if (item instanceof EaseUser) {
                names.add(((EaseUser) item).getUsername());
            }
        }
        return names;
    }

    @Test
    public void aRequestToAnAwayUserIsAcceptedInTheContactsHub() {
        // a sends the request, b receives it, and x is a third account that b befriends and
        // shields.
        String a = Social.mobile(), b = Social.mobile();
        String uidX = Social.account(Social.mobile());
        String uidB = Social.account(b);
        String uidA = Social.switchTo(a);
        Social.at(Social.ownLatitude(), -100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rel_setting_task exists only once the tabs are built, so the Mine tab is not clicked too
        // early.
        TestSupport.until("the tabs", 10000, () -> main.findViewById(R.id.rel_setting_task) != null);
        // Mine tab, service, share-my-devices, share-with-others, then control_tv reaches the
        // add-contact screen.
        main.findViewById(R.id.tab5).performClick();
        main.findViewById(R.id.tv_service).performClick();
        ShareMyDevicesActivity share = next(main, ShareMyDevicesActivity.class);
        share.findViewById(R.id.set_other_share).performClick();
        ShareDevicesActivity others = next(share, ShareDevicesActivity.class);
        others.findViewById(R.id.control_tv).performClick();
        AddContactActivity add = next(others, AddContactActivity.class);
        ((EditText) add.findViewById(R.id.edit_note)).setText(b);
        add.findViewById(R.id.search).performClick();
        ListView found = add.findViewById(R.id.list_item_add_contact);
        TestSupport.until("the search", 10000, () -> found.getAdapter() != null);
        assertEquals(b, rowText(found, 0, R.id.name));
        // The row's indicator sends the request, which the toast confirms.
        TestSupport.row(found, 0).findViewById(R.id.indicator).performClick();
        TestSupport.until("the request", 10000, () -> ShadowToast.showedToast("发送请求成功，等待对方验证"));

        Social.switchTo(b); // the chat logs in with the app's session and keeps the request held for b
        // The request arrives as a stored chat message for b, which must exist before the hub can
        // list it.
        TestSupport.until("the stored request", 15000,
                () -> !new ChatDao(RuntimeEnvironment.getApplication()).getMessagesList().isEmpty());
        Social.call("app-api/api/app/addfriend", "friendid", uidX); // b has a friend x, shielded on this phone
        ContactDao.getInstance(RuntimeEnvironment.getApplication()).setContactStatus(uidX, 3);
        // The hub is opened only after x is added and marked 3, so the acceptance below must leave
        // x's status alone.
        ChatConversationActivity hub = contactsHub();
        hub.findViewById(R.id.application_item).performClick();
        ActivityController<NewFriendsMsgActivity> requests =
                Robolectric.buildActivity(NewFriendsMsgActivity.class, TestSupport.started(hub)).setup();
        ListView list = requests.get().findViewById(R.id.list);
        // The pending request names a's uid and carries the default greeting text.
        assertEquals(uidA, rowText(list, 0, R.id.name));
        assertEquals("请求加你为好友：加个好友呗", rowText(list, 0, R.id.message));
        shadowOf(list).performItemClick(0);
        FriendsInfoActivity info = next(requests.get(), FriendsInfoActivity.class);
        TextView accept = info.findViewById(R.id.talk_btn_send);
        assertEquals("通过验证", accept.getText().toString());
        // On a profile opened from a pending request, talk_btn_send is the accept button.
        accept.performClick();
        TestSupport.until("the acceptance", 10000, () -> ShadowToast.showedToast("添加成功"));
        // Accepting makes a a friend (status 1) and leaves shielded x at 3.
        assertEquals(Integer.valueOf(1), contactStatus(uidA));
        assertEquals(Integer.valueOf(3), contactStatus(uidX));
        // Compared as sets so the order doesn't matter; the already open hub gains a while still
        // listing shielded x.
        TestSupport.until("the new contact in the open hub", 10000, () -> new HashSet<>(contacts(hub)).equals(new HashSet<>(Arrays.asList(uidA, uidX))));
        // With the only request handled, the hub's unread badge is hidden.
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.application_item).findViewById(R.id.unread_msg_number).getVisibility());
        requests.pause().resume(); // back from the profile: the request is no longer pending
        // Resuming reloads the request list, which is now empty.
        assertEquals(0, list.getAdapter().getCount());
        // The profile is opened straight from a userId extra, not from the request list.
        info = Robolectric.buildActivity(FriendsInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FriendsInfoActivity.class).putExtra("userId", uidA)).setup().get();
        info.findViewById(R.id.tv_more).performClick();
        // The remark is set through the more popup's edit_name entry, then a dialog's et_input and
        // tv_ok.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("Old pal");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TextView name = info.findViewById(R.id.tv_user_name);
        TestSupport.until("the remark", 10000, () -> "Old pal".equals(name.getText().toString()));

        Social.switchTo(a);
        // Back as a, the acceptance made on b's side reaches this phone as status 1 for b.
        TestSupport.until("the friend", 15000, () -> Integer.valueOf(1).equals(contactStatus(uidB)));
        // a's hub lists only b, since x was b's contact, not a's.
        assertEquals(Arrays.asList(uidB), contacts(contactsHub()));

        // a friend put on the blacklist from the profile is offered to be taken off it when the profile opens again
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), FriendsInfoActivity.class).putExtra("userId", uidB);
        FriendsInfoActivity blacklisting = Robolectric.buildActivity(FriendsInfoActivity.class, profile).setup().get();
        blacklisting.findViewById(R.id.tv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lahei_friends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The profile finishes itself once the blacklisting is done.
        TestSupport.until("the blacklisting", 10000, blacklisting::isFinishing);
        // The same intent is built again; the popup's blacklist entry now reads as the way to undo
        // it.
        Robolectric.buildActivity(FriendsInfoActivity.class, profile).setup().get().findViewById(R.id.tv_more).performClick();
        assertEquals("取消拉黑", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lahei_friends)).getText().toString());
    }

    /** Picks an item of a contact's menu in the hub and leaves the hub before the chat server answers; gives the contact. */
    private static String pickAndLeaveTheHub(int item) {
        // A fresh contact x is marked as a friend locally (status 1) for a new user, with no
        // request exchanged.
        String uidX = Social.account(Social.mobile());
        Social.switchTo(Social.mobile());
        ContactDao.getInstance(RuntimeEnvironment.getApplication()).setContactStatus(uidX, 1);
        ActivityController<ChatConversationActivity> hub = Robolectric.buildActivity(ChatConversationActivity.class).setup();
        hub.get().findViewById(R.id.chat_conversation_two).performClick();
        // Waits until x is listed before the menu is used, since the long-press targets x's row.
        TestSupport.until("the contact", 10000, () -> contacts(hub.get()).contains(uidX));
        ListView list = hub.get().findViewById(R.id.contact_list);
        // A short idle lets the list lay out its children, so getChildAt returns a row.
        TestSupport.idle(100);
        synchronized (ChatRelay.class) { // the chat server answers once the user has left the hub
            // Child 1 is long-pressed as x's row.
            list.getChildAt(1).performLongClick();
            // item is the index into the long-press menu; the callers pass 0 and 1.
            shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
            ShadowDialog.getLatestDialog().cancel();
            // The hub goes all the way to destroyed inside the lock, so any answer comes after it.
            hub.pause().stop().destroy();
        }
        return uidX;
    }

    @Test
    public void aContactDeletedAsTheUserLeavesTheHubIsDeletedWithoutACrash() {
        String uidX = pickAndLeaveTheHub(0); // 删除联系人
        // The local row for x must disappear even though the hub was destroyed when the server
        // answered.
        TestSupport.until("the contact deleted on this phone", 10000, () -> contactStatus(uidX) == null);
        // Extra idle time lets late callbacks run and crash before the log folder is checked.
        TestSupport.idle(500);
        // File.list gives null when the crash path is not a directory, so null means no crash log
        // folder was written.
        assertArrayEquals("crash logs", null, new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").list());
    }

    @Test
    public void aContactBlacklistedAsTheUserLeavesTheHubIsBlacklistedWithoutACrash() {
        String uidX = pickAndLeaveTheHub(1); // 加入黑名单
        TestSupport.until("the blacklisting", 10000,
                () -> EMClient.getInstance().contactManager().getBlackListUsernames().contains(uidX));
        TestSupport.idle(500);
        assertArrayEquals("crash logs", null, new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").list());
    }

    @Test
    public void detailsExchangedInAChatAreListed() {
        String b = Social.mobile();
        String uidB = Social.account(b);
        Social.switchTo(Social.mobile());
        // what the chat screen posts once both sides agreed to exchange their mobile numbers
        Social.call("app-api/api/app/contactManager", "fid", uidB, "sharemobile", "1");
        FriendsListActivity contacts = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        ListView list = contacts.findViewById(R.id.mList_black);
        TestSupport.until("the contacts", 10000, () -> list.getAdapter() != null);
        // Only b is listed, and its row's mob_et contains b's mobile.
        assertEquals(1, list.getAdapter().getCount());
        View row = TestSupport.row(list, 0);
        assertTrue(((TextView) row.findViewById(R.id.mob_et)).getText().toString().contains(b));
    }
}
