/*
 * Tests a device's timers end to end under Robolectric, with a WifiDevice that the
 * try-with-resources block closes after each test. Every test reaches the timer screen through
 * timers(), which follows the control page's timer link and builds TimingActivity from the intent
 * that the link starts. Editors are opened by a click, built from the intent they were started
 * with, filled in, saved, and their result handed back to the timer screen with receiveResult. The
 * tests check what the list rows show against what the server returns through clocks, whose flag
 * is 1 for the normal list, 2 for the countdown tab and 3 for the calendar tab. Row switches and
 * deletions are also checked through Refreshes, an EventBus subscriber that counts MyTimeRefrsh
 * events.
 */
package com.zalbenix.device;

import static com.zalbenix.TestSupport.row;
import static com.zalbenix.TestSupport.rowText;
import static com.zalbenix.TestSupport.until;
import static com.zalbenix.device.Devices.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.widget.MyCheckBox;
import com.zalbenix.TestSupport;
import com.zalbenix.adapter.MyRemindAdapter;
import com.zalbenix.fragment.CalendarTimingFragment;
import com.zalbenix.fragment.CountDownFragment;
import com.zalbenix.httpmanager.responsedata.ClockListVosPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.receiver.MyTimeRefrsh;
import com.zalbenix.widget.wheel.nolinewheel.MyWheelTimeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.WifiDevice;

