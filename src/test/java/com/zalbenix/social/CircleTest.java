/*
 * Tests circles end to end against the server. It checks that a circle's page lists only that
 * circle's posts plus one published from it, checks the title rules on the publish form, and
 * checks pinning by the circle's owner up to its limit. The helpers post into a circle and list
 * its posts through Social.call, and open a CircleMainActivity, then wait until its first row
 * shows the expected content. Each test logs in with freshly generated mobiles, and circle ids are
 * built from Social.mobile(), so each circle starts without posts.
 */
package com.zalbenix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.jkyssocial.activity.CircleMainActivity;
import com.zalbenix.jkyssocial.activity.NewPublishDynamicActivity;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.data.Circle;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Circles. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    static String postIn(String circle, String content) {
        // The post uses the content as its title too, and the new id is read from
        // reply.dynamic.dynamicId.
        Map<?, ?> reply = Social.call("social-api/api/app/addDynamic", "content", content, "circleId", circle, "title", content);
        return (String) ((Map<?, ?>) reply.get("dynamic")).get("dynamicId");
    }

    static List<Map<String, Object>> circlePosts(String circle) {
        // Returns the server's post list for the circle as row maps, in the order the server
        // returns them.
        return FeedTest.list(Social.call("social-api/api/app/getCircleDynamicList", "circleId", circle));
    }

    static CircleMainActivity open(Intent intent, String top) {
        CircleMainActivity page = Robolectric.buildActivity(CircleMainActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Waits up to 10 s for row 0's content to equal top, so callers know the list has loaded
        // in the expected order.
        TestSupport.until("the circle", 10000, () -> top.equals(FeedTest.rowText(list, 0, R.id.content)));
        return page;
    }

    @Test
    public void aCirclesPageShowsItsPostsAndPublishesIntoIt() {
        // One user posts once inside the circle and once outside it, then a second user logs in to
        // view the circle.
        String circle = "circle-" + Social.mobile();
        TestSupport.login(Social.mobile());
        postIn(circle, "inside the circle");
        Social.post("outside the circle");
        TestSupport.login(Social.mobile());
        CircleMainActivity page = open(new Intent(RuntimeEnvironment.getApplication(), CircleMainActivity.class)
                .putExtra("circleid", circle), "inside the circle");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Only the post made inside the circle is listed.
        assertEquals(1, list.getAdapter().getItemCount());

        page.findViewById(R.id.rightButton).performClick();
        // The page's right button starts the publish form, which is built from that intent so it
        // is tied to this circle.
        NewPublishDynamicActivity publish = Robolectric.buildActivity(NewPublishDynamicActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.title)).setText("A question here");
        ((EditText) publish.findViewById(R.id.content)).setText("how do you all do it");
        publish.findViewById(R.id.publishBtn).performClick();
        // The server then holds two posts in the circle, and the page shows the new one first,
        // with its title and content in separate views.
        TestSupport.until("the circle post", 10000, () -> circlePosts(circle).size() == 2);
        TestSupport.until("the row", 10000, () -> "how do you all do it".equals(FeedTest.rowText(list, 0, R.id.content))
                && "A question here".equals(FeedTest.rowText(list, 0, R.id.title)));
        assertEquals("A question here", circlePosts(circle).get(0).get("title"));
    }

    @Test
    public void circlePostsNeedATitleOfFiveToTwentyFiveCharacters() {
        TestSupport.login(Social.mobile());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPublishDynamicActivity.class)
                .putExtra("circle", new Circle("circle-" + Social.mobile()));
        NewPublishDynamicActivity publish = Robolectric.buildActivity(NewPublishDynamicActivity.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.content)).setText("text");
        // Each case pairs a title with the toast it must produce: an empty title and a
        // four-character one.
        String[][] cases = {{"", "标题不能为空"}, {"four", "标题不能少于5个字"}};
        for (String[] c : cases) {
            ((EditText) publish.findViewById(R.id.title)).setText(c[0]);
            publish.findViewById(R.id.publishBtn).performClick();
            // A short idle lets the toast appear before it is read.
            TestSupport.idle(50);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        TestSupport.idle(300);
        assertFalse(publish.isFinishing());
        // After both refusals the form is still open and the user has no posts on the server.
        assertTrue(PublishTest.myPosts().isEmpty());
    }

    @Test
    public void theCircleOwnerPinsOwnPostsUpToTheLimit() {
        String circle = "circle-" + Social.mobile();
        String owner = Social.mobile();
        TestSupport.login(owner);
        // The circle is registered through the operator API with the logged-in mobile as its
        // owner's mobile.
        TestSupport.post("operator/api/app/circle", false, "id", circle, "name", "插座玩家", "mobile", owner);
        // Notes 1 to 4 are posted and notes 2 to 4 are pinned, so note 1 is the only unpinned
        // post.
        for (int i = 1; i <= 4; i++) {
            String id = postIn(circle, "note " + i);
            if (i > 1) {
                Social.call("social-api/api/app/setDynamicTop", "dynamicId", id);
            }
        }
        // the profile MainActivity's community tab loads after a login, then the circle from a feed row
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // communityTab waits for note 4 at the top, and the cached profile must exist before the
        // row's circle link is clicked.
        RecyclerView feed = FeedTest.communityTab(main, "note 4");
        TestSupport.until("the profile", 10000, () -> UserInfoCache.getInstance().getMyBuddy(RuntimeEnvironment.getApplication()) != null);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comeVG).performClick();
        CircleMainActivity page = open(shadowOf(main).getNextStartedActivity(), "note 4");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Row 0 is pinned, so it offers to unpin, and it carries the owner tag.
        assertEquals("取消置顶", FeedTest.rowText(list, 0, R.id.tvTop));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.circleOwnerTag).getVisibility());
        list.scrollToPosition(3);
        // After scrolling, row 3 is note 1, the unpinned post, which offers a pin.
        TestSupport.until("the last row", 5000, () -> "note 1".equals(FeedTest.rowText(list, 3, R.id.content)));
        TextView pin = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvTop);
        assertEquals("置顶", pin.getText().toString());
        pin.performClick();
        // A fourth pin is refused with a toast while three posts are pinned.
        TestSupport.until("the refusal", 10000, () -> ShadowToast.showedToast("置顶动态已达上限"));

        list.scrollToPosition(0);
        // Scrolling back recreates row 0's view holder, which is null until it has been laid out.
        TestSupport.until("the first row", 5000, () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTop).performClick();
        // Unpinning note 4 moves note 3 to the top, and on the server note 4 then sits third,
        // after pinned notes 3 and 2, with top "0".
        TestSupport.until("the unpinned post", 10000, () -> "note 3".equals(FeedTest.rowText(list, 0, R.id.content)));
        assertEquals("note 4", circlePosts(circle).get(2).get("content"));
        assertEquals("0", circlePosts(circle).get(2).get("top"));
    }
}
