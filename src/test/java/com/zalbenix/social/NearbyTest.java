/*
 * Robolectric tests of the nearby screen: ordering and distances, opening a user's space,
 * blacklisting from a space and undoing it from Mine or from the profile, an acceptance by another
 * user, and an expired session. Each user is created with Social.switchTo, placed with Social.at
 * and recorded by opening nearby once, and the last user reads the list. nearby, rows, row and
 * nearestSpace are also used by the friend and greeting tests, and blacklist, blacklistedNearby
 * and takeBackFromMine share the blacklisting steps.
 */
package com.zalbenix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.ChatRelay;
import com.hyphenate.chat.EMClient;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.BlackListActivity;
import com.zalbenix.activity.LoginActivity;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.activity.MyNearByActivity;
import com.zalbenix.activity.NearbyUserSpaceActivity;
import com.zalbenix.adapter.MyFriendsSpaceActivity;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.ui.FriendsInfoActivity;
import com.zalbenix.util.Const;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** People nearby. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    @Rule
    public final TestRule isolation = Social.chatIsolation();

    /**
     * All positions in a test are offsets of this latitude, so each test's users are compared
     * against one base point.
     */
    private final double latitude = Social.ownLatitude();

    /** Opens the nearby screen, as the discover tab does, at the device's position; returns it once listed. */
    static MyNearByActivity nearby() {
        MyNearByActivity screen = Robolectric.buildActivity(MyNearByActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyNearByActivity.class)).setup().get();
        android.support.v4.widget.SwipeRefreshLayout refresh = screen.findViewById(R.id.zsty_swipe_container);
        // The list is ready when its swipe-refresh stops spinning.
        TestSupport.until("the nearby list", 10000, () -> !refresh.isRefreshing());
        return screen;
    }

    /** The names the list shows, with their distances. */
    static List<String> rows(MyNearByActivity screen) {
        ListView list = screen.findViewById(R.id.zsty_listView);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh with a null convertView, so rows off screen are read too.
            View row = adapter.getView(i, null, list);
            // Adapter entries without a name view, such as headers, are left out.
            if (row != null && row.findViewById(R.id.user_nearby_name) != null) {
                rows.add(((TextView) row.findViewById(R.id.user_nearby_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.disstaces_nearby_list)).getText());
            }
        }
        return rows;
    }

    static View row(MyNearByActivity screen, int position) {
        ListView list = screen.findViewById(R.id.zsty_listView);
        // Header views count as adapter positions, so position 0 here means the first user row.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Opens the space of the nearest user the screen lists, as a tap on their row does. */
    static NearbyUserSpaceActivity nearestSpace(MyNearByActivity screen) {
        row(screen, 0).findViewById(R.id.relative_nearby).performClick();
        return Robolectric.buildActivity(NearbyUserSpaceActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** Puts the user whose space this is on the blacklist from the space's menu: more, blacklist, then OK. */
    private static void blacklist(NearbyUserSpaceActivity space) {
        space.findViewById(R.id.tv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lahei_friends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void othersNearbyAreListedNearestFirstAndOpenTheirSpace() {
        String far = Social.switchTo(Social.mobile());
        // The far user is recorded first yet must be listed second, so the order comes from
        // distance, not from sign-up order.
        Social.at(latitude + 0.1, 100);
        nearby();
        String near = Social.switchTo(Social.mobile());
        Social.at(latitude + 0.01, 100);
        nearby();
        Social.switchTo(Social.mobile());
        Social.at(latitude, 100);
        MyNearByActivity screen = nearby();
        List<String> rows = rows(screen);
        // One degree of latitude is about 111 km, so offsets of 0.01 and 0.1 show as 1.1km and
        // 11.1km.
        assertEquals(near + " 1.1km", rows.get(0));
        assertEquals(far + " 11.1km", rows.get(1));

        NearbyUserSpaceActivity space = nearestSpace(screen);
        assertEquals(near, ((TextView) space.findViewById(R.id.tv_user_name)).getText().toString());
        // The space shows the same distance with a 以内 suffix.
        assertEquals("1.1km以内", ((TextView) space.findViewById(R.id.tv_user_distance)).getText().toString());
    }

    @Test
    public void anotherUsersAcceptanceLeavesAStrangersSpaceAsItWas() {
        // B exists only as an account and is never placed, so the nearest space opened below
        // belongs to another user.
        String uidB = Social.account(Social.mobile());
        Social.switchTo(Social.mobile());
        Social.at(latitude + 0.01, 100);
        nearby();
        String uidA = Social.switchTo(Social.mobile());
        Social.at(latitude, 100);
        NearbyUserSpaceActivity space = nearestSpace(nearby());
        // near_btn is visible on a stranger's space.
        assertEquals(View.VISIBLE, space.findViewById(R.id.near_btn).getVisibility());
        // B accepts, on B's phone, the request A sent before
        ChatRelay.getInstance().invite(uidA, uidB, "加个好友呗");
        assertTrue(ChatRelay.getInstance().login(uidB, Const.HX_PWD));
        // The relay logs in as B and accepts a's request, on B's side.
        assertTrue(ChatRelay.getInstance().accept(uidB, uidA));
        // B becomes a friend on this phone (status 1), which shows the acceptance arrived.
        TestSupport.until("B as a friend", 10000, () -> Integer.valueOf(1).equals(FriendsTest.contactStatus(uidB)));
        // Runs the main looper's pending work so any screen update from the acceptance has
        // happened before the checks.
        ShadowLooper.idleMainLooper();
        // The space belongs to someone else, so its buttons stay as they were.
        assertEquals(View.VISIBLE, space.findViewById(R.id.near_btn).getVisibility());
        assertEquals(View.GONE, space.findViewById(R.id.talk_btn_send).getVisibility());
    }

    @Test
    public void aBlacklistedUserLeavesTheListAndIsTakenBackFromMine() {
        String other = Social.switchTo(Social.mobile());
        Social.at(latitude + 0.01, 100);
        nearby();
        Social.switchTo(Social.mobile());
        Social.at(latitude, 100);
        MyNearByActivity screen = nearby();
        // The rows are part of the message so a failure shows what was listed.
        assertTrue(other + " " + rows(screen), rows(screen).get(0).startsWith(other + " "));

        NearbyUserSpaceActivity space = nearestSpace(screen);
        blacklist(space);
        // The space finishes once the blacklisting is done.
        TestSupport.until("the blacklisting", 10000, space::isFinishing);
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().contains(other));
        // A fresh nearby list no longer shows the blacklisted user.
        assertTrue(rows(nearby()).stream().noneMatch(row -> row.startsWith(other + " ")));
        takeBackFromMine(other);
    }

    @Test
    public void aUserBlacklistedBeforeThisPhonesContactsIsTakenBackFromMine() {
        String other = blacklistedNearby();
        // the chat service keeps the blacklist; a new phone has no contact row for the user
        ContactDao.getInstance(App.getInstence()).deleteContact(other);
        takeBackFromMine(other);
    }

    @Test
    public void aUserBlacklistedFromTheSpaceIsTakenBackFromTheProfile() {
        String other = blacklistedNearby();
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), FriendsInfoActivity.class).putExtra("userId", other);
        FriendsInfoActivity info = Robolectric.buildActivity(FriendsInfoActivity.class, profile).setup().get();
        info.findViewById(R.id.tv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lahei_friends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // On the profile, the blacklist entry of a user already on the blacklist takes them off,
        // and the profile finishes.
        TestSupport.until("the removal", 10000, info::isFinishing);
        Robolectric.buildActivity(FriendsInfoActivity.class, profile).setup().get().findViewById(R.id.tv_more).performClick();
        // Reopened, the popup offers to blacklist again.
        assertEquals("拉黑", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lahei_friends)).getText().toString());
    }

    /** Another user nearby, put on the blacklist from their space by a new signed-in user; returns their uid. */
    private String blacklistedNearby() {
        String other = Social.switchTo(Social.mobile());
        Social.at(latitude + 0.01, 100);
        nearby();
        Social.switchTo(Social.mobile());
        Social.at(latitude, 100);
        NearbyUserSpaceActivity space = nearestSpace(nearby());
        blacklist(space);
        TestSupport.until("the blacklisting", 10000, space::isFinishing);
        return other;
    }

    /** Opens the blacklist from Mine, takes other back from its space, and checks the list and the chat service. */
    private static void takeBackFromMine(String other) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rel_balcklist exists only once the tabs are built, so it is waited for before the Mine
        // tab is clicked.
        TestSupport.until("the tabs", 10000, () -> main.findViewById(R.id.rel_balcklist) != null);
        main.findViewById(R.id.tab5).performClick();
        main.findViewById(R.id.rel_balcklist).performClick();
        BlackListActivity blacklist = FriendsTest.next(main, BlackListActivity.class);
        ListView listed = blacklist.findViewById(R.id.mList_black);
        assertEquals(1, listed.getAdapter().getCount());
        // Each adapter item is the blacklisted uid itself.
        assertEquals(other, listed.getAdapter().getItem(0));
        TestSupport.row(listed, 0).findViewById(R.id.reline_black).performClick();
        // The blacklist opens the space for a result, and that result refreshes the list.
        Intent opened = shadowOf(blacklist).getNextStartedActivityForResult().intent;
        MyFriendsSpaceActivity friend = Robolectric.buildActivity(MyFriendsSpaceActivity.class, opened).setup().get();
        friend.findViewById(R.id.tv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lahei_friends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestSupport.until("the removal", 10000, friend::isFinishing);
        // The space's result code is passed back with no data, as the framework would on return.
        shadowOf(blacklist).receiveResult(opened, shadowOf(friend).getResultCode(), null);
        // The list is empty once the result arrives, and the chat service no longer holds the user
        // on its blacklist.
        assertEquals(0, listed.getAdapter().getCount());
        assertFalse(EMClient.getInstance().contactManager().getBlackListUsernames().contains(other));
    }

    @Test
    public void anExpiredSessionBlacklistsNobodyAndAsksToLogIn() {
        Social.switchTo(Social.mobile());
        Social.at(latitude + 0.01, 100);
        nearby();
        Social.switchTo(Social.mobile());
        Social.at(latitude, 100);
        MyNearByActivity screen = nearby();
        NearbyUserSpaceActivity space = nearestSpace(screen);
        // Overwriting the stored token makes the service reject the blacklist request as an
        // expired session.
        App.getInstence().getKeyValueDBService().put("token", "expired");
        blacklist(space);
        // The expired session leads to LoginActivity; other starts are skipped until it comes up.
        TestSupport.until("the login screen", 10000, () -> {
            Intent next = shadowOf(space).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The space stays open and the blacklist success toast never shows.
        assertFalse(space.isFinishing());
        assertFalse(ShadowToast.showedToast("加入黑名单成功"));
    }
}
