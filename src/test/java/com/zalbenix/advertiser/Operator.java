package com.zalbenix.advertiser;

import java.lang.reflect.Field;
import java.util.Map;

import com.zalbenix.TestSupport;

import butterknife.internal.DebouncingOnClickListener;

/** What the operator's console and the ad machines tell the backend stand-in (its "operator" calls), over HTTP. */
final class Operator {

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
        TestSupport.signIn(mobile);
        return mobile;
    }

    /** A mobile number no other test uses. */
    static String newMobile() {
        return TestSupport.newMobile("136");
    }

    /** Sends an operator call with the given fields and returns its reply. */
    static Map<String, Object> call(String name, Object... fields) {
        try {
            return TestSupport.post("operator/api/app/" + name, false, fields);
        } catch (Exception e) {
            throw new AssertionError("operator call " + name, e);
        }
    }

    /** Creates something and returns the id the backend gave it. */
    static String create(String name, Object... fields) {
        return (String) call(name, fields).get("id");
    }
}
