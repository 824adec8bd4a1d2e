package com.zalbenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** What the job tests share: the backend stand-in, and waiting while the app's requests and timers run. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The backend stand-in of this JVM (null when another sandbox's instance serves the port). */
    public static Backend backend() {
        return Backend.ensureStarted();
    }

    /** The last code the SMS gateway stand-in sent to a number (read over HTTP: any sandbox's backend serves). */
    public static String lastSmsCode(String mobile) {
        backend();
        try (InputStream in = new URL("http://api.example:" + Backend.PORT + "/sms/outbox?mobile=" + mobile).openStream()) {
            Object code = Backend.GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class).get("code");
            return (String) code;
        } catch (IOException e) {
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
