/*
 * Robolectric tests that drive MainActivity's community tab against the social service, with posts
 * made through Social.post or Social.call and read back through the same calls. Each test logs in,
 * or stops the session, before it builds MainActivity, so the screen loads the feed as that user.
 * rowText and communityTab find rows and wait for the feed, and row clicks lead on to
 * DynamicDetailActivity or WebShowActivity. owner, list and first unpack the service replies,
 * whose posts sit under "dynamicList".
 */
package com.zalbenix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.activity.WebShowActivity;
import com.zalbenix.jkyssocial.activity.DynamicDetailActivity;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community feed and its rows' actions, and a shared post's web page. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /**
     * Gives null instead of throwing while the position has no bound holder, as before the feed
     * has loaded, so a waiting condition can call it repeatedly; the view with id must be a
     * TextView.
     */
    static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** MainActivity's community tab, once its feed shows text at the top. */
    static RecyclerView communityTab(MainActivity main, String top) {
        main.findViewById(R.id.tab1).performClick();
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // The check is on row 0's text rather than on the adapter being set, so the wait ends only
        // once the expected newest post is at the top.
        TestSupport.until("the feed", 10000, () -> top.equals(rowText(feed, 0, R.id.content)));
        return feed;
    }

    @Test
    public void communityTabShowsEveryonesPostsNewestFirst() {
        // One fresh account writes both posts and a second fresh account reads them, so the feed
        // shows another user's posts; the later post must come first.
        TestSupport.login(Social.mobile());
        Social.post("first words");
        Social.post("second words");
        // A new mobile gives a new user, so the reader never sees its own posts here.
        TestSupport.login(Social.mobile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = communityTab(main, "second words");
        assertEquals("first words", rowText(feed, 1, R.id.content));
    }

    @Test
    public void aGuestReadsTheFeedButIsAskedToLogInToPublish() {
        TestSupport.login(Social.mobile());
        Social.post("for everyone");
        // The session is stopped before the home screen is built, so the screen opens as a guest.
        App.getInstence().stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        communityTab(main, "for everyone");
        // Drains every start that setting up the home screen queued, so the assertNull below sees
        // only what the publish click started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start of the home screen opened
        }
        main.findViewById(R.id.publishBtn).performClick();
        TestSupport.idle(100);
        // A guest's publish click opens no screen; a dialog holding tv_login_ok shows instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_ok));
    }

    @Test
    public void aRowOpensThePostWhereALikeAndACommentAreKept() {
        TestSupport.login(Social.mobile());
        String id = Social.post("read me");
        TestSupport.login(Social.mobile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = communityTab(main, "read me");
        // The row starts the detail for a result, which is how the feed later learns the new
        // counts.
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DynamicDetailActivity.class.getName(), opened.getComponent().getClassName());

        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, opened).setup().get();
        detail.findViewById(R.id.zan).performClick();
        ((EditText) detail.findViewById(R.id.commentInput)).setText("nice one");
        detail.findViewById(R.id.sendComment).performClick();
        ListView comments = detail.findViewById(R.id.listView);
        // The list's adapter must count 2 items once the single comment is stored.
        TestSupport.until("the comment", 10000, () -> comments.getAdapter().getCount() == 2);
        // The comment and zan views each count 1 after one comment and one like.
        assertEquals("1", ((TextView) detail.findViewById(R.id.comment)).getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.zan)).getText().toString());
        detail.findViewById(R.id.back).performClick(); // the title bar's ←
        assertTrue(detail.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the detail's
        // code and intent are handed to main as the framework would on return.
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The feed row picks up the like and comment counts from that result.
        TestSupport.until("the row updated", 5000, () -> "1".equals(rowText(feed, 0, R.id.zan)));
        assertEquals("1", rowText(feed, 0, R.id.comment));

        // The post is read again from the service by its owner's uid; its numbers come back as
        // doubles, so they are compared with 1.0.
        Map<String, Object> post = first(Social.call("social-api/api/app/getUserDynamics",
                "buddyId", (String) owner(id)));
        assertEquals(1.0, post.get("likeCount"));
        assertEquals(1.0, post.get("likeFlag"));
        assertEquals(1.0, post.get("commentCount"));
    }

    @Test
    public void aSharedPostOpensItsPageWhereOthersReportAndTheOwnerDeletes() {
        String ownerMobile = Social.mobile();
        TestSupport.login(ownerMobile);
        // A post that carries a shareUrl opens a web page with that URL instead of the detail
        // screen.
        Social.call("social-api/api/app/addDynamic", "content", "my diary",
                "shareUrl", "https://www.diary-share.example/app/share/diary.html?token=abc");

        TestSupport.login(Social.mobile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = communityTab(main, "my diary");
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Unlike a plain post, this row starts its page without asking for a result.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebShowActivity.class.getName(), opened.getComponent().getClassName());
        WebShowActivity page = Robolectric.buildActivity(WebShowActivity.class, opened).setup().get();
        assertEquals("https://www.diary-share.example/app/share/diary.html?token=abc",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_item)).getLastLoadedUrl());
        // For someone other than the owner, the right icon's menu goes first, then type2, and the
        // report ends in the success toast.
        page.findViewById(R.id.iv_right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.first).performClick();
        menu.findViewById(R.id.type2).performClick();
        TestSupport.until("the report", 10000, () -> ShadowToast.showedToast("举报成功"));

        // As the owner, the same first menu item leads to a confirmation whose tv_ok deletes the
        // post and finishes the page.
        TestSupport.login(ownerMobile);
        MainActivity ownerMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView ownerFeed = communityTab(ownerMain, "my diary");
        ownerFeed.findViewHolderForAdapterPosition(0).itemView.performClick();
        page = Robolectric.buildActivity(WebShowActivity.class, shadowOf(ownerMain).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.first).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(page.isFinishing());
        // Deletion shows once row 0 no longer reads "my diary"; the service then lists no posts
        // for the current user, who is the owner.
        TestSupport.until("the deletion", 10000, () -> !"my diary".equals(rowText(ownerFeed, 0, R.id.content)));
        assertTrue(list(Social.call("social-api/api/app/getUserDynamics", "buddyId", App.getInstence().getUid())).isEmpty());
    }

    /** The uid of the post's owner, read from the feed. */
    static Object owner(String dynamicId) {
        // Only the first 100 posts of listDynamic are searched; an id outside them fails with
        // AssertionError rather than giving null.
        for (Map<String, Object> post : list(Social.call("social-api/api/app/listDynamic", "size", "100"))) {
            if (dynamicId.equals(post.get("dynamicId"))) {
                return ((Map<?, ?>) post.get("owner")).get("buddyId");
            }
        }
        throw new AssertionError("no post " + dynamicId);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> reply) {
        // The cast is unchecked; a reply without "dynamicList" gives null here.
        return (List<Map<String, Object>>) reply.get("dynamicList");
    }

    static Map<String, Object> first(Map<String, Object> reply) {
        // Throws IndexOutOfBoundsException when the reply lists no posts.
        return list(reply).get(0);
    }
}
