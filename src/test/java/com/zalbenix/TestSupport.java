package com.zalbenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.activity.InputVerifyCodeActivity;
import com.zalbenix.activity.LoginActivity;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.tools.viewUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import backend.Backend;
import de.greenrobot.event.EventBus;

/** What the job tests share: the backend stand-in, and waiting while the app's requests and timers run. */
public final class TestSupport {

    private static final AtomicLong MOBILES = new AtomicLong(System.nanoTime() % 90000000L);

    private TestSupport() {
    }

    /**
     * Keeps a test apart from the tests before it: all run in one sandbox, where the app's statics live on. The
     * test starts with an empty EventBus; at its end the activities it left open are closed as the system closes
     * them, the requests still queued in the app's Volley queue are dropped, and EventBus is emptied again, so
     * no screen, subscriber or reply of this test acts in the next one.
     * Each test class: {@code @Rule public final TestRule isolation = TestSupport.isolation();}
     */
    public static TestRule isolation() {
        return new ExternalResource() {
            /** The activities created in this test and not yet destroyed, with how far each has come up. */
            private final Map<Activity, Integer> open = new LinkedHashMap<>();
            private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                    open.put(activity, 1);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    open.put(activity, 2);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    open.put(activity, 3);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    open.put(activity, 2);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    open.put(activity, 1);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    open.remove(activity);
                }
            };

            @Override
            protected void before() {
                emptyEventBus();
                RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
            }

            @Override
            protected void after() {
                Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
                List<Activity> left = new ArrayList<>(open.keySet());
                for (int i = left.size() - 1; i >= 0; i--) {
                    Activity activity = left.get(i);
                    int stage = open.get(activity);
                    if (stage == 3) {
                        quietly(() -> instrumentation.callActivityOnPause(activity));
                    }
                    if (stage >= 2) {
                        quietly(() -> instrumentation.callActivityOnStop(activity));
                    }
                    quietly(() -> instrumentation.callActivityOnDestroy(activity));
                }
                RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(tracker);
                App.getInstence().getRequestQueue().cancelAll(request -> true);
                emptyEventBus();
            }
        };
    }

    /** Runs a step of a screen's way out; when the screen's own code fails there, the next step still runs. */
    private static void quietly(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            // the screen is closed all the same
        }
    }

    /** Replaces EventBus's default instance (where the app's screens register) by a new, empty one. */
    private static void emptyEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A mobile number no account has yet: the part's prefix, then digits up to 11 (a count of this sandbox's own). */
    public static String newMobile(String prefix) {
        int digits = 11 - prefix.length();
        return prefix + String.format("%0" + digits + "d", MOBILES.incrementAndGet() % (long) Math.pow(10, digits));
    }

    /** The backend stand-in of this JVM (null when another sandbox's instance serves the port). */
    public static Backend backend() {
        return Backend.ensureStarted();
    }

    /** The last code the SMS gateway stand-in sent to a number (read over HTTPS: any sandbox's backend serves). */
    public static String lastSmsCode(String mobile) {
        backend();
        try (InputStream in = new URL("https://api.example:" + Backend.PORT + "/sms/outbox?mobile=" + mobile).openStream()) {
            Object code = Backend.GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class).get("code");
            return (String) code;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Posts a form to the backend stand-in at path (what follows host and port) and returns its JSON reply. The form
     * holds the session the app keeps (uid, safeToken) when asUser, then each name and value of fields.
     */
    public static Map<String, Object> post(String path, boolean asUser, Object... fields) {
        try {
            List<Object> form = new ArrayList<>();
            if (asUser) {
                ValueCache cache = App.getInstence().getKeyValueDBService();
                form.addAll(Arrays.asList("uid", cache.getValue("uid"), "safeToken", cache.getValue("token")));
            }
            form.addAll(Arrays.asList(fields));
            return Backend.postForm(new URL("https://api.example:" + Backend.PORT + "/" + path), form.toArray());
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /**
     * Signs a user in (a new number gets a new account) through the app's own SMS login: LoginActivity as the
     * login prompt opens it, the number typed, then InputVerifyCodeActivity with the code the SMS gateway sent.
     * The app is then in the logged-in state it stores; returns the uid it stored.
     */
    public static String login(String mobile) {
        String before = lastSmsCode(mobile);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("forceLogin", true)).setup();
        ((EditText) login.get().findViewById(R.id.edt_phone)).setText(mobile);
        login.get().findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        if (next == null) {
            fail("the login screen did not take " + mobile);
        }
        ActivityController<InputVerifyCodeActivity> verify = Robolectric.buildActivity(InputVerifyCodeActivity.class, next).setup();
        until("the SMS code for " + mobile, 10000, () -> {
            String code = lastSmsCode(mobile);
            return code != null && !code.equals(before);
        });
        ((EditText) verify.get().findViewById(R.id.edt_code)).setText(lastSmsCode(mobile));
        newTap();
        verify.get().findViewById(R.id.btn_login).performClick();
        until("the login of " + mobile, 10000, () -> verify.get().isFinishing());
        login.pause().stop().destroy();
        verify.pause().stop().destroy();
        return App.getInstence().getKeyValueDBService().getValue("uid");
    }

    /**
     * Signs the account of a mobile number in as the main screen's start leaves it (the image loader set up); the
     * screens the login started are left behind. Returns the uid stored.
     */
    public static String signIn(String mobile) {
        ImageManager.init(RuntimeEnvironment.getApplication());
        String uid = login(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return uid;
    }

    /** The intent the activity (or anything through the application) started last. */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text a text view of the activity shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A row of a list as the list shows it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The text a text view in a row of a list shows. */
    public static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** A JPEG photo in the app's files. */
    public static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }

    /** Lets the app's double-tap guard (viewUtils.singleClick) take the next tap, whatever clock its last one saw. */
    public static void newTap() {
        try {
            Field last = viewUtils.class.getDeclaredField("lastClick");
            last.setAccessible(true);
            last.setLong(null, SystemClock.elapsedRealtime() - 1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run (and its clock move) until the condition holds; fails after timeoutMillis. */
    public static void until(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
        }
    }

    /** Lets background threads work for a moment, then runs what they posted to the main looper. */
    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
