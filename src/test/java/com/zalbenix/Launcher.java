package com.zalbenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalbenix.fragment.HomeFragment;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the host's part for the app under Robolectric, with the backend stand-in of stubs/server
 * started. Robolectric creates the Application
 * from the manifest; this class resolves the MAIN/LAUNCHER activity as a home screen does, creates each
 * activity that the shown one starts, starts the services the app asks for, lets the main looper's clock
 * run, and draws each screen's window into a PNG under the build directory's {@code screens/}.
 * On the guide it does what a first-run user does: goes to the last page and taps its enter button.
 * Run: {@code mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /** The screens shown, in order (activity simple names). */
    public final List<String> screens = new ArrayList<>();
    /** Whether MainActivity came up with its home tab selected and the home fragment shown. */
    public boolean homeShown;

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    @Test
    public void start() throws Exception {
        run();
        System.out.println("Screens passed: " + String.join(" -> ", screens)
                + (homeShown ? " (home tab shown)" : " (home tab NOT shown)"));
    }

    public void run() throws Exception {
        Backend.ensureStarted();
        // chat goes through the backend's chat server, where users of separately launched apps meet
        com.hyphenate.chat.ChatRelay.setInstance(new com.hyphenate.chat.RemoteChatRelay());
        Application app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(next, 0).get(0);
        next.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<? extends Activity> previous = null;
        while (next != null && screens.size() < 6) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            if (previous != null && previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            }
            Activity activity = controller.get();
            String name = activity.getClass().getSimpleName();
            screens.add(name);
            next = null;
            run(app, 1000);
            if (name.equals("MainActivity")) {
                run(app, 2000);
                shoot(activity, screens.size() + "-" + name);
                homeShown = homeShown(activity);
                break;
            }
            shoot(activity, screens.size() + "-" + name);
            for (int waited = 1000; waited < 15000 && next == null; waited += 1000) {
                next = TestSupport.started(activity);
                if (next == null) {
                    if (name.equals("GuideActivity")) {
                        enterFromGuide(app, activity);
                    }
                    run(app, 1000);
                }
            }
            previous = controller;
        }
    }

    /** The first-run user's part on the guide: the last page, then its enter button. */
    private void enterFromGuide(Application app, Activity guide) throws Exception {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        run(app, 300);
        shoot(guide, screens.size() + "-" + "GuideActivity-last");
        guide.findViewById(R.id.start_two_frag).performClick();
    }

    /** Lets time pass: the main looper's clock moves on in steps while background threads run. */
    private void run(Application app, long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startServices(app);
        }
    }

    /** Starts (or sends the new start to) each service the app asked for, as the system does. */
    private void startServices(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String cls = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create();
                services.put(cls, controller);
                System.out.println("service started: " + cls);
            }
            controller.startCommand(0, ++startId);
        }
    }

    private static boolean homeShown(Activity main) {
        if (!main.findViewById(R.id.tab3).isSelected()) {
            return false;
        }
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** Draws the activity's window into a PNG under the build directory. */
    private static void shoot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File classes = new File(Launcher.class.getResource("Launcher.class").toURI()).getParentFile()
                .getParentFile().getParentFile();
        File dir = new File(classes.getParentFile(), "screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + ": " + file);
    }
}
