package com.zalbenix.start;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the start, account, home and mine tests share: screens opened the way the app opens them. */
final class Screens {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A mobile number no account has yet. */
    static String newMobile() {
        return TestSupport.newMobile("15");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** How many text views on the activity's screen show exactly this text. */
    static int count(Activity activity, String text) {
        return count(activity.getWindow().getDecorView(), text);
    }

    private static int count(View view, String text) {
        int found = view instanceof TextView && ((TextView) view).getText().toString().equals(text) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return found;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void tap(View view) {
        view.performClick();
    }

    /** The user is a visitor: the app's own logout wipes what an earlier test left. */
    static void visitor() {
        App.getInstence().stop();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        TestSupport.idle(100);
        return controller.get();
    }

    <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The intent from (or anything through the application) started last for that type, later ones passed over; null when none. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = TestSupport.started(from);
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = TestSupport.started(from);
        }
        return intent;
    }

    /** Opens the activity that from has just started, with the intent it used; fails when it started none of that type. */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = started(from, type);
        assertNotNull(from.getClass().getSimpleName() + " did not open " + type.getSimpleName(), intent);
        return open(type, intent);
    }

    /** Opens the main screen and, once its tabs are there, its Mine tab. */
    MainActivity mine() {
        MainActivity main = open(MainActivity.class);
        TestSupport.until("the tabs", 10000, () -> main.findViewById(R.id.rel_setting_task) != null);
        tap(main, R.id.tab5);
        TestSupport.idle(100);
        return main;
    }

    /**
     * The test's isolation (TestSupport.isolation) around closing what it opened at its end. Each test class:
     * {@code @Rule public final TestRule isolation = screens.isolation();}
     */
    TestRule isolation() {
        return RuleChain.outerRule(TestSupport.isolation()).around(new ExternalResource() {
            @Override
            protected void after() {
                closeAll();
            }
        });
    }

    /** Closes what the test opened, as the system does when the user leaves. */
    private void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // the activity had already gone through its end
            }
        }
        opened.clear();
    }
}
