package com.zalbenix.advertiser;

import static com.zalbenix.TestSupport.login;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;

import com.zalbenix.util.ImageManager;

import backend.Backend;
import butterknife.internal.DebouncingOnClickListener;

/** What the operator's console and the ad machines tell the backend stand-in (its "operator" calls), over HTTP. */
final class Operator {

    private static final Random RANDOM = new Random();

    private Operator() {
    }

    /** Lets ButterKnife's click guard take the next tap, though the tap that closed an earlier test never released it. */
    static void freshTaps() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Signs the account of a mobile number in, as the main screen's start leaves it; the screens the login started are left behind. */
    static String signIn(String mobile) {
        ImageManager.init(RuntimeEnvironment.getApplication());
        login(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return mobile;
    }

    /** A mobile number no other test uses. */
    static String newMobile() {
        return "136" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Sends an operator call with the given fields and returns its reply. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> call(String name, Object... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL("http://api.example:" + Backend.PORT
                    + "/operator/api/app/" + name).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return Backend.GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
            }
        } catch (Exception e) {
            throw new AssertionError("operator call " + name, e);
        }
    }

    /** Creates something and returns the id the backend gave it. */
    static String create(String name, Object... fields) {
        return (String) call(name, fields).get("id");
    }
}
