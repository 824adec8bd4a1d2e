/* Part of the backend stand-in: the home page, the message centre, check-in and coins, profile edits, feedback and sessions (service-api). */
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class MineApi implements Backend.Api {

    private static final int CHECKIN_COINS = 5;
    /** The release this server offers (the app's own version): an update is offered only for an older one. */
    private static final String APP_VERSION = "3.4.3";
    private static final String APP_URL = "https://app.example:" + Backend.PORT + "/download/app.apk";
    /** Home catalogue the app only reads, created at start: banner images and news items. */
    private static final String[] BANNERS = {"banner/1.png", "banner/2.png"};
    private static final String[][] NEWS = {
            {"设备使用小贴士", "news/1.png"},
            {"如何绑定和分享设备", "news/2.png"}};
    private static final long STARTED = System.currentTimeMillis() / 1000;

    /** What one account has here. */
    private static final class Account {
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Map<String, Object>> bills = new ArrayList<>();
        int readMessages;
    }

    private final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    private int nextMessageId = 1;

    private Account of(Store.User user) {
        return accounts.computeIfAbsent(user.uid, uid -> new Account());
    }

    /** The notice a new account finds in its message centre. */
    void welcome(Store.User user) {
        Account account = of(user);
        synchronized (account) {
            account.messages.add(0, Backend.obj("msgid", nextMessageId++, "msgtime", System.currentTimeMillis(),
                    "title", "欢迎", "content", "欢迎注册，祝您使用愉快。"));
        }
    }

    @Override
    public void register(Backend backend) {
        backend.on("service-api", "getHeadPageResource", call -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (String href : BANNERS) {
                banners.add(Backend.obj("href", href));
            }
            List<Map<String, Object>> news = new ArrayList<>();
            for (int i = 0; i < NEWS.length; i++) {
                news.add(Backend.obj("title", NEWS[i][0], "pic", NEWS[i][1],
                        "href", "https://www.service.example:" + Backend.PORT + "/news/" + (i + 1) + ".html",
                        "createdtime", STARTED - 86400L * (i + 1)));
            }
            Store.User user = call.user();
            return Backend.ok("bannerPics", banners, "headPageMsgs", news,
                    "deviceInfoBodyList", user == null ? new ArrayList<>() : DeviceApi.devicesOf(user.uid));
        });
        for (int i = 0; i < NEWS.length; i++) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + NEWS[i][0] + "</title></head><body><h3>"
                    + NEWS[i][0] + "</h3></body></html>";
            backend.on("news", "/news/" + (i + 1) + ".html",
                    call -> new Backend.Raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
        }
        session(backend, "getUserMsgNoReadCount", (call, user, account) -> {
            synchronized (account) {
                return Backend.counted(account.messages.size() - account.readMessages);
            }
        });
        session(backend, "getUserMsg", (call, user, account) -> {
            synchronized (account) {
                account.readMessages = account.messages.size();
                return Backend.ok("msgs", new ArrayList<>(account.messages));
            }
        });
        backend.on("service-api", "updAppVersion", call -> {
            if (compareVersions(APP_VERSION, call.get("version", "0")) <= 0) {
                return Backend.ok();
            }
            return Backend.ok("appVersionBody", Backend.obj("isforce", 0, "nweversion", APP_VERSION, "url", APP_URL));
        });
        session(backend, "pushBand", (call, user, account) -> {
            if (call.get("pushDeviceToken", "").isEmpty()) {
                return Backend.fail(1005, "缺少推送标识");
            }
            return Backend.ok();
        });
        session(backend, "getfriends", (call, user, account) -> Backend.ok());
        session(backend, "checkin-info", (call, user, account) -> checkinInfo(call, user, "", account));
        session(backend, "checkin", (call, user, account) -> {
            String today = day(System.currentTimeMillis());
            synchronized (user.signDays) {
                if (user.signDays.contains(today)) {
                    return checkinInfo(call, user, "今日已签到", account);
                }
                user.signDays.add(today);
            }
            synchronized (account) {
                user.coins += CHECKIN_COINS;
                account.bills.add(0, Backend.obj("color", "#4CAF50", "desc", "每日签到", "amount", CHECKIN_COINS,
                        "time", System.currentTimeMillis()));
            }
            return checkinInfo(call, user, "签到成功", account);
        });
        session(backend, "mycoin-bill-20", (call, user, account) -> {
            int size = Math.max(1, call.getInt("size", 20));
            int page = Math.max(0, call.getInt("page", 0));
            synchronized (account) {
                int from = Math.min(page * size, account.bills.size());
                int to = Math.min(from + size, account.bills.size());
                return Backend.ok("balance", user.coins, "bills", new ArrayList<>(account.bills.subList(from, to)),
                        "remain", to < account.bills.size());
            }
        });
        session(backend, "feedback", (call, user, account) -> {
            String content = call.get("content", "").trim();
            if (content.isEmpty() || content.length() > 200) {
                return Backend.fail(1006, "反馈内容需在1到200字之间");
            }
            return Backend.ok();
        });
        session(backend, "modify-password", (call, user, account) -> {
            String password = call.get("newPassword", "");
            if (!password.matches("[A-Za-z0-9]{6,20}")) {
                return Backend.fail(1007, "密码由6-20位数字或字母组成");
            }
            user.password = password;
            return Backend.ok();
        });
        session(backend, "clt-edit-myinfo", (call, user, account) -> {
            user.name = call.get("name", user.name);
            user.nickname = call.get("nickname", user.nickname);
            user.qq = call.get("qq", user.qq);
            user.weixin = call.get("weixin", user.weixin);
            user.avatar = call.get("avatar", user.avatar);
            user.sex = call.getInt("sex", user.sex);
            String bday = call.get("bday", "");
            if (!bday.isEmpty() && !bday.equals("null")) {
                user.bday = bday;
            }
            return Backend.ok();
        });
        backend.on("service-api", "logout", call -> {
            if (call.user() != null) {
                call.backend.store.logout(call.get("safeToken"));
            }
            return Backend.ok();
        });
    }

    private Map<String, Object> checkinInfo(Call call, Store.User user, String message, Account account) {
        String today = day(System.currentTimeMillis());
        List<Map<String, Object>> signs = new ArrayList<>();
        List<String> days;
        synchronized (user.signDays) {
            days = new ArrayList<>(user.signDays);
        }
        for (int i = 0; i < days.size(); i++) {
            signs.add(Backend.obj("sid", i + 1, "signtime", days.get(i)));
        }
        long dayMillis = 86400000L;
        long at = System.currentTimeMillis() - (days.contains(today) ? 0 : dayMillis);
        int streak = 0;
        while (days.contains(day(at))) {
            streak++;
            at -= dayMillis;
        }
        List<Store.User> users = call.backend.store.users();
        int signedToday = 0;
        for (Store.User other : users) {
            if (other.signDays.contains(today)) {
                signedToday++;
            }
        }
        Map<String, Object> reply = Backend.ok("userSigns", signs, "percent", users.isEmpty() ? 0.0 : signedToday * 1.0 / users.size(),
                "coin", user.coins, "userSignDay", days.size(), "continueSignDayCount", streak,
                "todaySignAllUserCount", signedToday);
        reply.put("message", message);
        return reply;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private interface SessionHandler {
        Object handle(Call call, Store.User user, Account account) throws Exception;
    }

    /** Registers a call that needs a session: without one it answers "logged out". */
    private void session(Backend backend, String name, SessionHandler handler) {
        backend.on("service-api", name, call -> {
            Store.User user = call.user();
            return user == null ? Backend.loggedOut() : handler.handle(call, user, of(user));
        });
    }
}
