/*
 * Checks start-up and the main shell. This covers splash advert rotation, entering from the guide,
 * the unread mark and tab switching, installing and resuming the H5 bundle, the home news list,
 * the discover tab, and push token storage with saved notices. main() opens MainActivity through
 * Screens and treats the msgs_unread view being found as the sign that the tabs are built. State
 * is prepared beforehand in the app's cache, shared preferences, key-value store or H5 folder,
 * depending on the test.
 */
package com.zalbenix.start;

import static com.zalbenix.start.Screens.newMobile;
import static com.zalbenix.start.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalbenix.App;
import com.tencent.android.tpush.XGPushConfig;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.GuideActivity;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.activity.SplashActivity;
import com.zalbenix.activity.WebviewActivity;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.diary.MainDiaryBookActivity;
import com.zalbenix.service.NotificationService;
import com.zalbenix.util.Const;
import com.zalbenix.util.ReadWriteFile;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Splash, guide, the main shell with its home and discover tabs, the H5 bundle update and push notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Field initialisers run in order, so screens must exist before the rule built from it.
     */
    private final Screens screens = new Screens();

    @Rule
    public final TestRule isolation = screens.isolation();

    private MainActivity main() {
        MainActivity main = screens.open(MainActivity.class);
        TestSupport.until("the tabs", 10000, () -> main.findViewById(R.id.msgs_unread) != null);
        return main;
    }

    private static boolean shown(View view) {
        // Only the view's own flag is checked. A VISIBLE view inside a hidden parent still counts,
        // which is why fragment switching is checked with isShown.
        return view.getVisibility() == View.VISIBLE;
    }

    /** The splash shows the advert after the last one shown, its tap opens its page, then Main follows. */
    @Test
    public void splashRotatesAdverts() {
        TestSupport.login(newMobile());
        App.isFirstLogin();
        App.getInstence().getKeyValueDBService().put("mqttTopic", "dev1,dev2");
        CacheManager cache = CacheManager.getInstance(App.getInstence());
        // Two adverts are cached, and the marker says a was shown last. The splash is expected to
        // pick b, so the tap opens b's URL and the marker moves to b.png.
        cache.put("getDeviceAdv", "{\"batchAdvBodyList\":[{\"pic\":\"a.png\",\"url\":\"http://shop.example/a\"},"
                + "{\"pic\":\"b.png\",\"url\":\"http://shop.example/b\"}]}");
        cache.put("getDeviceAdv_show", "{\"pic\":\"a.png\",\"url\":\"http://shop.example/a\"}");
        SplashActivity splash = screens.open(SplashActivity.class);
        // idleFor advances the main looper's clock by two seconds and runs the tasks that fall
        // due, after which the time view must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown(splash.findViewById(R.id.time)));
        tap(splash, R.id.image_splash);
        Intent page = TestSupport.started(splash);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://shop.example/b", page.getDataString());
        assertTrue(cache.getValue("getDeviceAdv_show").contains("b.png"));
        // Another two seconds let the splash's delayed move to Main happen, after which the splash
        // is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), TestSupport.started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The guide's last page enters Main as a visitor. */
    @Test
    public void guideEntersAsVisitor() {
        TestSupport.login(newMobile());
        GuideActivity guide = screens.open(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // Jumping to the last page without smooth scrolling puts the start button on screen at
        // once, and the short idle lets the page settle.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        TestSupport.idle(100);
        tap(guide, R.id.start_two_frag);
        assertEquals(MainActivity.class.getName(), TestSupport.started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertNull(App.getInstence().getKeyValueDBService().getValue("token"));
    }

    /** An unread message marks the Mine tab; the tabs switch the shown fragment. */
    @Test
    public void mainMarksUnreadAndSwitchesTabs() {
        TestSupport.login(newMobile());
        MainActivity main = main();
        // Both the shell's msgs_unread view and tab5's own tab_unread mark must show.
        TestSupport.until("the unread mark", 10000, () -> shown(main.findViewById(R.id.msgs_unread)));
        assertTrue(shown(main.findViewById(R.id.tab5).findViewById(R.id.tab_unread)));
        tap(main, R.id.tab5);
        TestSupport.idle(100);
        assertTrue(main.findViewById(R.id.tab5).isSelected());
        assertTrue(main.findViewById(R.id.rel_setting_task).isShown());
        // After switching to Mine, the home fragment's news view must no longer be shown, while
        // Mine's entry is.
        assertTrue(!main.findViewById(R.id.bottom_news_view).isShown());
    }

    /** Main installs the H5 bundle the server publishes into the app's H5 folder. */
    @Test
    public void mainInstallsH5Bundle() {
        Screens.visitor();
        main();
        File version = new File(App.hfive_path, "html_version.txt");
        // Both the version file and the htmlUpdate flag are required, so the check waits for the
        // whole install, not just the first file written.
        TestSupport.until("the H5 bundle", 15000, () -> version.exists()
                && Const.getSharedPreferences(App.getInstence()).getBoolean("htmlUpdate", false));
        // trim drops surrounding whitespace such as a trailing newline before the version is
        // compared.
        assertEquals("1.0.0", ReadWriteFile.readTxtFile(version.getPath()).trim());
        assertTrue(new File(App.hfive_path, "resource/page/adMachine/index.html").isFile());
    }

    /** An H5 update that failed is taken up again from what the app kept of it when the server offers no version. */
    @Test
    public void aFailedH5UpdateIsTakenUpAgain() throws Exception {
        Screens.visitor();
        TestSupport.backend();
        // The offer is fetched with the false flag rather than Social.call's true, so it is sent
        // without the app's session, asking with htmlversion 0.
        Map<String, Object> offered = TestSupport.post("app-api/api/app/updHtmlVersion2", false, "os", "2", "htmlversion", "0");
        // The htmlUpdate flag plus the saved offer JSON are the kept state of an update that
        // failed.
        Const.getSharedPreferences(App.getInstence()).edit().putBoolean("htmlUpdate", true)
                .putString("HtmlBodyListPOJO_data", Const.GSON.toJson(offered)).apply(); // kept when it failed
        // Creating the resource folder also creates App.hfive_path, which Files.write needs before
        // it can write the version file.
        new File(App.hfive_path, "resource").mkdirs();
        Files.write(new File(App.hfive_path, "html_version.txt").toPath(), "1.0.0".getBytes()); // the server offers none
        main();
        // The page file appearing shows that the kept offer was installed.
        TestSupport.until("the kept update", 15000, () -> new File(App.hfive_path, "resource/page/adMachine/index.html").isFile());
    }

    /** Home shows the news list (a tap opens the item) and, without devices, the add-device entry. */
    @Test
    public void homeShowsNewsAndAddDevice() {
        TestSupport.login(newMobile());
        MainActivity main = main();
        ViewGroup news = (ViewGroup) main.findViewById(R.id.bottom_news_view);
        // Exactly two news rows are expected before the list is used.
        TestSupport.until("the news", 10000, () -> news.getChildCount() == 2);
        assertTrue(shown(main.findViewById(R.id.iv_add_device)));
        tap(news.getChildAt(0).findViewById(R.id.news_items));
        Intent item = TestSupport.started(main);
        assertEquals(WebviewActivity.class.getName(), item.getComponent().getClassName());
        assertTrue(item.getBooleanExtra("isNews", false));
        // The started intent must target WebviewActivity, be flagged as news, and carry a URL
        // ending in the first item's page.
        assertTrue(item.getStringExtra("url").endsWith("/news/1.html"));
    }

    /** The discover tab shows no advertiser entries to a plain user, and its diary entry opens the diary. */
    @Test
    public void discoverOpensDiary() {
        TestSupport.login(newMobile());
        MainActivity main = main();
        tap(main, R.id.tab2);
        TestSupport.idle(500);
        // For a plain user, mynearby must be shown and waterstation hidden.
        assertTrue(main.findViewById(R.id.rel_setting_mynearby).isShown());
        assertTrue(!main.findViewById(R.id.rel_setting_waterstation).isShown());
        tap(main, R.id.rel_setting_daybook);
        Intent intent = Screens.started(main, MainDiaryBookActivity.class);
        assertTrue(intent != null);
    }

    /** The push registration token is kept, and a shown push notice is saved with its title. */
    @Test
    public void pushTokenAndNoticeAreKept() {
        TestSupport.login(newMobile());
        main();
        // The wait ends when the token stored under pushDeviceToken equals the push SDK's token.
        TestSupport.until("the push token", 10000, () -> XGPushConfig.getToken(App.getInstence())
                .equals(App.getInstence().getKeyValueDBService().getValue("pushDeviceToken")));
        // nanoTime gives this notice an id that the query below can find on its own.
        long id = System.nanoTime();
        // The broadcast is limited to the app's package with setPackage, and it carries type
        // "showed" along with the notice's fields.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("type", "showed").putExtra("msgId", id).putExtra("title", "设备通知")
                .putExtra("content", "您的设备已上线").putExtra("customContent", "{\"key\":\"msg\"}"));
        // The idle lets the receiver save the notice before the table is queried.
        TestSupport.idle(100);
        // The query binds msg_id as a parameter, and try-with-resources closes the cursor even
        // when an assertion fails.
        try (Cursor saved = NotificationService.getInstance(App.getInstence()).getReadableDatabase()
                .rawQuery("select title from notification where msg_id=?", new String[]{String.valueOf(id)})) {
            assertTrue(saved.moveToNext());
            assertEquals("设备通知", saved.getString(0));
        }
    }
}