/** A device's timers, from the control page to the list and its rows, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TimingTest {

    /**
     * Wraps every test in the isolation that TestSupport.isolation builds.
     */
    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /** The timer screen as the control page's timer link opens it. */
    private static TimingActivity timers() {
        DeviceWebViewActivity page = Devices.controlPage();
        assertTrue(Devices.follow(page, "/resource/page/socket/index.html?native_dptId=1&seq=1")); // the page stays
        // started waits up to 5000 ms for the page to start TimingActivity and returns that
        // intent; the seq extra checked next has to carry the seq=1 query parameter of the
        // followed link.
        Intent intent = started(page, TimingActivity.class, 5000);
        assertEquals("1", intent.getStringExtra("seq"));
        // setup drives the activity through create, start and resume, so its views and lists exist
        // before the tests look them up.
        return Robolectric.buildActivity(TimingActivity.class, intent).setup().get();
    }

    private static ListView rows(TimingActivity timing) {
        return timing.findViewById(R.id.list_time_item);
    }

    /** Opens the editor from the given view, lets the test fill it, saves, and hands the result back. */
    private static void edit(TimingActivity timing, View opener, java.util.function.Consumer<AddNomalTimingActivity> fill) {
        // The click is what starts the editor, so it must come before started, which picks up the
        // intent that the click produced.
        opener.performClick();
        Intent intent = started(timing, AddNomalTimingActivity.class, 5000);
        AddNomalTimingActivity editor = Robolectric.buildActivity(AddNomalTimingActivity.class, intent).setup().get();
        fill.accept(editor);
        editor.findViewById(R.id.tv_right).performClick();
        // Waiting until the editor finishes ensures the save's round trip is over before its
        // result code and data are read.
        until("the timer saved", 10000, editor::isFinishing);
        // Replays onActivityResult on the timer screen with the editor's result, which hands the
        // saved timer back to that screen.
        shadowOf(timing).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Delivers a touch down and then up at point (1, 1), both stamped with the same uptime, so a
     * view that handles touch events sees one short tap instead of a performClick call.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * From an empty list, the editor is opened on the empty-state view, set to every day with its
     * open time on, and the single row must show that open time.
     */
    @Test
    public void aTimerAddedFromTheControlPageIsListed() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            TimingActivity timing = timers();
            View empty = timing.findViewById(R.id.normal_timing_task);
            until("the empty list", 10000, () -> empty.getVisibility() == View.VISIBLE);
            // A one-element array lets the lambda hand the editor's shown time out, because a
            // captured local must be effectively final.
            String[] openAt = new String[1];
            edit(timing, empty, editor -> {
                editor.findViewById(R.id.tv_everyday).performClick();
                tap(editor.findViewById(R.id.open_start_check));
                openAt[0] = ((TextView) editor.findViewById(R.id.tv_show_add_set_timing)).getText().toString();
            });
            until("the timer listed", 10000, () -> rows(timing).getAdapter() != null && rows(timing).getAdapter().getCount() == 1);
            // The editor's text is split on ":" and each part is zero-padded, so "7:5" would be
            // expected as "07:05" in the row's open_time.
            String[] hm = openAt[0].split(":");
            assertEquals(String.format("%02d:%02d", Integer.parseInt(hm[0]), Integer.parseInt(hm[1])),
                    ((TextView) row(rows(timing), 0).findViewById(R.id.open_time)).getText().toString());
        }
    }

    /**
     * Editing the one timer must change it on the server and in the list without adding a row, and
     * its switch must then stay off after the row is bound again.
     */
    @Test
    public void anEditedTimerStaysOneRowAndItsSwitchHolds() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            TimingActivity timing = timers();
            View empty = timing.findViewById(R.id.normal_timing_task);
            until("the empty list", 10000, () -> empty.getVisibility() == View.VISIBLE);
            edit(timing, empty, editor -> {
                editor.findViewById(R.id.tv_everyday).performClick();
                tap(editor.findViewById(R.id.open_start_check));
                // With both the open and the close time on, the server holds two clocks behind
                // this single row, which is why the later counts expect 2.
                tap(editor.findViewById(R.id.close_check));
            });
            until("the timer listed", 10000, () -> rows(timing).getAdapter() != null && rows(timing).getAdapter().getCount() == 1);
            edit(timing, row(rows(timing), 0).findViewById(R.id.rline_click_area),
                    editor -> editor.findViewById(R.id.tv_work_day).performClick());
            // Picking weekdays is expected to store the repeat "1,2,3,4,5" on every clock of the
            // row.
            until("the weekdays saved", 10000, () -> clocks(device).stream().allMatch(c -> "1,2,3,4,5".equals(c.get("repeat"))));
            // The count staying at 2 after the edit shows that the edit replaced the clocks and
            // did not add to them.
            assertEquals(2, clocks(device).size());
            // The row's days label turns to 工作日 only once the list has reloaded from the saved
            // edit.
            until("the list reloaded", 10000, () -> "工作日".equals(
                    ((TextView) row(rows(timing), 0).findViewById(R.id.set_days)).getText().toString()));
            assertEquals(1, rows(timing).getAdapter().getCount());

            // Tapping the row's switch must set outStatus to 0 on both clocks, keep the count at
            // 2, and leave the checkbox unchecked after the row is bound again.
            tap(row(rows(timing), 0).findViewById(R.id.mcb_select_check));
            until("the row off", 10000, () -> clocks(device).stream().allMatch(c -> ((Number) c.get("outStatus")).intValue() == 0));
            assertEquals(2, clocks(device).size());
            until("the row bound again off", 10000, () -> !((MyCheckBox) row(rows(timing), 0).findViewById(R.id.mcb_select_check)).isChecked());
        }
    }

    /** The view of a page of the timer screen: a page of its pager, or of the weekly page's own pager. */
    private static View page(FragmentManager fragments, Class<?> type) {
        // Searches depth first through each fragment and then its child fragments; a matching
        // fragment that has no view yet gives null, so the search goes on to later fragments.
        for (Fragment f : fragments.getFragments()) {
            View found = type.isInstance(f) ? f.getView() : page(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the editor from the screen's add button and hands back the editor and the intent it came with. */
    private static <T extends Activity> T add(TimingActivity timing, Class<T> type, Intent[] intent) {
        timing.findViewById(R.id.iv_right).performClick();
        // The intent goes back through the one-element array, because the caller needs it later to
        // pass the editor's result to save.
        intent[0] = started(timing, type, 5000);
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Saves the editor and hands its result to the timer screen. */
    private static void save(TimingActivity timing, Activity editor, Intent intent) {
        editor.findViewById(R.id.tv_right).performClick();
        until("the timer saved", 10000, editor::isFinishing);
        shadowOf(timing).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Picks the countdown's action (1 打开, 2 关闭) in its sheet. */
    private static void action(AddCountTimeTaskActivity editor, int item) {
        editor.findViewById(R.id.person_sex).performClick();
        // The sheet is found as the application's latest PopupWindow, so it has to be read right
        // after the click that shows it.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((MyWheelTimeView) sheet.findViewById(R.id.wheel_single)).setCurrentItem(item);
        sheet.findViewById(R.id.tv_ok).performClick();
    }

    /**
     * Walks one countdown through its whole life on the countdown page: added, edited, switched
     * off and on, then deleted with the list and the server agreeing at each step.
     */
    @Test
    public void aCountdownIsAddedEditedSwitchedAndDeletedFromItsTab() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            TimingActivity timing = timers();
            timing.findViewById(R.id.two).performClick();
            // The countdown list is found through page because it sits in a fragment inside the
            // pager and not in the activity's own views.
            ListView rows = page(timing.getSupportFragmentManager(), CountDownFragment.class).findViewById(R.id.list_time_item);
            Intent[] intent = new Intent[1];
            AddCountTimeTaskActivity editor = add(timing, AddCountTimeTaskActivity.class, intent);
            action(editor, 1);
            save(timing, editor, intent[0]);
            until("the countdown listed", 10000, () -> rows.getAdapter().getCount() == 1);
            // Action item 1 shows as 打开 in the row's name.
            assertEquals("打开", rowText(rows, 0, R.id.tv_name));

            row(rows, 0).findViewById(R.id.rlt_click_area).performClick();
            // Clicking the row starts the editor again; Devices.next waits up to 5000 ms for that
            // start and builds the editor.
            editor = Devices.next(timing, AddCountTimeTaskActivity.class, 5000);
            action(editor, 2);
            editor.findViewById(R.id.tv_right).performClick();
            // This edit is checked on the server only: the first clock under flag 2 must turn to
            // type "C" after action 2 is saved.
            until("the countdown changed", 10000, () -> "C".equals(clocks(device, 2).get(0).get("type")));

            // The subscriber is registered only around the switch taps, so its count covers just
            // their refreshes.
            Refreshes refreshes = new Refreshes();
            EventBus.getDefault().register(refreshes);
            try {
                tap(row(rows, 0).findViewById(R.id.mcb_start_check));
                // The first tap must post exactly one refresh, after which the server holds status
                // 2; the second tap must bring status back to 1.
                until("the countdown off", 10000, () -> refreshes.count.get() == 1);
                assertEquals(2, ((Number) clocks(device, 2).get(0).get("status")).intValue());
                tap(row(rows, 0).findViewById(R.id.mcb_start_check));
                until("the countdown on again", 10000, () -> ((Number) clocks(device, 2).get(0).get("status")).intValue() == 1);
            } finally {
                EventBus.getDefault().unregister(refreshes);
            }

            // A long click asks for confirmation, and the dialog's positive button deletes the
            // countdown; both the server list and the row list must then be empty.
            row(rows, 0).findViewById(R.id.rlt_click_area).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            until("the countdown deleted", 10000, () -> clocks(device, 2).isEmpty() && rows.getAdapter().getCount() == 0);
        }
    }

    @Test
    public void aCalendarTimerIsAddedAndListedFromItsTab() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            TimingActivity timing = timers();
            TabLayout tabs = timing.findViewById(R.id.tabs);
            // The second tab is expected to be labelled 日历定时, and selecting it brings up the
            // calendar timer page.
            assertEquals("日历定时", tabs.getTabAt(1).getText().toString());
            tabs.getTabAt(1).select();
            ListView rows = page(timing.getSupportFragmentManager(), CalendarTimingFragment.class).findViewById(R.id.list_time_item);
            Intent[] intent = new Intent[1];
            AddCalendarTimingTaskActivity editor = add(timing, AddCalendarTimingTaskActivity.class, intent);
            tap(editor.findViewById(R.id.mcb_open_check));
            editor.findViewById(R.id.rlt_open_calendar).performClick();
            // Accepting the date dialog as shown leaves the chosen date in tv_open_date, which is
            // read before saving.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            String date = ((TextView) editor.findViewById(R.id.tv_open_date)).getText().toString();
            save(timing, editor, intent[0]);
            until("the calendar timer listed", 10000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
            // The date is split on "-", and its second and third parts give the row's 月 and 日
            // text; the server stores the whole date string as the timer's repeat.
            String[] day = date.split("-");
            assertEquals(day[1] + "月" + day[2] + "日", rowText(rows, 0, R.id.open_date));
            assertEquals(date, clocks(device, 3).get(0).get("repeat"));
        }
    }

    private static List<Map<String, Object>> clocks(WifiDevice device) {
        // Defaults to flag 1, the normal timers that the first two tests create.
        return clocks(device, 1);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> clocks(WifiDevice device, int flag) {
        // Asks the social-api fetchClocks call for the device token's clocks under the flag and
        // returns its clockListVos entries as maps; the cast is unchecked.
        return (List<Map<String, Object>>) Devices.call("social-api", "fetchClocks", "deviceToken", device.token(),
                "flag", flag).get("clockListVos");
    }

    @Test
    public void aRowOfTheRemindListSwitchesAndDeletesItsTimer() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            // Seeds one clock straight on the server, with stime "0730", which the row is expected
            // to show as "07:30".
            Devices.call("social-api", "saveClockList", "deviceToken", device.token(), "clockList",
                    "[{\"flag\":\"1\",\"type\":\"O\",\"stime\":\"0730\",\"repeat\":\"1,2\",\"status\":1,\"groupId\":1}]");
            AtomicReference<ClockListVosPOJO> fetched = new AtomicReference<>();
            // The callback stores the fetched list, and the test waits until it has arrived before
            // building the adapter.
            ApiClient.fetchClocks((what, status, result) -> fetched.set(result), 0, null, device.token(), 1, null, null);
            until("the timers", 10000, () -> fetched.get() != null);
            // A TimingActivity that carries only the device token serves as the context that hosts
            // the adapter's row.
            Activity host = Robolectric.buildActivity(TimingActivity.class, new Intent().putExtra("deviceToken", device.token()))
                    .setup().get();
            MyRemindAdapter adapter = new MyRemindAdapter(host, new ArrayList<>(fetched.get().getClockListVos()));
            View rowView = adapter.getView(0, null, new ListView(host));
            assertEquals("07:30", ((TextView) rowView.findViewById(R.id.tv_time)).getText().toString());
            Refreshes refreshes = new Refreshes();
            EventBus.getDefault().register(refreshes);
            try {
                tap(rowView.findViewById(R.id.mcb_start_check));
                until("the timer off", 10000, () -> ((Number) clocks(device).get(0).get("status")).intValue() == 0);
                rowView.findViewById(R.id.rlt_click_area).performLongClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // A count of 2 means one refresh for switching the timer off and one for deleting
                // it.
                until("the timer deleted", 10000, () -> clocks(device).isEmpty() && refreshes.count.get() == 2);
            } finally {
                EventBus.getDefault().unregister(refreshes);
            }
        }
    }

    /** Counts the list refreshes the rows ask for. */
    public static final class Refreshes {
        /**
         * Incremented on the main thread and read from the test's waits, hence atomic.
         */
        final AtomicInteger count = new AtomicInteger();

        /**
         * EventBus calls this public onEventMainThread method on the main thread for each
         * MyTimeRefrsh that is posted while the subscriber is registered.
         */
        public void onEventMainThread(MyTimeRefrsh event) {
            count.incrementAndGet();
        }
    }
}
