/* Part of the backend stand-in (see Backend): nearby people, greetings, friends, remarks, shielding, blacklists and exchanged contact details. */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The calls of the nearby, greeting, chat and friends screens: social-api getNearbyPersons, getUserDevices,
 * getFriendsInfo and fetchTalks (NetWorkResult), and the app-api / service-api friend calls (BaseResult).
 * A user's position is the one their app last reported with getNearbyPersons or fetchTalks.
 */
public final class ChatApi implements Backend.Api {

    static final int PAGE = 20;

    /** One side of a friendship: the remark and whether the owner shields the friend. */
    static final class Friend {
        String mark = "";
        boolean shielded;
    }

    private final Map<Integer, double[]> positions = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Integer, Friend>> friends = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> blacklists = new ConcurrentHashMap<>();
    /** Users who exchanged details ("uid fid" with the lower uid first) -> the kinds exchanged (mobile, qq, weixin). */
    private final Map<String, Set<String>> exchanged = new ConcurrentHashMap<>();
    private Store store;

    private static volatile ChatApi running;

    /** A user's friends (both sides agreed), for sharing a device with them (DeviceApi). */
    static List<Integer> friendIds(int uid) {
        List<Integer> ids = new ArrayList<>();
        for (int other : running == null ? Collections.<Integer>emptySet() : running.friendsOf(uid).keySet()) {
            if (running.friendsOf(other).containsKey(uid)) {
                ids.add(other);
            }
        }
        return ids;
    }

    @Override
    public void register(Backend backend) {
        running = this;
        store = backend.store;
        backend.on("social-api", "getNearbyPersons", this::nearby);
        backend.on("social-api", "fetchTalks", this::talks);
        backend.on("social-api", "getUserDevices", c -> Backend.net("deviceInfoBodyList", DeviceApi.devicesUsedBy(c.getInt("userId", 0))));
        backend.on("social-api", "getFriendsInfo", this::friendInfo);
        for (String family : new String[]{"app-api", "service-api"}) {
            backend.on(family, "addfriend", this::addFriend);
            backend.on(family, "delFriend", c -> relation(c, (me, other) -> {
                friendsOf(me).remove(other);
                friendsOf(other).remove(me);
            }));
            backend.on(family, "joinBlacklist", c -> relation(c, (me, other) -> blacklistOf(me).add(other)));
            backend.on(family, "removeBlacklist", c -> relation(c, (me, other) -> blacklistOf(me).remove(other)));
            // shield 1 shields, 2 lifts it; a stranger (nearby) can be shielded too
            backend.on(family, "shieldFriend", c -> relation(c, (me, other) ->
                    friendsOf(me).computeIfAbsent(other, k -> new Friend()).shielded = "1".equals(c.get("shield"))));
        }
        backend.on("app-api", "updateFriendMark", c -> relation(c, (me, other) ->
                friendsOf(me).computeIfAbsent(other, k -> new Friend()).mark = c.get("mark", "")));
        backend.on("app-api", "contactManager", this::share);
        backend.on("app-api", "getFriendinfoByMobile", this::byMobile);
        backend.on("service-api", "getFriendsContact", this::contacts);
    }

