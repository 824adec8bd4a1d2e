/*
 * Robolectric test of a greeting between two nearby users and the two lists that hold greetings.
 * The greeted user opens the nearby screen once at its position, and the greeter then opens the
 * nearest user's space and starts a chat marked as nearby. The greeter's sent tab lists the
 * message, and after switching back the greeted user sees the unread mark and the message in the
 * received tab. greetings opens those lists from the nearby screen's message icon.
 */
package com.zalbenix.social;

import static com.zalbenix.TestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MyNearByActivity;
import com.zalbenix.activity.NearbyUserSpaceActivity;
import com.zalbenix.activity.TalkMessgerActivity;
import com.zalbenix.adapter.MessagerPagerAdapter;
import com.zalbenix.chat.chatuidemo.ui.ChatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Greetings between nearby users and the two greeting lists. */
@RunWith(RobolectricTestRunner.class)
public class GreetingTest {

    @Rule
    public final TestRule isolation = Social.chatIsolation();

    /**
     * Read once per test instance; the positions below are offsets from it, so both users land
     * near each other.
     */
    private final double latitude = Social.ownLatitude();

    /** The greeting lists the nearby screen's message icon opens; tab 0 greeted me, tab 1 I greeted. */
    static ListView greetings(MyNearByActivity nearby, int tab) {
        nearby.findViewById(R.id.tv_message).performClick();
        Intent opened = shadowOf(nearby).getNextStartedActivity();
        TalkMessgerActivity talks = Robolectric.buildActivity(TalkMessgerActivity.class, opened).setup().get();
        ViewPager pager = talks.findViewById(R.id.frag_talk);
        // The tab is set and the looper idled so the fragment has a view before its list is looked
        // up.
        pager.setCurrentItem(tab);
        TestSupport.idle(100);
        // The fragment is fetched through the pager's adapter for that tab index.
        Fragment fragment = ((MessagerPagerAdapter) pager.getAdapter()).getItem(tab);
        ListView list = fragment.getView().findViewById(R.id.tv_show_get_messager);
        TestSupport.until("the greetings", 10000, () -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void aGreetingFromNearbyReachesTheOthersInbox() {
        String greeted = Social.mobile();
        String greetedUid = Social.switchTo(greeted);
        Social.at(latitude + 0.01, 120);
        // Opening nearby as the greeted user records that user at its position, so the greeter
        // will list it.
        NearbyTest.nearby();

        String greeterUid = Social.switchTo(Social.mobile());
        Social.at(latitude, 120);
        MyNearByActivity nearby = NearbyTest.nearby();
        NearbyUserSpaceActivity space = NearbyTest.nearestSpace(nearby);
        space.findViewById(R.id.talk_btn).performClick();
        Intent talk = shadowOf(space).getNextStartedActivity();
        // The space starts the chat with isNearBy "1", which marks it as a greeting.
        assertEquals("1", talk.getStringExtra("isNearBy"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, talk).setup().get();
        // Sending waits for the chat login, or the message would leave before the chat client is
        // logged in.
        TestSupport.until("the chat login", 10000, () -> com.hyphenate.chat.EMClient.getInstance().isLoggedInBefore());
        ChatTest.say(chat, "hello neighbour");
        TestSupport.until("the greeting", 5000, () -> ChatTest.shown(chat).contains("hello neighbour"));
        // The greeter's tab 1 lists exactly this one greeting.
        ListView sent = greetings(NearbyTest.nearby(), 1);
        assertEquals(1, sent.getAdapter().getCount());
        assertEquals("hello neighbour", rowText(sent, 0, R.id.tv_messager));

        Social.switchTo(greeted);
        MyNearByActivity inbox = NearbyTest.nearby();
        View unread = inbox.findViewById(R.id.msgs_unread);
        // The unread mark on the greeted user's nearby screen shows once the greeting arrives.
        TestSupport.until("the unread greeting", 15000, () -> unread.getVisibility() == View.VISIBLE);
        ListView received = greetings(inbox, 0);
        assertEquals(1, received.getAdapter().getCount());
        assertEquals("hello neighbour", rowText(received, 0, R.id.tv_messager));
        // The received row names the greeter by uid.
        assertEquals(greeterUid, rowText(received, 0, R.id.tv_user_name));
    }
}
