/*
 * Drives the advertiser and installer screens under Robolectric against a backend that Operator
 * seeds over HTTP, checking each screen's branches and refusals. Each test signs in a fresh mobile
 * number and seeds ads, machines, plays or work orders. It then builds the activity and polls with
 * until for up to 10 seconds, until the asynchronous load lands, before asserting on views, toasts
 * or the next started intent. The isolation rule wraps every test and freshTaps runs before each
 * one. The statistics and chart helpers at the end serve the chart tests, which read the first
 * data set's entries as one per day of the shown month.
 */
package com.zalbenix.advertiser;

import static com.zalbenix.TestSupport.idle;
import static com.zalbenix.TestSupport.photo;
import static com.zalbenix.TestSupport.rowText;
import static com.zalbenix.TestSupport.until;
import static com.zalbenix.advertiser.Operator.machine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.AdvertiserSearchActivity;
import com.zalbenix.activity.AllAdvertisementActivity;
import com.zalbenix.activity.FailDetailEditActivity;
import com.zalbenix.activity.LoginActivity;
import com.zalbenix.activity.StatisticinfoDetailActivity;
import com.zalbenix.activity.StatisticsInfoActivity;
import com.zalbenix.device.ApplyMaintenanceActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the ad and work-order jobs rest on: branches of the screens, required input, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiserRulesTest {

    @Rule
    public final TestRule isolation = TestSupport.isolation();

    /**
     * This must run before any performClick, because ButterKnife's click guard is a static flag
     * and an unreleased tap from an earlier test would swallow this test's first click.
     */
    @Before
    public void freshTaps() throws Exception {
        Operator.freshTaps();
    }

    @Test
    public void aSingleAdOpensItsStatisticsAtOnce() {
        String mobile = Operator.signIn(Operator.newMobile());
        String ad = Operator.create("ad", "mobile", mobile, "name", "唯一广告", "date", "");
        // With exactly one ad, the list screen finishes itself and starts the statistics screen,
        // which carries the ad's id as "rid".
        Activity list = Robolectric.buildActivity(AllAdvertisementActivity.class).setup().get();
        until("the statistics", 10000, list::isFinishing);
        assertEquals(ad, shadowOf(list).getNextStartedActivity().getStringExtra("rid"));
    }

    @Test
    public void monthArrowsLoadThePlaysOfThatMonthAndKeepTheDayWithinIt() {
        String mobile = Operator.signIn(Operator.newMobile());
        String ad = Operator.create("ad", "mobile", mobile, "name", "月度广告", "date", "");
        // For example, from a February the loop steps back past January (December before it has 31
        // days) and stops at December, because November has 30.
        LocalDate longMonth = LocalDate.now().withDayOfMonth(1); // the nearest 31-day month after a 30-day one
        while (longMonth.lengthOfMonth() != 31 || longMonth.minusMonths(1).lengthOfMonth() != 30) {
            longMonth = longMonth.minusMonths(1);
        }
        // This is day 30 of the 30-day month, so the two plays below sit on the last day of each
        // month.
        LocalDate shortEnd = longMonth.minusDays(1);
        machine(ad, "E1", "30.2", "120.1", "浙江省杭州市西湖区", "文三路", "大堂", 1);
        // Five plays on day 31 and nine on day 30 of the month before give the day-clamping step
        // below two distinct cells to move between.
        Operator.call("play", "rid", ad, "deviceid", "E1", "day", longMonth.withDayOfMonth(31).toString(), "count", 5);
        Operator.call("play", "rid", ad, "deviceid", "E1", "day", shortEnd.toString(), "count", 9);
        StatisticsInfoActivity stats = statistics(ad);
        TextView day = (TextView) stats.findViewById(R.id.statisticinfo_date);
        // The loop steps back one month per click and waits for the day label to show the new
        // month before clicking again, so no load overlaps the next. If the current month is
        // already longMonth, the loop does not run.
        for (LocalDate shown = LocalDate.now(); shown.getMonthValue() != longMonth.getMonthValue(); ) {
            shown = shown.minusMonths(1);
            stats.findViewById(R.id.statisticinfo_date_previous).performClick();
            String header = shown.getMonthValue() + "月";
            until("the month " + header, 10000, () -> day.getText().toString().startsWith(header));
        }
        // Entries are zero-based days, so index 30 is day 31, and selecting it puts that day's 5
        // plays in the times field.
        stats.onValueSelected(chart(stats).get(30), null);
        TextView times = (TextView) stats.findViewById(R.id.statisticinfo_times);
        assertEquals("5", times.getText().toString());
        // Stepping into the 30-day month while day 31 is selected must clamp the day to 30, as the
        // assertion on the day label below checks.
        stats.findViewById(R.id.statisticinfo_date_previous).performClick();
        TextView month = (TextView) stats.findViewById(R.id.statisticinfo_show_date);
        assertEquals(shortEnd.getYear() + "年" + shortEnd.getMonthValue() + "月", month.getText().toString());
        // The chart must shrink to 30 entries, and index 29 (day 30) must carry the 9 plays
        // recorded on shortEnd.
        until("last month's plays", 10000, () -> chart(stats).size() == 30 && chart(stats).get(29).getY() == 9);
        assertEquals(shortEnd.getMonthValue() + "月30日", day.getText().toString());
        assertEquals("9", times.getText().toString());
    }

    @Test
    public void dayPickedOnTheChartIsTheDayDetailed() {
        String mobile = Operator.signIn(Operator.newMobile());
        String ad = Operator.create("ad", "mobile", mobile, "name", "每日广告", "date", "");
        // F1 plays 6 times on the first of the month and F2 3 times on the second, so picking
        // index 1 must select only F2's day.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        machine(ad, "F1", "30.2", "120.1", "浙江省杭州市西湖区", "文三路", "1号楼", 0);
        machine(ad, "F2", "30.2", "120.1", "浙江省杭州市西湖区", "文三路", "2号楼", 0);
        Operator.call("play", "rid", ad, "deviceid", "F1", "day", first.toString(), "count", 6);
        Operator.call("play", "rid", ad, "deviceid", "F2", "day", first.plusDays(1).toString(), "count", 3);
        StatisticsInfoActivity stats = statistics(ad);
        stats.onValueSelected(chart(stats).get(1), null);
        assertEquals("3", ((TextView) stats.findViewById(R.id.statisticinfo_times)).getText().toString());
        stats.findViewById(R.id.statisticinfo_today_detail).performClick();
        // The detail screen is built from the intent the statistics screen started, so this checks
        // the day it passed along, not a day the test chose.
        Intent today = shadowOf(stats).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(StatisticinfoDetailActivity.class, today).setup().get();
        ListView rows = (ListView) detail.findViewById(R.id.statisticinfo_detail_listview);
        until("the day's plays", 10000, () -> rows.getAdapter().getCount() == 1);
        assertEquals("F2", rowText(rows, 0, R.id.info_detail_num));
        assertEquals("3", rowText(rows, 0, R.id.info_detail_times_num));
    }

    @Test
    public void searchNeedsAPlaceAndSaysWhenNothingIsThere() {
        String mobile = Operator.signIn(Operator.newMobile());
        String ad = Operator.create("ad", "mobile", mobile, "name", "搜索广告", "date", "");
        machine(ad, "G1", "30.2", "120.1", "浙江省杭州市西湖区", "文三路", "大堂", 1);
        Activity search = Robolectric.buildActivity(AdvertiserSearchActivity.class).setup().get();
        // With the search field still empty, the click must be refused with a toast.
        search.findViewById(R.id.advertiser_search_btn).performClick();
        assertEquals("请先输入搜索范围", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.advertiser_search_edit)).setText("滨江");
        // The text "滨江" appears in neither G1's address nor its street, so the search must come
        // back empty: the alert shows and the list is hidden.
        search.findViewById(R.id.advertiser_search_btn).performClick();
        View alert = search.findViewById(R.id.advertiser_search_alert_text);
        until("the empty result", 10000, () -> alert.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.advertiser_search_listview).getVisibility());
    }

    @Test
    public void failureReportNeedsAReasonAndInstallProofBothPhotos() throws Exception {
        String mobile = Operator.signIn(Operator.newMobile());
        String id = Operator.order(mobile, 1, "AD-600");
        Activity edit = Robolectric.buildActivity(FailDetailEditActivity.class, new Intent().putExtra("id", id)).setup().get();
        // With no reason entered, saving must toast and keep the screen open.
        edit.findViewById(R.id.fail_detail_save).performClick();
        assertEquals("请填写失败原因", lastToast());
        assertFalse(edit.isFinishing());
        UploadInformationActivity upload = Robolectric.buildActivity(UploadInformationActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // The take-photo click starts an activity for result, and the test answers it with request
        // code 10001 and a "tu_ji" list holding a single photo.
        upload.findViewById(R.id.upload_takephoto).performClick();
        ArrayList<String> one = new ArrayList<>(Collections.singletonList(photo("far.jpg")));
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, 10001,
                new Intent().putExtra("tu_ji", one));
        // Lets the main looper process the returned photo before the upload click.
        idle(50);
        // With one photo where two are required, the upload is refused and the screen stays open.
        upload.findViewById(R.id.upload_upload).performClick();
        assertEquals("请上传两张广告机照片（远景、近景各一张）", lastToast());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void repairApplicationNeedsTheReturnAddress() {
        Operator.signIn(Operator.newMobile());
        // The device id is passed as an int extra.
        Activity apply = Robolectric.buildActivity(ApplyMaintenanceActivity.class,
                new Intent().putExtra("deviceid", 78)).setup().get();
        TextView company = (TextView) apply.findViewById(R.id.apply_user_show_company);
        // Waiting for the company field to fill means the refusal checked below is the one for the
        // missing return address, since describe and phone are filled in and the address is left
        // empty.
        until("the repair companies", 10000, () -> company.getText().length() > 0);
        ((EditText) apply.findViewById(R.id.apply_user_describe)).setText("漏水");
        ((EditText) apply.findViewById(R.id.apply_user_phone)).setText("13800000000");
        apply.findViewById(R.id.apply_btn).performClick();
        assertEquals("请填写设备寄回地址", lastToast());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void expiredSessionSendsTheInstallerToLogin() {
        String mobile = Operator.signIn(Operator.newMobile());
        Operator.order(mobile, 1, "AD-700");
        // The token is overwritten only after the order exists, so the dashboard's first load is
        // what meets the bad session.
        App.getInstence().getKeyValueDBService().put("token", "expired");
        Activity dashboard = Robolectric.buildActivity(InstallationActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity on the
        // next line to take.
        until("the login", 10000, () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("forceLogin", false));
    }

    private static StatisticsInfoActivity statistics(String ad) {
        // The helper always opens on the current month and waits until the chart has one entry per
        // day of that month and the total count is shown.
        StatisticsInfoActivity stats = Robolectric.buildActivity(StatisticsInfoActivity.class,
                new Intent().putExtra("rid", ad).putExtra("name", "广告")).setup().get();
        until("the statistics", 10000, () -> chart(stats).size() == LocalDate.now().lengthOfMonth()
                && ((TextView) stats.findViewById(R.id.statisticinfo_all_times)).getText().length() > 0);
        return stats;
    }

    private static List<Entry> chart(StatisticsInfoActivity stats) {
        LineChart chart = (LineChart) stats.findViewById(R.id.chart);
        // Before the first load the chart has no data, so the empty list makes size checks inside
        // until return false instead of throwing.
        return chart.getData() == null ? Collections.<Entry>emptyList()
                : ((LineDataSet) chart.getData().getDataSetByIndex(0)).getValues();
    }

    /** The last toast, once the main looper has shown what the screen posted. */
    private static String lastToast() {
        idle(20);
        return ShadowToast.getTextOfLatestToast();
    }
}
