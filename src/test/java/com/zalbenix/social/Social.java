package com.zalbenix.social;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.hyphenate.chat.ChatRelay;
import com.hyphenate.chat.RemoteChatRelay;
import com.zalbenix.App;
import com.zalbenix.TestSupport;

import java.util.Map;
import java.util.Random;

import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;


/** What the social tests share: fresh mobile numbers, and the backend called as the signed-in user. */
final class Social {

    private Social() {
    }

    /** A mobile number no account has yet. */
    static String mobile() {
        return TestSupport.newMobile("139");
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

    /**
     * The isolation of a test whose chat goes through the backend's chat server (chatThroughBackend before it
     * starts). Each such test class: {@code @Rule public final TestRule isolation = Social.chatIsolation();}
     */
    static TestRule chatIsolation() {
        return RuleChain.outerRule(TestSupport.isolation()).around(new ExternalResource() {
            @Override
            protected void before() {
                chatThroughBackend();
            }
        });
    }

    /** A latitude of the test's own, far from the other tests' users. */
    static double ownLatitude() {
        return -60 + new Random().nextDouble() * 120;
    }

    /** Chat goes through the backend's chat server, as for users of separate app processes. */
    private static void chatThroughBackend() {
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
    static Map<String, Object> call(String path, String... fields) {
        return TestSupport.post(path, true, (Object[]) fields);
    }

    /** Publishes a post as the signed-in user; returns its id. */
    @SuppressWarnings("unchecked")
    static String post(String content) {
        Map<String, Object> reply = call("social-api/api/app/addDynamic", "content", content);
        return (String) ((Map<String, Object>) reply.get("dynamic")).get("dynamicId");
    }
}
