package com.zalbenix.social;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.hyphenate.chat.ChatRelay;
import com.hyphenate.chat.RemoteChatRelay;
import com.zalbenix.App;
import com.zalbenix.TestSupport;
import com.zalbenix.cache.ValueCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** What the social tests share: fresh mobile numbers, and the backend called as the signed-in user. */
final class Social {

    private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 90000000L);

    private Social() {
    }

    /** A mobile number no account has yet. */
    static String mobile() {
        return "139" + String.format("%08d", NEXT.incrementAndGet() % 100000000L);
    }

    /** Signs the current user out the app's way (App.stop), then signs mobile in; returns its uid. */
    static String switchTo(String mobile) {
        App.getInstence().stop();
        return TestSupport.login(mobile);
    }

    /** Gives an account to a new mobile number and signs it out again; returns its uid. */
    static String account(String mobile) {
        String uid = switchTo(mobile);
        App.getInstence().stop();
        return uid;
    }

    /** Chat goes through the backend's chat server, as for users of separate app processes. */
    static void chatThroughBackend() {
        App.getInstence().stop();
        ChatRelay.setInstance(new RemoteChatRelay());
    }

    /** Where the device is (what the location stand-in reports). */
    static void at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** Posts to the backend (path like "social-api/api/app/addDynamic") with the app's current session. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> call(String path, String... fields) {
        ValueCache cache = App.getInstence().getKeyValueDBService();
        StringBuilder form = new StringBuilder("uid=" + cache.getValue("uid") + "&safeToken=" + cache.getValue("token"));
        try {
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example:" + Backend.PORT + "/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return Backend.GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Publishes a post as the signed-in user; returns its id. */
    @SuppressWarnings("unchecked")
    static String post(String content) {
        Map<String, Object> reply = call("social-api/api/app/addDynamic", "content", content);
        return (String) ((Map<String, Object>) reply.get("dynamic")).get("dynamicId");
    }
}
