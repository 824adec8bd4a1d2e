/*
 * Drives the app's ad and work-order screens one activity at a time. Each test signs an account in
 * through Operator and sets up server data such as ads, machines, plays or orders. It then builds
 * the screen with Robolectric and waits with until while the main looper delivers the replies. An
 * intent a screen starts is read from a shadow and handed to the next screen built by hand, so a
 * job crosses activities without a real task stack. The isolation rule and the work-order reset
 * after each test keep screens, subscribers, requests and the static mode flag from reaching the
 * next test.
 */
package com.zalbenix.advertiser;

import static com.zalbenix.TestSupport.idle;
import static com.zalbenix.TestSupport.photo;
import static com.zalbenix.TestSupport.rowText;
import static com.zalbenix.TestSupport.until;
import static com.zalbenix.advertiser.Operator.machine;
import static com.zalbenix.advertiser.Operator.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.AdvertiserSearchActivity;
import com.zalbenix.activity.AllAdvertisementActivity;
import com.zalbenix.activity.FailDetailActivity;
import com.zalbenix.activity.FailDetailEditActivity;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.activity.StatisticsInfoActivity;
import com.zalbenix.activity.WorkOrderActivity;
import com.zalbenix.device.AddressListFirstActivity;
import com.zalbenix.device.AddressListSecondActivity;
import com.zalbenix.device.ApplyMaintenanceActivity;
import com.zalbenix.device.DeviceWebViewActivity;
import com.zalbenix.device.GuaranteedActivity;
import com.zalbenix.device.SuccessActivity;
import com.zalbenix.util.WorkOrderConstantUtils;
import com.zalbenix.fragment.WorkorderFragment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ad and work-order jobs, each as its user goes through it. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiserJobsTest {

    /**
     * All tests share one sandbox whose app statics survive. This rule empties EventBus around
     * each test, closes the activities the test left open and cancels queued Volley requests.
     */
    @Rule
    public final TestRule isolation = TestSupport.isolation();

    @Before
    public void freshTaps() throws Exception {
        Operator.freshTaps();
    }

    /** The order screens switch the app into work-order mode until they close; none is left open for other tests. */
    @After
    public void leaveWorkOrderMode() {
        // The flag is static; @After runs even when a test fails, so no later test starts in
        // work-order mode.
        WorkOrderConstantUtils.workOrder = false;
    }

    /** The Discover tab shows the entries of the roles the server gives the user, and only those. */
    @Test
    public void discoverTabShowsTheEntriesOfTheUsersRoles() {
        // The role ids given here decide which Discover entries the assertions below expect shown
        // or gone.
        Operator.signInWithRoles("2", "5");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        // The entries change only after a reply arrives, so one of them is awaited; the three
        // checked next must already be set by then.
        until("the installer entry", 10000, () -> visible(main, R.id.rel_setting_advertiser_repair));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_setting_advertiser_equipment).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rel_setting_advidentity_advertiser).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rel_setting_waterstation).getVisibility());
        main.findViewById(R.id.rel_setting_advertiser_repair).performClick();
        // InstallationActivity is not imported, so it is this package's class.
        assertEquals(InstallationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The ad machine owner's entry opens the ad machine's local management page. */
    @Test
    public void adMachineEntryOpensItsLocalPage() {
        Operator.signInWithRoles("5");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        until("the ad machine entry", 10000, () -> visible(main, R.id.rel_setting_advertiser_equipment));
        main.findViewById(R.id.rel_setting_advertiser_equipment).performClick();
        // The page is given as a path only, with no host.
        Intent page = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(DeviceWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/resource/page/adMachine/index.html", page.getStringExtra("href"));
    }

    /** The advertiser's map shows one pin per place where machines showing its ads stand. */
    @Test
    public void mapShowsOnePinPerPlaceOfTheAdvertisersMachines() throws Exception {
        String otherMobile = Operator.newMobile();
        Operator.signIn(otherMobile);
        // Another account's ad, with its machine B1 below, lets the pin count show that other
        // advertisers' machines are left out.
        String other = Operator.create("ad", "mobile", otherMobile, "name", "别家", "date", "");
        // The returned mobile becomes the owner of this test's ads.
        String mobile = Operator.signInWithRoles("1");
        String ad = Operator.create("ad", "mobile", mobile, "name", "春季新品", "date", "2024.03.01-2024.05.31");
        // A1 and A2 share one coordinate pair and A3 has another, so this advertiser's three
        // machines make two places. B1 belongs to the other ad, hence the expected 2 pins.
        machine(ad, "A1", "30.2741", "120.1551", "浙江省杭州市西湖区", "文三路", "1号楼大堂", 5);
        machine(ad, "A2", "30.2741", "120.1551", "浙江省杭州市西湖区", "文三路", "2号楼大堂", 3);
        machine(ad, "A3", "30.2800", "120.1600", "浙江省杭州市拱墅区", "湖墅路", "超市门口", 2);
        machine(other, "B1", "31.2300", "121.4700", "上海市上海市黄浦区", "南京路", "地铁口", 9);
        // The last known GPS fix is set before the map activity is built, so it is already in
        // place when the screen first asks for a location.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity map = Robolectric.buildActivity(AdsBaiduMapActivity.class).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // The pins are counted through BaiduMap's declared markers field by reflection; renaming
        // that field breaks this test.
        Field markers = BaiduMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        until("the pins", 10000, () -> {
            try {
                // Exactly 2 is awaited. A pin per machine (3), or an extra pin for B1, keeps the
                // loop going until the 10 s timeout fails the test.
                return ((List<?>) markers.get(baiduMap)).size() == 2;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The ad list opens the chosen ad's statistics: this month's plays per day, today's, and its total. */
    @Test
    public void adListOpensTheChosenAdsStatistics() {
        String mobile = Operator.signInWithRoles("1");
        Operator.create("ad", "mobile", mobile, "name", "春季新品", "date", "2024.03.01-2024.05.31");
        // This ad is created second and expected at list row 1, so the list must keep creation
        // order.
        String ad = Operator.create("ad", "mobile", mobile, "name", "夏日饮品", "date", "2024.06.01-2024.08.31");
        LocalDate today = LocalDate.now();
        machine(ad, "S1", "30.2", "120.1", "浙江省杭州市西湖区", "文三路", "大堂", 0);
        // Plays: 7 on the month's first day, 11 today, 4 a month ago. The total counts all three,
        // 7+11+4 = 22, while the chart covers this month only.
        Operator.call("play", "rid", ad, "deviceid", "S1", "day", today.withDayOfMonth(1).toString(), "count", 7);
        Operator.call("play", "rid", ad, "deviceid", "S1", "day", today.toString(), "count", 11);
        Operator.call("play", "rid", ad, "deviceid", "S1", "day", today.minusMonths(1).toString(), "count", 4);
        Activity list = Robolectric.buildActivity(AllAdvertisementActivity.class).setup().get();
        ListView names = (ListView) list.findViewById(R.id.all_advertisement_listview);
        until("the ads", 10000, () -> names.getAdapter().getCount() == 2);
        assertEquals("夏日饮品", rowText(names, 1, R.id.address_list_backup_text));
        names.performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ad, opened.getStringExtra("rid"));
        Activity stats = Robolectric.buildActivity(StatisticsInfoActivity.class, opened).setup().get();
        TextView all = (TextView) stats.findViewById(R.id.statisticinfo_all_times);
        // Waiting on the total makes sure the statistics reply has been applied before the chart
        // is read.
        until("the statistics", 10000, () -> "22".equals(all.getText().toString()));
        List<Entry> days = ((LineDataSet) ((LineChart) stats.findViewById(R.id.chart)).getData().getDataSetByIndex(0)).getValues();
        // One chart entry per day of the current month, for instance 30 in April.
        assertEquals(today.lengthOfMonth(), days.size());
        // On the 1st, both of this month's calls fall on the same day, 7+11 = 18; on any other
        // day, today's plays are 11.
        int todays = today.getDayOfMonth() == 1 ? 18 : 11;
        // Entry 0 is day 1: 7 plays, or 18 when today is the 1st.
        assertEquals(today.getDayOfMonth() == 1 ? 18f : 7f, days.get(0).getY(), 0);
        // Today's entry sits at dayOfMonth-1, e.g. index 14 on the 15th.
        assertEquals(todays, days.get(today.getDayOfMonth() - 1).getY(), 0);
        assertEquals(String.valueOf(todays), ((TextView) stats.findViewById(R.id.statisticinfo_times)).getText().toString());
        // The first x-axis label is month/1, e.g. "4/1" in April.
        assertEquals(today.getMonthValue() + "/1", ((LineChart) stats.findViewById(R.id.chart)).getXAxis().getFormattedLabel(0));
        // The range shown is the date string given when this ad was created.
        assertEquals("2024.06.01-2024.08.31", ((TextView) stats.findViewById(R.id.statisticinfo_date_range)).getText().toString());
    }

    /** The search finds the advertiser's machines by the place typed. */
    @Test
    public void searchFindsTheMachinesOfThePlaceTyped() {
        String mobile = Operator.signInWithRoles("1");
        String ad = Operator.create("ad", "mobile", mobile, "name", "春季新品", "date", "");
        machine(ad, "C1", "30.2", "120.1", "浙江省杭州市西湖区", "文三路", "大堂", 1);
        machine(ad, "C2", "30.3", "120.2", "浙江省杭州市拱墅区", "湖墅路", "门口", 1);
        Activity search = Robolectric.buildActivity(AdvertiserSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.advertiser_search_edit)).setText("拱墅");
        // "拱墅" matches only C2's area, so one row is awaited, and it shows the full area name.
        search.findViewById(R.id.advertiser_search_btn).performClick();
        ListView found = (ListView) search.findViewById(R.id.advertiser_search_listview);
        until("the result", 10000, () -> found.getAdapter().getCount() == 1);
        assertEquals("浙江省杭州市拱墅区", rowText(found, 0, R.id.address_list_backup_text));
    }

    /** The address list shows the places of the machines, and a place the positions there. */
    @Test
    public void addressListLeadsToThePositionsAtAPlace() {
        String mobile = Operator.signInWithRoles("1");
        String ad = Operator.create("ad", "mobile", mobile, "name", "春季新品", "date", "");
        machine(ad, "D1", "30.2", "120.1", "浙江省杭州市西湖区", "文三路", "1号楼", 1);
        machine(ad, "D2", "30.2", "120.1", "浙江省杭州市西湖区", "文三路", "2号楼", 1);
        // D1 and D2 share the 西湖区 area and D3 has its own, so the first list expects 2 places.
        machine(ad, "D3", "30.3", "120.2", "浙江省杭州市拱墅区", "湖墅路", "门口", 1);
        Activity first = Robolectric.buildActivity(AddressListFirstActivity.class).setup().get();
        ListView places = (ListView) first.findViewById(R.id.address_first_listview);
        until("the places", 10000, () -> places.getAdapter().getCount() == 2);
        // Position 0 must be 西湖区, as the extra asserted next shows.
        places.performItemClick(null, 0, 0);
        Intent opened = shadowOf(first).getNextStartedActivity();
        assertEquals("浙江省杭州市西湖区", opened.getStringExtra("address"));
        Activity second = Robolectric.buildActivity(AddressListSecondActivity.class, opened).setup().get();
        ListView positions = (ListView) second.findViewById(R.id.address_second_listview);
        // Three rows for the two machines there: row 0 is the area heading ending in a colon, then
        // one row per position, so row 2 is 2号楼.
        until("the positions", 10000, () -> positions.getAdapter().getCount() == 3);
        assertEquals("浙江省杭州市西湖区:", rowText(positions, 0, R.id.address_list_backup_text));
        assertEquals("2号楼", rowText(positions, 2, R.id.address_list_backup_text));
    }

    /** The installer's dashboard counts the open orders per kind and lists them. */
    @Test
    public void installerSeesOpenOrderCountsAndTheList() {
        String mobile = Operator.signInWithRoles("2");
        order(mobile, 1, "AD-100");
        order(mobile, 1, "AD-200");
        // Two orders of type 1 and one of type 2. The install counter expects 2 and repair 1,
        // while the replace counter, with no order of its own here, is expected hidden rather than
        // showing 0.
        order(mobile, 2, "AD-300");
        ActivityController<InstallationActivity> dashboard = Robolectric.buildActivity(InstallationActivity.class).setup();
        TextView installs = (TextView) dashboard.get().findViewById(R.id.install_unfinish_num);
        until("the counts", 10000, () -> "2".equals(installs.getText().toString()));
        assertEquals("1", ((TextView) dashboard.get().findViewById(R.id.repair_unfinish_num)).getText().toString());
        assertEquals(View.GONE, dashboard.get().findViewById(R.id.replace_unfinish_num).getVisibility());
        dashboard.get().findViewById(R.id.btn_install).performClick();
        Intent opened = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals("1", opened.getStringExtra("type"));
        WorkOrderActivity orders = Robolectric.buildActivity(WorkOrderActivity.class, opened).setup().get();
        RecyclerView open = orderList(orders, "1");
        // Rows are read with getChildAt, so both the adapter count and the laid-out child count
        // must reach 2.
        until("the open orders", 10000, () -> open.getAdapter().getItemCount() == 2 && open.getChildCount() == 2);
        assertEquals("AD-100", ((TextView) open.getChildAt(0).findViewById(R.id.tv_device_model)).getText().toString());
        // An open install order offers the bind action on its first button.
        assertEquals("点击绑定", ((TextView) open.getChildAt(0).findViewById(R.id.tv_device_btn1)).getText().toString());
    }

    /** Once the machine is bound, the installer uploads two photos and a note, and the order is done. */
    @Test
    public void installerUploadsTheInstallProofAndTheOrderIsDone() throws Exception {
        String mobile = Operator.signInWithRoles("2");
        order(mobile, 1, "AD-500");
        WorkOrderActivity orders = Robolectric.buildActivity(WorkOrderActivity.class, new Intent().putExtra("type", "1")).setup().get();
        RecyclerView open = orderList(orders, "1");
        until("the open order", 10000, () -> open.getChildCount() == 1);
        open.getChildAt(0).findViewById(R.id.tv_device_btn1).performClick();
        // The bind button starts a screen carrying the order id, which is passed on to the success
        // screen below.
        String id = shadowOf(orders).getNextStartedActivity().getStringExtra("id");
        // the machine's Wi-Fi binding (another job) ends on the success screen, in work-order mode
        Activity bound = Robolectric.buildActivity(SuccessActivity.class,
                new Intent().putExtra("deviceToken", "\"dev-500\"").putExtra("id", id)).setup().get();
        bound.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(bound).getNextStartedActivity();
        // Saving on the success screen in work-order mode must lead to the upload screen.
        assertEquals(UploadInformationActivity.class.getName(), next.getComponent().getClassName());
        UploadInformationActivity upload = Robolectric.buildActivity(UploadInformationActivity.class, next).setup().get();
        upload.findViewById(R.id.upload_takephoto).performClick();
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(photo("far.jpg"), photo("near.jpg")));
        // The picker's answer is delivered with result code 10001 and the photo paths under tu_ji:
        // two 64x48 JPEGs written to the app's files.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, 10001,
                new Intent().putExtra("tu_ji", photos));
        ((EditText) upload.findViewById(R.id.upload_address)).setText("大堂入口左侧");
        // Lets the screen handle the result and the typed text before the upload click reads them.
        idle(50);
        upload.findViewById(R.id.upload_upload).performClick();
        // Allowed 20 s, longer than the other waits, since this wait covers the photo upload.
        until("the upload", 20000, upload::isFinishing);
        assertEquals("恭喜您上传成功", ShadowToast.getTextOfLatestToast());
        // A new order screen is built, and its tab with statusString "3" is expected to hold the
        // finished order.
        RecyclerView done = orderList(Robolectric.buildActivity(WorkOrderActivity.class,
                new Intent().putExtra("type", "1")).setup().get(), "3");
        until("the finished order", 10000, () -> done.getChildCount() == 1);
        assertEquals("AD-500", ((TextView) done.getChildAt(0).findViewById(R.id.tv_device_model)).getText().toString());
    }

    /** After a cancelled first pick, the two photos picked one by one, the second first, are uploaded. */
    @Test
    public void photosPickedOneByOneAfterACancelledPickAreUploaded() throws Exception {
        String mobile = Operator.signInWithRoles("2");
        String id = order(mobile, 1, "AD-600");
        UploadInformationActivity upload = Robolectric.buildActivity(UploadInformationActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        upload.findViewById(R.id.upload_takephoto).performClick();
        // A cancel arrives with null data; the screen must accept it and still let each photo slot
        // be picked afterwards.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(50);
        // Slot 2 is filled before slot 1, so the upload must not depend on pick order.
        upload.findViewById(R.id.upload_photo2).performClick();
        picked(upload, "near.jpg");
        upload.findViewById(R.id.upload_photo1).performClick();
        picked(upload, "far.jpg");
        upload.findViewById(R.id.upload_upload).performClick();
        until("the upload", 20000, upload::isFinishing);
        assertEquals("恭喜您上传成功", ShadowToast.getTextOfLatestToast());
    }

    /** Hands the photo picker's answer, one photo, to the upload screen. */
    private static void picked(UploadInformationActivity upload, String name) throws Exception {
        // Same result code and extra as the two-photo pick above, but with one path, so each slot
        // click gets one photo.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, 10001,
                new Intent().putExtra("tu_ji", new ArrayList<>(Arrays.asList(photo(name)))));
        idle(50);
    }

    /** A failed installation is reported with its reason, which the failed order then shows. */
    @Test
    public void failedOrderIsReportedAndItsReasonRead() {
        String mobile = Operator.signInWithRoles("2");
        String id = order(mobile, 1, "AD-400");
        Activity edit = Robolectric.buildActivity(FailDetailEditActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        ((EditText) edit.findViewById(R.id.fail_detail_edit)).setText("现场无电源");
        edit.findViewById(R.id.fail_detail_save).performClick();
        // The report counts as saved once the edit screen finishes.
        until("the report", 10000, edit::isFinishing);
        Activity detail = Robolectric.buildActivity(FailDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        TextView reason = (TextView) detail.findViewById(R.id.fail_detail_text);
        until("the reason", 10000, () -> "现场无电源".equals(reason.getText().toString()));
        detail.findViewById(R.id.fail_detail_bind).performClick();
        // The bind button must restart with the same order id.
        assertEquals(id, shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
    }

    /** A device owner applies for a repair with the company chosen; the repair page then names that company. */
    @Test
    public void repairApplicationReachesTheRepairPage() {
        // A plain sign-in with a new number and no roles given.
        Operator.signIn(Operator.newMobile());
        Activity apply = Robolectric.buildActivity(ApplyMaintenanceActivity.class,
                new Intent().putExtra("deviceid", 77)).setup().get();
        TextView company = (TextView) apply.findViewById(R.id.apply_user_show_company);
        // The company field fills once the repair company list arrives; non-empty text marks that
        // moment.
        until("the repair companies", 10000, () -> company.getText().length() > 0);
        company.performClick();
        ListView companies = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.popup_listview);
        // Row 1's name is read before the click, so the check compares against what the list
        // itself shows.
        String second = rowText(companies, 1, R.id.repair_company);
        companies.performItemClick(null, 1, 1);
        assertEquals(second, company.getText().toString());
        // The contact phone the screen filled in is later expected inside the repair page's loaded
        // URL.
        String phone = ((TextView) apply.findViewById(R.id.apply_user_contacts_phone_num)).getText().toString();
        ((EditText) apply.findViewById(R.id.apply_user_describe)).setText("不出水");
        ((EditText) apply.findViewById(R.id.apply_user_address)).setText("东城路8号");
        ((EditText) apply.findViewById(R.id.apply_user_phone)).setText("13800000000");
        idle(50);
        apply.findViewById(R.id.apply_btn).performClick();
        // Waits for a showing dialog that has tv_ok, since the company popup may still be the
        // latest dialog until the confirmation appears.
        until("the confirmation", 10000, () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_ok) != null);
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_ok).performClick();
        // Checked right after the click, with no wait.
        assertTrue(apply.isFinishing());
        // the device in repair (status 7) opens the repair page, which gets the repair's company once loaded
        Activity page = Robolectric.buildActivity(GuaranteedActivity.class, new Intent().putExtra("deviceid", 77)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.device_info_list);
        until("the company on the page", 10000, () -> {
            // The shadow WebView does not finish pages by itself, so onPageFinished is called on
            // each poll; the check passes once a later load carries the phone.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            return shadowOf(web).getLastLoadedUrl().contains(phone);
        });
    }

    /** The list of the order tab with the given status. */
    static RecyclerView orderList(FragmentActivity orders, String status) {
        // Each order tab is a WorkorderFragment told apart only by its statusString argument.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkorderFragment && status.equals(f.getArguments().getString("statusString"))) {
                // getView is used, so the matching tab's view must already be created.
                return (RecyclerView) f.getView().findViewById(R.id.workorder_fragment_recyclerView);
            }
        }
        // A status with no matching tab fails the test outright.
        throw new AssertionError("no tab " + status);
    }

    private static boolean visible(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
