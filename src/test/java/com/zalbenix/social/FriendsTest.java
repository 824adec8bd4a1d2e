package com.zalbenix.social;

import static com.zalbenix.TestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.FriendsListActivity;
import com.zalbenix.chat.chatuidemo.db.ChatDao;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.ui.AddContactActivity;
import com.zalbenix.chat.chatuidemo.ui.FriendsInfoActivity;
import com.zalbenix.chat.chatuidemo.ui.NewFriendsMsgActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10: friends and their contact details. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Rule
    public final TestRule isolation = Social.chatIsolation();

    static Integer contactStatus(String uid) {
        return ContactDao.getInstance(RuntimeEnvironment.getApplication()).getContactStatus(uid);
    }

    @Test
    public void aRequestByMobileNumberIsAcceptedOnTheOtherSide() {
        String a = Social.mobile(), b = Social.mobile();
        String uidB = Social.account(b);
        String uidA = Social.switchTo(a);
        Social.at(Social.ownLatitude(), -100);
        NearbyTest.nearby(); // signs the chat in
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edit_note)).setText(b);
        add.findViewById(R.id.search).performClick();
        ListView found = add.findViewById(R.id.list_item_add_contact);
        TestSupport.until("the search", 10000, () -> found.getAdapter() != null);
        assertEquals(b, rowText(found, 0, R.id.name));
        TestSupport.row(found, 0).findViewById(R.id.indicator).performClick();
        TestSupport.until("the request", 10000, () -> ShadowToast.showedToast("发送请求成功，等待对方验证"));

        Social.switchTo(b);
        ChatTest.chatWith(uidA); // a chat screen signs in and takes friend requests
        TestSupport.until("the stored request", 15000,
                () -> !new ChatDao(RuntimeEnvironment.getApplication()).getMessagesList().isEmpty());
        NewFriendsMsgActivity requests = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
        ListView list = requests.findViewById(R.id.list);
        assertEquals(uidA, rowText(list, 0, R.id.name));
        assertEquals("请求加你为好友：加个好友呗", rowText(list, 0, R.id.message));
        shadowOf(list).performItemClick(0);
        Intent profile = shadowOf(requests).getNextStartedActivity();
        FriendsInfoActivity info = Robolectric.buildActivity(FriendsInfoActivity.class, profile).setup().get();
        TextView accept = info.findViewById(R.id.talk_btn_send);
        assertEquals("通过验证", accept.getText().toString());
        accept.performClick();
        TestSupport.until("the acceptance", 10000, () -> ShadowToast.showedToast("添加成功"));
        assertEquals(Integer.valueOf(1), contactStatus(uidA));
        info = Robolectric.buildActivity(FriendsInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FriendsInfoActivity.class).putExtra("userId", uidA)).setup().get();
        info.findViewById(R.id.tv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("Old pal");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TextView name = info.findViewById(R.id.tv_user_name);
        TestSupport.until("the remark", 10000, () -> "Old pal".equals(name.getText().toString()));

        Social.switchTo(a);
        ChatTest.chatWith(uidB);
        TestSupport.until("the friend", 15000, () -> Integer.valueOf(1).equals(contactStatus(uidB)));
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
        assertEquals(1, list.getAdapter().getCount());
        View row = TestSupport.row(list, 0);
        assertTrue(((TextView) row.findViewById(R.id.mob_et)).getText().toString().contains(b));
    }
}
