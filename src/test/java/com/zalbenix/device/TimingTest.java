package com.zalbenix.device;

import static com.zalbenix.TestSupport.row;
import static com.zalbenix.TestSupport.until;
import static com.zalbenix.device.Devices.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.adapter.MyRemindAdapter;
import com.zalbenix.httpmanager.responsedata.ClockListVosPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.receiver.MyTimeRefrsh;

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
import org.robolectric.shadows.ShadowDialog;

import backend.WifiDevice;

/** J7 and J26: a device's timers, from the control page to the list and its rows, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TimingTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /** The timer screen as the control page's timer link opens it. */
    private static TimingActivity timers() {
        DeviceWebViewActivity page = Devices.controlPage();
        Devices.follow(page, "/resource/page/socket/index.html?native_dptId=1&seq=1");
        Intent intent = started(page, TimingActivity.class, 5000);
        assertEquals("1", intent.getStringExtra("seq"));
        return Robolectric.buildActivity(TimingActivity.class, intent).setup().get();
    }

    private static ListView rows(TimingActivity timing) {
        return timing.findViewById(R.id.list_time_item);
    }

    /** Opens the editor from the given view, lets the test fill it, saves, and hands the result back. */
    private static void edit(TimingActivity timing, View opener, java.util.function.Consumer<AddNomalTimingActivity> fill) {
        opener.performClick();
        Intent intent = started(timing, AddNomalTimingActivity.class, 5000);
        AddNomalTimingActivity editor = Robolectric.buildActivity(AddNomalTimingActivity.class, intent).setup().get();
        fill.accept(editor);
        editor.findViewById(R.id.tv_right).performClick();
        until("the timer saved", 10000, editor::isFinishing);
        shadowOf(timing).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aTimerAddedFromTheControlPageIsListed() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            TimingActivity timing = timers();
            View empty = timing.findViewById(R.id.normal_timing_task);
            until("the empty list", 10000, () -> empty.getVisibility() == View.VISIBLE);
            String[] openAt = new String[1];
            edit(timing, empty, editor -> {
                editor.findViewById(R.id.tv_everyday).performClick();
                tap(editor.findViewById(R.id.open_start_check));
                openAt[0] = ((TextView) editor.findViewById(R.id.tv_show_add_set_timing)).getText().toString();
            });
            until("the timer listed", 10000, () -> rows(timing).getAdapter() != null && rows(timing).getAdapter().getCount() == 1);
            String[] hm = openAt[0].split(":");
            assertEquals(String.format("%02d:%02d", Integer.parseInt(hm[0]), Integer.parseInt(hm[1])),
                    ((TextView) row(rows(timing), 0).findViewById(R.id.open_time)).getText().toString());
        }
    }

    @Test
    public void anEditedTimerStaysOneRowAndItsSwitchHolds() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            TimingActivity timing = timers();
            View empty = timing.findViewById(R.id.normal_timing_task);
            until("the empty list", 10000, () -> empty.getVisibility() == View.VISIBLE);
            edit(timing, empty, editor -> {
                editor.findViewById(R.id.tv_everyday).performClick();
                tap(editor.findViewById(R.id.open_start_check));
                tap(editor.findViewById(R.id.close_check));
            });
            until("the timer listed", 10000, () -> rows(timing).getAdapter() != null && rows(timing).getAdapter().getCount() == 1);
            edit(timing, row(rows(timing), 0).findViewById(R.id.rline_click_area),
                    editor -> editor.findViewById(R.id.tv_work_day).performClick());
            until("the weekdays saved", 10000, () -> clocks(device).stream().allMatch(c -> "1,2,3,4,5".equals(c.get("repeat"))));
            assertEquals(2, clocks(device).size());
            until("the list reloaded", 10000, () -> "工作日".equals(
                    ((TextView) row(rows(timing), 0).findViewById(R.id.set_days)).getText().toString()));
            assertEquals(1, rows(timing).getAdapter().getCount());

            tap(row(rows(timing), 0).findViewById(R.id.mcb_select_check));
            until("the row off", 10000, () -> clocks(device).stream().allMatch(c -> ((Number) c.get("outStatus")).intValue() == 0));
            assertEquals(2, clocks(device).size());
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> clocks(WifiDevice device) {
        return (List<Map<String, Object>>) Devices.call("social-api", "fetchClocks", "deviceToken", device.token(),
                "flag", 1).get("clockListVos");
    }

    @Test
    public void aRowOfTheRemindListSwitchesAndDeletesItsTimer() throws Exception {
        try (WifiDevice device = Devices.loginWithDevice(Devices.newMobile())) {
            Devices.call("social-api", "saveClockList", "deviceToken", device.token(), "clockList",
                    "[{\"flag\":\"1\",\"type\":\"O\",\"stime\":\"0730\",\"repeat\":\"1,2\",\"status\":1,\"groupId\":1}]");
            AtomicReference<ClockListVosPOJO> fetched = new AtomicReference<>();
            ApiClient.fetchClocks((what, status, result) -> fetched.set(result), 0, null, device.token(), 1, null, null);
            until("the timers", 10000, () -> fetched.get() != null);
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
                until("the timer deleted", 10000, () -> clocks(device).isEmpty() && refreshes.count.get() == 2);
            } finally {
                EventBus.getDefault().unregister(refreshes);
            }
        }
    }

    /** Counts the list refreshes the rows ask for. */
    public static final class Refreshes {
        final AtomicInteger count = new AtomicInteger();

        public void onEventMainThread(MyTimeRefrsh event) {
            count.incrementAndGet();
        }
    }
}
