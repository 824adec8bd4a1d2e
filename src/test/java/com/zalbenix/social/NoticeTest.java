/*
 * Checks the message centre's notice list for a freshly signed-in account. The first row must show
 * its title with the unread mark, and clicking the row's line must hide the mark. A newly built
 * screen must then still show that row as read. The notices helper reads the list's adapter and
 * unwraps a HeaderViewListAdapter, so counts and rows cover only the notices.
 */
package com.zalbenix.social;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MesContentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notices of the message centre. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /**
     * Unwrapping matters because a ListView with header or footer views counts them in getCount,
     * which would pass the wait before any notice has arrived.
     */
    static ListAdapter notices(MesContentActivity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.notice_list)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void noticesAreListedAndARowOnceOpenedStaysRead() {
        TestSupport.login(Social.mobile());
        MesContentActivity screen = Robolectric.buildActivity(MesContentActivity.class).setup().get();
        TestSupport.until("the notices", 10000, () -> notices(screen).getCount() > 0);
        // The row is built straight from the adapter with no parent view, so it shows the
        // adapter's data at this moment rather than what is laid out on screen.
        View row = notices(screen).getView(0, null, null);
        assertEquals("欢迎", ((TextView) row.findViewById(R.id.tv_notice_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_unread).getVisibility());
        row.findViewById(R.id.msg_line).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.img_unread).getVisibility());

        // A second, separately built screen shows that the read state outlives the first screen's
        // rows.
        MesContentActivity again = Robolectric.buildActivity(MesContentActivity.class).setup().get();
        TestSupport.until("the notices", 10000, () -> notices(again).getCount() > 0);
        assertEquals(View.GONE, notices(again).getView(0, null, null).findViewById(R.id.img_unread).getVisibility());
    }
}
