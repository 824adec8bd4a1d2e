package com.zalbenix.advertiser;

import java.lang.reflect.Field;
import java.time.LocalDate;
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

    /** Signs the account of a new mobile number in (as signIn does) and gives it the roles of the types given; returns the number. */
    static String signInWithRoles(String... types) {
        String mobile = signIn(newMobile());
        for (String type : types) {
            call("role", "mobile", mobile, "type", type);
        }
        return mobile;
    }

    /** A mobile number no other test uses. */
    static String newMobile() {
        return TestSupport.newMobile("136");
    }

    /** Sends an operator call with the given fields and returns its reply. */
    static Map<String, Object> call(String name, Object... fields) {
        return TestSupport.post("operator/api/app/" + name, false, fields);
    }

    /** Creates something and returns the id the backend gave it. */
    static String create(String name, Object... fields) {
        return (String) call(name, fields).get("id");
    }

    /** A machine standing at a place that showed the ad count times today. */
    static void machine(String ad, String id, String lat, String lng, String address, String street, String position, int count) {
        call("machine", "deviceid", id, "lat", lat, "lng", lng, "address", address, "street", street, "position", position);
        call("play", "rid", ad, "deviceid", id, "day", LocalDate.now().toString(), "count", count);
    }

    /** A work order of the given type and machine model for the user of the mobile number; returns its id. */
    static String order(String mobile, int type, String model) {
        return create("workOrder", "mobile", mobile, "type", type, "model", model,
                "address", "浙江省杭州市西湖区", "street", "文三路", "position", "1号楼");
    }
}
