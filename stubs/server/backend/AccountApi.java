/* Part of the backend stand-in: accounts (app-api: codes by SMS, login, registration, profile, mobile) and the H5 bundle. */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AccountApi implements Backend.Api {

    /** The AES key the app shares with the server for the signed SMS request (the app's AesUtil). */
    private static final byte[] SMS_KEY = "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8);
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final long SESSION_LIFE = 30L * 24 * 3600 * 1000;
    /** The H5 bundle this server publishes: version, the folder it unpacks into, and its pages. */
    private static final String H5_VERSION = "1.0.0";
    private static final String H5_ROUTE = "resource";
    /** Path, title, and the links a page offers (to the ?native_... hooks the app's control screen handles). */
    private static final String[][] H5_PAGES = {
            {"page/adMachine/index.html", "广告机", ""},
            {"page/waterDispenser/goods.html", "水站", ""},
            {"page/waterDispenser/index.html", "水站", ""},
            {"page/socket/index.html", "智能插座", "<p><a href=\"index.html?native_rightBar0\">重命名</a></p>"
                    + "<p><a href=\"index.html?native_rightBar1\">分享</a></p>"
                    + "<p><a href=\"index.html?native_dptId=1&amp;seq=1\">定时</a></p>"
                    + "<p><a href=\"index.html?native_rightBar2\">挂失</a></p>"
                    + "<p><a href=\"index.html?native_rightBar4\">保修</a></p>"
                    + "<p><a href=\"index.html?native_feedback\">反馈</a></p>"
                    + "<p><a href=\"index.html?native_back\">返回</a></p>"}};

    private final MineApi mine = new MineApi();
    private final SecureRandom random = new SecureRandom();
    /** scode handed out by getVCode -> when. */
    private final Map<String, Long> scodes = new ConcurrentHashMap<>();
    /** mobile -> the code sent to it and when it expires. */
    private final Map<String, Object[]> codes = new ConcurrentHashMap<>();
    private final byte[] h5Zip = h5Bundle();

    @Override
    public void register(Backend backend) {
        mine.register(backend);
        backend.on("app-api", "getVCode", call -> {
            String scode = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            scodes.put(scode, System.currentTimeMillis());
            return Backend.ok("scode", scode);
        });
        backend.on("app-api", "aliSMSSend", this::sendSms);
        backend.on("app-api", "messegeCheck", call -> codeMatches(call.get("mobile"), call.get("verifyCode"), false)
                ? Backend.ok() : Backend.fail(1001, "验证码错误"));
        backend.on("app-api", "isRegistered", call ->
                // The app reads registered == 1 as "not registered yet, a code may be sent".
                Backend.ok("registered", call.backend.store.byMobile(call.get("mobile")) == null ? 1 : 0));
        backend.on("app-api", "login", this::login);
        backend.on("app-api", "modify-mobile", this::modifyMobile);
        Backend.Handler myInfo = call -> {
            Store.User user = call.user();
            // the chat's friend requests ask for the requester's profile (uid) with the user's own session
            if (user == null && call.backend.store.session(null, call.get("safeToken")) != null) {
                user = call.backend.store.byUid(call.getInt("uid", 0));
            }
            return user == null ? Backend.loggedOut() : Backend.ok("myinfo", myInfo(user));
        };
        backend.on("app-api", "clt-myinfo", myInfo);
        backend.on("service-api", "clt-myinfo", myInfo);
        backend.on("app-api", "updHtmlVersion2", call -> {
            if (H5_VERSION.compareTo(call.get("htmlversion", "0")) <= 0) {
                return Backend.ok();
            }
            Map<String, String> body = new LinkedHashMap<>();
            body.put("http", "https://api.example:" + Backend.PORT + "/h5/" + H5_ROUTE + "-" + H5_VERSION + ".zip");
            body.put("route", H5_ROUTE);
            body.put("size", String.valueOf(h5Zip.length));
            body.put("version", H5_VERSION);
            return Backend.ok("htmlVersionBodyList", body);
        });
        backend.on("h5", "/h5/" + H5_ROUTE + "-" + H5_VERSION + ".zip", call -> new Backend.Raw(h5Zip, "application/zip"));
    }

    /** aliSMSSend: data = AES(scode + unix seconds + mobile); a valid request sends a fresh code to the mobile. */
    private Object sendSms(Call call) throws Exception {
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SMS_KEY, "AES"));
            plain = new String(cipher.doFinal(Base64.getDecoder().decode(call.get("data", ""))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return Backend.fail(1002, "请求无效");
        }
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, Long>> it = scodes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> scode = it.next();
            if (now - scode.getValue() > CODE_LIFE) {
                it.remove();
            } else if (plain.startsWith(scode.getKey()) && plain.length() > scode.getKey().length() + 10) {
                String rest = plain.substring(scode.getKey().length());
                String mobile = rest.substring(10);
                long seconds = Long.parseLong(rest.substring(0, 10));
                if (Math.abs(now / 1000 - seconds) > CODE_LIFE / 1000 || !mobile.matches("1\\d{10}")) {
                    break;
                }
                it.remove();
                Object[] last = codes.get(mobile);
                String code;
                do {
                    code = String.format("%06d", random.nextInt(1000000));
                } while (last != null && last[0].equals(code));
                codes.put(mobile, new Object[]{code, now + CODE_LIFE});
                call.backend.store.sendSms(mobile, code);
                return Backend.ok();
            }
        }
        return Backend.fail(1002, "请求无效");
    }

    /** Whether code is the live code sent to mobile; a used code is spent. */
    private boolean codeMatches(String mobile, String code, boolean spend) {
        Object[] sent = mobile == null ? null : codes.get(mobile);
        if (sent == null || code == null || !sent[0].equals(code.trim()) || (Long) sent[1] < System.currentTimeMillis()) {
            return false;
        }
        if (spend) {
            codes.remove(mobile);
        }
        return true;
    }

    /** login: by SMS code (a new mobile gets an account, with the password when registering) or by password. */
    private Object login(Call call) {
        Store store = call.backend.store;
        String mobile = call.get("mobile", "");
        String password = call.get("password", "");
        Store.User user;
        boolean created = false;
        if (!call.get("verifyCode", "").isEmpty()) {
            if (!codeMatches(mobile, call.get("verifyCode"), true)) {
                return Backend.fail(1001, "验证码错误");
            }
            synchronized (store) {
                user = store.byMobile(mobile);
                if (user == null) {
                    user = store.register(mobile);
                    created = true;
                }
            }
            if (created && !password.isEmpty()) {
                user.password = password;
            }
            if (created) {
                mine.welcome(user);
            }
        } else {
            user = store.byMobile(mobile);
            if (user == null || user.password == null || !user.password.equals(password)) {
                return Backend.fail(1003, "账号或密码错误");
            }
        }
        String token = store.login(user);
        long now = System.currentTimeMillis();
        return Backend.ok("uid", user.uid, "safeToken", token, "token", token, "newToken", token,
                "expireAt", now + SESSION_LIFE, "systime", now, "register", created ? "1" : "0");
    }

    /** modify-mobile: moves the signed-in account to the mobile the code was sent to. */
    private Object modifyMobile(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Backend.loggedOut();
        }
        String mobile = call.get("mobile", "");
        if (!codeMatches(mobile, call.get("verifyCode"), true)) {
            return Backend.fail(1001, "验证码错误");
        }
        Store.User other = call.backend.store.byMobile(mobile);
        if (other != null && other != user) {
            return Backend.fail(1004, "该手机号已被使用");
        }
        user.mobile = mobile;
        String token = call.get("safeToken");
        long now = System.currentTimeMillis();
        return Backend.ok("uid", user.uid, "token", token, "newToken", token, "safeToken", token,
                "expireAt", now + SESSION_LIFE, "systime", now);
    }

    /** The profile as clt-myinfo gives it: unset text fields are left out (the app counts "" as filled in). */
    static Map<String, Object> myInfo(Store.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        String[][] texts = {{"avatar", user.avatar}, {"name", user.name}, {"nickname", user.nickname},
                {"bday", user.bday}, {"mobile", user.mobile}, {"qq", user.qq}, {"weixin", user.weixin}};
        for (String[] text : texts) {
            if (text[1] != null && !text[1].isEmpty()) {
                info.put(text[0], text[1]);
            }
        }
        info.put("sex", user.sex);
        return info;
    }

    /** The H5 bundle: a zip of plain pages under the paths the app opens below its H5 folder. */
    private static byte[] h5Bundle() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] page : H5_PAGES) {
                zip.putNextEntry(new ZipEntry(page[0]));
                zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head>"
                        + "<body><h3>" + page[1] + "</h3>" + page[2] + "<p id=\"state\"></p><script>function updatePage(m){"
                        + "document.getElementById('state').textContent=JSON.stringify(m);}</script></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