    private Map<Integer, Friend> friendsOf(int uid) {
        return friends.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    private Set<Integer> blacklistOf(int uid) {
        return blacklists.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()));
    }

    /** Kilometres between two positions (latitude, longitude in degrees). */
    static double distance(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 12742 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private double[] report(Call call) {
        double[] here = {Double.parseDouble(call.get("latitude", "0")), Double.parseDouble(call.get("longitude", "0"))};
        Store.User user = call.user();
        if (user != null) {
            positions.put(user.uid, here);
        }
        return here;
    }

    /** The other users with a known position, nearest first, one page of pageNo. */
    private Object nearby(Call call) {
        double[] here = report(call);
        Store.User me = call.user();
        List<Object[]> near = new ArrayList<>();
        for (Map.Entry<Integer, double[]> entry : positions.entrySet()) {
            Store.User other = store.byUid(entry.getKey());
            if (other != null && (me == null || other.uid != me.uid) && (me == null || !blacklistOf(other.uid).contains(me.uid))) {
                near.add(new Object[]{other, distance(here, entry.getValue())});
            }
        }
        near.sort((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
        int from = (Math.max(1, call.getInt("pageNo", 1)) - 1) * PAGE;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = from; i < near.size() && i < from + PAGE; i++) {
            Store.User other = (Store.User) near.get(i)[0];
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("uid", other.uid);
            person.put("nickname", SocialApi.displayName(other));
            person.put("avatar", other.avatar);
            person.put("distance", String.format(java.util.Locale.ROOT, "%.1f", (Double) near.get(i)[1]));
            person.put("signature", other.signature);
            person.put("devices", DeviceApi.devicesUsedBy(other.uid));
            page.add(person);
        }
        return Backend.net("nearbyPersonVos", page);
    }

    /** The greeting lists: the caller's position is kept; the conversations themselves live in the chat server. */
    private Object talks(Call call) {
        if (call.user() == null) {
            return SocialApi.notLoggedIn();
        }
        report(call);
        return Backend.net();
    }

    private Object friendInfo(Call call) {
        Store.User other = store.byUid(call.getInt("fid", 0));
        if (other == null) {
            return Backend.netFail("0014", "没有这个用户");
        }
        return Backend.net("signature", other.signature, "deviceInfoList", DeviceApi.devicesUsedBy(other.uid));
    }

    private interface Change {
        void apply(int me, int other);
    }

    /** A change of the caller's relation to friendid. */
    private Map<String, Object> relation(Call call, Change change) {
        Store.User me = call.user();
        if (me == null) {
            return Backend.loggedOut();
        }
        Store.User other = store.byUid(call.getInt("friendid", 0));
        if (other == null || other.uid == me.uid) {
            return Backend.fail(1003, "没有这个用户");
        }
        change.apply(me.uid, other.uid);
        return Backend.ok();
    }

    /** Makes friendid and the caller friends (both sides call it once the request is accepted); answers the caller's friends. */
    private Object addFriend(Call call) {
        Map<String, Object> done = relation(call, (me, other) -> {
            friendsOf(me).putIfAbsent(other, new Friend());
            friendsOf(other).putIfAbsent(me, new Friend());
        });
        if (!Integer.valueOf(2000).equals(done.get("code"))) {
            return done;
        }
        int me = call.user().uid;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Friend> entry : friendsOf(me).entrySet()) {
            Store.User friend = store.byUid(entry.getKey());
            if (friend != null && friendsOf(friend.uid).containsKey(me)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("fid", friend.uid);
                row.put("avatar", friend.avatar);
                row.put("nickname", SocialApi.displayName(friend));
                row.put("mark", entry.getValue().mark);
                list.add(row);
            }
        }
        return Backend.ok("friList", list);
    }

    private static String pair(int a, int b) {
        return Math.min(a, b) + " " + Math.max(a, b);
    }

    /** The caller and fid exchanged their mobile, QQ or WeChat (sharemobile / shareqq / shareweixin = 1). */
    private Object share(Call call) {
        Store.User me = call.user();
        if (me == null) {
            return Backend.loggedOut();
        }
        Store.User other = store.byUid(call.getInt("fid", 0));
        if (other == null || other.uid == me.uid) {
            return Backend.fail(1003, "没有这个用户");
        }
        Set<String> kinds = exchanged.computeIfAbsent(pair(me.uid, other.uid), k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
        for (String kind : new String[]{"mobile", "qq", "weixin"}) {
            if ("1".equals(call.get("share" + kind))) {
                kinds.add(kind);
            }
        }
        return Backend.ok();
    }

    /** Everyone the caller exchanged details with, with the details exchanged. */
    private Object contacts(Call call) {
        Store.User me = call.user();
        if (me == null) {
            return Backend.loggedOut();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : exchanged.entrySet()) {
            String[] uids = entry.getKey().split(" ");
            int other = Integer.parseInt(uids[0]) == me.uid ? Integer.parseInt(uids[1]) : Integer.parseInt(uids[1]) == me.uid ? Integer.parseInt(uids[0]) : 0;
            Store.User user = store.byUid(other);
            if (user != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("nickname", SocialApi.displayName(user));
                row.put("avatar", user.avatar);
                row.put("mobile", entry.getValue().contains("mobile") ? user.mobile : "");
                row.put("qq", entry.getValue().contains("qq") ? user.qq : "");
                row.put("weixin", entry.getValue().contains("weixin") ? user.weixin : "");
                list.add(row);
            }
        }
        return Backend.ok("friendsContactBodyList", list);
    }

    /** The account of a mobile number, for adding it as a friend. */
    private Object byMobile(Call call) {
        if (call.user() == null) {
            return Backend.loggedOut();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Store.User user = store.byMobile(call.get("mobile", "").trim());
        if (user != null) {
            // unset names are left out: the screen shows the mobile number for a missing nickname
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", user.uid);
            row.put("mobile", user.mobile);
            for (String[] field : new String[][]{{"nickname", user.nickname}, {"name", user.name}, {"avatar", user.avatar}}) {
                if (!field[1].isEmpty()) {
                    row.put(field[0], field[1]);
                }
            }
            list.add(row);
        }
        return Backend.ok("myinfoList", list);
    }
}
