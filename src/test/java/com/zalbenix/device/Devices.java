package com.zalbenix.device;

import static com.zalbenix.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;

import android.webkit.WebView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.TestSupport;
import com.zalbenix.activity.MainActivity;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import backend.Broker;
import backend.WifiDevice;

/** What the device tests share: users, devices, the phone's Wi-Fi, and the backend asked over HTTP. */
final class Devices {

    private static final Random RANDOM = new Random();

    private Devices() {
    }

    static String newMobile() {
        return TestSupport.newMobile("137");
    }

    /** A device of the backend's socket model, not yet bound. */
    static WifiDevice newDevice() {
        TestSupport.backend();
        StringBuilder bssid = new StringBuilder("5c:cf:7f");
        for (int i = 0; i < 3; i++) {
            bssid.append(String.format(":%02x", RANDOM.nextInt(256)));
        }
        return new WifiDevice(bssid.toString(), "ZS-1");
    }

    /** Logs a user in (TestSupport.login) and forgets the screens the login started; returns the uid. */
    static String login(String mobile) {
        String uid = TestSupport.login(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return uid;
    }

    /** Logs a new user in and binds a new device to them (as its provisioning would); returns the device. */
    static WifiDevice loginWithDevice(String mobile) {
        WifiDevice device = newDevice();
        device.bindTo(login(mobile));
        return device;
    }

    /** Puts the phone on a Wi-Fi network whose address is this machine's loopback address from the hosts file. */
    static void onWifi(String ssid, String bssid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setInetAddress(InetAddress.getByName("api.example"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** A call to the backend with the logged-in user's session (uid, safeToken) and the given fields. */
    static Map<String, Object> call(String family, String name, Object... fields) {
        return TestSupport.post(family + "/api/app/" + name, true, fields);
    }

    /** The id of the logged-in user's first device as the backend lists it. */
    static int deviceid() {
        return ((Number) myDevices().get(0).get("deviceid")).intValue();
    }

    /** The logged-in user's devices as the backend lists them. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> myDevices() {
        return (List<Map<String, Object>>) call("service-api", "deviceManager").get("deviceInfoBodyList");
    }

    /** The main screen, once its home shows a device card. */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until("a device card", 10000, () -> main.findViewById(R.id.tv_action) != null);
        return main;
    }

    /** The next screen of a type the app starts (others started meanwhile are passed over), built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type, long ms) {
        return Robolectric.buildActivity(type, started(from, type, ms)).setup().get();
    }

    /** The intent of the next screen of a type the app starts; fails when none comes in time. */
    static Intent started(Activity from, Class<?> type, long ms) {
        return started(from, type.getSimpleName(), ms,
                i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
    }

    /** The next intent the app starts that matches; fails when none comes in time. */
    static Intent started(Activity from, String what, long ms, Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        until(what + " after " + from.getClass().getSimpleName(), ms, () -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = match.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The user's first device's control page, opened as the home card opens it, with the page loaded. */
    static DeviceWebViewActivity controlPage() {
        Map<String, Object> d = myDevices().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceWebViewActivity.class)
                .putExtra("deviceid", ((Number) d.get("deviceid")).intValue()).putExtra("devToken", (String) d.get("deviceToken"))
                .putExtra("devMark", ((Number) d.get("onlinestat")).intValue()).putExtra("href", (String) d.get("href"))
                .putExtra("title", (String) d.get("pt_name")).putExtra("devStatus", ((Number) d.get("devstatus")).intValue())
                .putExtra("flag", ((Number) d.get("flag")).intValue()).putExtra("circleid", (String) d.get("circleid"));
        DeviceWebViewActivity page = Robolectric.buildActivity(DeviceWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return page;
    }

    /** The page follows a link (as its JavaScript does); returns whether the app took it over. */
    static boolean follow(DeviceWebViewActivity page, String link) {
        WebView web = page.findViewById(R.id.webView);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file://" + App.hfive_path + link);
    }

    /** Waits until the app's push client listens on a topic: a probe (type C, online) sent there comes back as a broadcast. */
    static void awaitListening(String topic) throws Exception {
        AtomicBoolean heard = new AtomicBoolean();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.set(heard.get() || topic.equals(intent.getStringExtra("deviceToken")));
            }
        };
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("com.zalbenix.pushservice.mqtt.status"));
        Broker.ensureStarted();
        MqttClient probe = new MqttClient("tcp://" + InetAddress.getByName("mqtt.example").getHostAddress() + ":"
                + Broker.PORT, "probe-" + UUID.randomUUID(), new MemoryPersistence());
        probe.connect();
        try {
            for (int i = 0; i < 100 && !heard.get(); i++) {
                probe.publish(topic, "{\"type\":\"C\",\"content\":\"1\"}".getBytes(StandardCharsets.UTF_8), 1, false);
                TestSupport.idle(100);
            }
        } finally {
            probe.disconnect();
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        }
        if (!heard.get()) {
            throw new AssertionError("the app does not listen on " + topic);
        }
    }
}
