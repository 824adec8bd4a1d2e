/*
 * Drives the publish screen for a freshly signed-in account and checks the outcome through the
 * backend. publish sets up a new screen, types the text and presses the button. myPosts asks the
 * backend for the current uid's posts and turns the reply into a list through FeedTest.list. The
 * tests cover a successful post, empty text refused on the spot, a post refused because the stored
 * token was replaced, and resending that refused post from the community feed once the real token
 * is back.
 */
package com.zalbenix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.jkyssocial.activity.NewPublishDynamicActivity;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.publish.PublishDynamicTask;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    static NewPublishDynamicActivity publish(String content) {
        NewPublishDynamicActivity screen = Robolectric.buildActivity(NewPublishDynamicActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.content)).setText(content);
        screen.findViewById(R.id.publishBtn).performClick();
        return screen;
    }

    /**
     * The call uses whatever session is current when it runs, so it must follow the login of the
     * account under test.
     */
    static List<Map<String, Object>> myPosts() {
        return FeedTest.list(Social.call("social-api/api/app/getUserDynamics", "buddyId", App.getInstence().getUid()));
    }

    @Test
    public void aPublishedPostIsStoredAsTheUsers() {
        TestSupport.login(Social.mobile());
        NewPublishDynamicActivity screen = publish("hello community");
        // The screen finishing marks the end of the publish attempt, and only then is the toast
        // checked.
        TestSupport.until("the publish", 10000, screen::isFinishing);
        assertTrue(ShadowToast.showedToast("发布成功"));
        assertEquals("hello community", myPosts().get(0).get("content"));
        assertEquals(App.getInstence().getUid(), ((Map<?, ?>) myPosts().get(0).get("owner")).get("buddyId"));
    }

    @Test
    public void emptyTextIsNotSent() {
        TestSupport.login(Social.mobile());
        NewPublishDynamicActivity screen = publish("");
        // The toast is read right after the click, with no wait, so the refusal must come before
        // any request completes.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The pause gives a request that might still be sent time to reach the backend before the
        // empty list is asserted.
        TestSupport.idle(300);
        assertTrue(myPosts().isEmpty());
    }

    @Test
    public void aRefusedPostStaysPendingAsFailed() {
        TestSupport.login(Social.mobile());
        // Overwriting the stored token makes the backend refuse the request while the app still
        // counts as signed in.
        App.getInstence().getKeyValueDBService().put("token", "expired");
        NewPublishDynamicActivity screen = publish("will fail");
        TestSupport.until("the refusal", 10000, screen::isFinishing);
        assertTrue(ShadowToast.showedToast("动态发送失败"));
        // The refused post is read from the static pendingDynamics list, and 2 is the status value
        // this test expects it to hold there.
        Dynamic pending = PublishDynamicTask.pendingDynamics.get(0);
        assertEquals("will fail", pending.getContent());
        assertEquals(2, pending.getStatusAndroid());
    }

    @Test
    public void aPostThatFailedIsSentAgainFromTheFeed() {
        TestSupport.login(Social.mobile());
        // The real token is kept first so it can be put back after the refusal, letting the resend
        // from the feed succeed.
        String token = App.getInstence().getKeyValueDBService().getValue("token");
        App.getInstence().getKeyValueDBService().put("token", "expired");
        NewPublishDynamicActivity screen = publish("second try");
        TestSupport.until("the refusal", 10000, screen::isFinishing);
        App.getInstence().getKeyValueDBService().put("token", token);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = FeedTest.communityTab(main, "second try");
        assertEquals("发送失败，点击重发", FeedTest.rowText(feed, 0, R.id.sendStatus));
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sendStatus).performClick();
        // Both conditions must hold together: the backend lists the post, and the feed row's
        // send-status view is gone.
        TestSupport.until("the resent post", 10000, () -> !myPosts().isEmpty()
                && feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sendStatus).getVisibility() == View.GONE);
        assertEquals("second try", myPosts().get(0).get("content"));
        // After a successful resend, nothing is left pending.
        assertTrue(PublishDynamicTask.pendingDynamics.isEmpty());
    }
}
