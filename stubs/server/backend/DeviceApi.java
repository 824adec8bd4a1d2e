/* Part of the backend stand-in (see Backend): devices, their binding, sharing, loss reports and timers, and the pushes to the app. */
package backend;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The device calls of the app (service-api and cloud-api, BaseResult replies), its timer and binding calls
 * (social-api, NetWorkResult), the hotspot fast link (www.device-cloud.example:32413/link/fastLinkApp), and what
 * the devices themselves report ("iot" calls: see WifiDevice). A device joins its owner by the uid it finds in the
 * Wi-Fi password the app broadcasts; the app then learns its token by MQTT (type B on the uid's topic) or by
 * polling requestAppUserDevice with the binding token it asked for.
 */
public final class DeviceApi implements Backend.Api {

    static final int LINK_PORT = 32413;
    /** Shared users a device may have besides its owner (the app's "最多只能分享给4人"). */
    static final int MAX_SHARES = 4;
    /** How long a fast-link request waits for a device in link mode. */
    static final long LINK_WINDOW_MS = 2 * 60 * 1000;

    /** A product model: what the app shows of a device of that model. A catalogue set up at start. */
    static final class Product {
        final String model, name, brand, logo, href, pic, webUrl, circleid;

        Product(String model, String name, String brand, String logo, String href, String pic, String webUrl, String circleid) {
            this.model = model;
            this.name = name;
            this.brand = brand;
            this.logo = logo;
            this.href = href;
            this.pic = pic;
            this.webUrl = webUrl;
            this.circleid = circleid;
        }
    }

    static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("ZS-1", new Product("ZS-1", "智能插座", "Zalbenix", "logo/zs-1.png", "/resource/page/socket/index.html",
                "adv/zs-1.png", "http://shop.example/zs-1", "1"));
        // the hardware-less device the app creates itself (bindingUndevice type 99)
        PRODUCTS.put("99", new Product("99", "广告设备", "Zalbenix", "logo/ad.png", "/resource/page/adMachine/index.html",
                null, null, "2"));
    }

    /** One timer entry, as ClockListVos carries it. */
    static final class Clock {
        String id, deviceToken, flag, type, stime, repeat, success;
        int status, outStatus;
        Integer dptId, seq, ctime, updtime;
        Long groupId;
    }

    static final class Device {
        int id;
        String token;
        String bssid;
        Product product;
        String name;
        int owner;
        int devstatus = 3;
        boolean online;
        String addr, lat, lng, background;
        /** Shared users: 2 offered and not yet taken, 1 taken. */
        final Map<Integer, Integer> shares = Collections.synchronizedMap(new LinkedHashMap<Integer, Integer>());
        final List<Map<String, Object>> history = new CopyOnWriteArrayList<>();
        final Map<String, Clock> clocks = new ConcurrentHashMap<>();

        boolean usedBy(int uid) {
            return uid == owner || Integer.valueOf(1).equals(shares.get(uid));
        }
    }

    /** A binding the app started (requestBindingToken): the device bound for that user afterwards. */
    static final class Binding {
        int uid;
        String deviceToken;
    }

    private static volatile DeviceApi running;

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final AtomicInteger nextClock = new AtomicInteger(1);
    private final Map<Integer, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, Binding> bindings = new ConcurrentHashMap<>();
    /** Fast-link requests: uid -> when asked. */
    private final Map<Integer, Long> links = new ConcurrentHashMap<>();
    private Store store;
    private MqttClient mqtt;

    /** The devices a user has (own ones and those shared with them, offered ones too), as DeviceInfoList reads them. */
    public static List<Map<String, Object>> devicesOf(int uid) {
        return running == null ? new ArrayList<Map<String, Object>>() : running.list(uid, true);
    }

    /** The devices a user uses (own ones and those shared with them and taken), as DeviceInfoList reads them. */
    public static List<Map<String, Object>> devicesUsedBy(int uid) {
        return running == null ? new ArrayList<Map<String, Object>>() : running.list(uid, false);
    }

    /** How many devices are offered to a user and not yet taken. */
    public static int pendingShares(int uid) {
        int n = 0;
        if (running != null) {
            for (Device d : running.devices.values()) {
                n += Integer.valueOf(2).equals(d.shares.get(uid)) ? 1 : 0;
            }
        }
        return n;
    }

    @Override
    public void register(Backend backend) {
        running = this;
        store = backend.store;
        String s = "service-api";
        backend.on(s, "deviceManager", this::deviceManager);
        backend.on(s, "getNoBandDeviceCount", c -> {
            Store.User user = user(c);
            return user == null ? Backend.loggedOut() : Backend.counted(pendingShares(user.uid));
        });
        backend.on(s, "deviceManagerDetail", c -> used(c, this::detail));
        backend.on(s, "getDeviceBandUser", c -> used(c, this::bandUsers));
        backend.on(s, "getFriendinfoByMobile", this::byMobile);
        backend.on(s, "shareToFriend", c -> owned(c, this::share));
        backend.on(s, "getEnableShareFriend", c -> owned(c, this::shareable));
        backend.on(s, "friendBand", this::takeShare);
        backend.on(s, "removeDevice", this::remove);
        // the QR screen cancels a share over HTTPS (www.device-share.example:32086/device-api/api/app/removeDevice)
        backend.on("device-api", "removeDevice", this::remove);
        backend.listen("www.device-share.example", Backend.PORT, true);
        backend.on(s, "deviceReportLoss", c -> owned(c, (call, u, d) -> {
            d.devstatus = 5;
            log(d, u, "挂失");
            return Backend.ok();
        }));
        backend.on(s, "updMasterAddr", c -> owned(c, (call, u, d) -> {
            d.addr = call.get("addr");
            d.lat = call.get("lat");
            d.lng = call.get("lng");
            return Backend.ok();
        }));
        backend.on(s, "updBackgroundForDevice", c -> used(c, (call, u, d) -> {
            d.background = call.get("backgroundurl");
            return Backend.ok();
        }));
        backend.on(s, "bindingUndevice", this::undevice);
        backend.on(s, "machine/newWaterMachine", c -> used(c, (call, u, d) -> Backend.ok()));
        backend.on(s, "plant/feedback", c -> used(c, this::feedback));
        for (String family : new String[]{s, "cloud-api"}) {
            backend.on(family, "deviceRename", c -> owned(c, this::rename));
            backend.on(family, "cancelReportLoss", c -> owned(c, this::cancelLoss));
        }
        backend.on("cloud-api", "getDeviceStatus", c -> used(c, (call, u, d) -> Backend.ok("deviceStatusBody",
                Backend.obj("devstatus", d.devstatus, "onlinestatu", d.online ? 1 : 0))));
        String t = "social-api";
        backend.on(t, "requestBindingToken", this::bindingToken);
        backend.on(t, "requestAppUserDevice", this::boundDevice);
        backend.on(t, "fetchClocks", c -> timers(c, this::clocks));
        backend.on(t, "saveClockList", c -> timers(c, this::saveClocks));
        backend.on(t, "deleteTiming", c -> timers(c, (call, u, d) -> d.clocks.remove(call.get("id", "")) == null
                ? Backend.netFail("0013", "定时不存在") : Backend.net()));
        backend.on(t, "setTimingStatus", c -> timers(c, (call, u, d) -> setClocks(d, call.getInt("status", 0), true,
                call.get("coid"), call.get("ccid"))));
        backend.on(t, "saveTiming", c -> timers(c, (call, u, d) -> setClocks(d, call.getInt("status", 0), false, call.get("id"))));
        backend.on("link", "/link/fastLinkApp", this::fastLink);
        backend.on("iot", "bind", c -> bind(c, c.getInt("uid", 0)));
        backend.on("iot", "link", this::linkMode);
        backend.on("iot", "status", this::status);
        backend.on("operator", "device/devstatus", c -> {
            Device d = byToken(c.get("deviceToken"));
            d.devstatus = c.getInt("devstatus", d.devstatus);
            return Backend.ok();
        });
        // port 32413 of www.device-cloud.example (the fast link) answers the backend's calls too
        backend.listen("www.device-cloud.example", LINK_PORT, true);
    }

    // ---- helpers

    interface DeviceHandler {
        Object handle(Call call, Store.User user, Device device) throws Exception;
    }

    /** The session's user; some screens send the uid of another user, so the token alone names the caller. */
    private Store.User user(Call call) {
        return store.session(null, call.token());
    }

    private Device byToken(String token) {
        for (Device d : devices.values()) {
            if (d.token.equals(token)) {
                return d;
            }
        }
        return null;
    }

    /** The device a call names by deviceid, or by its token (devicetoken, devToken or deviceToken). */
    private Device device(Call call) {
        Device d = devices.get(call.getInt("deviceid", 0));
        return d != null ? d : byToken(call.get("devicetoken", call.get("devToken", call.get("deviceToken", ""))));
    }

    private Object used(Call call, DeviceHandler handler) throws Exception {
        return access(call, handler, false);
    }

    private Object owned(Call call, DeviceHandler handler) throws Exception {
        return access(call, handler, true);
    }

    private Object access(Call call, DeviceHandler handler, boolean owner) throws Exception {
        Store.User user = user(call);
        if (user == null) {
            return Backend.loggedOut();
        }
        Device d = device(call);
        if (d == null || !d.usedBy(user.uid)) {
            return Backend.fail(4004, "设备不存在");
        }
        if (owner && d.owner != user.uid) {
            return Backend.fail(4003, "您是分享者，无此权限");
        }
        synchronized (d) {
            return handler.handle(call, user, d);
        }
    }

    private String nick(int uid) {
        Store.User u = store.byUid(uid);
        return u == null ? "" : !u.nickname.isEmpty() ? u.nickname : !u.name.isEmpty() ? u.name : u.mobile;
    }

    private void log(Device d, Store.User user, String operate) {
        d.history.add(0, Backend.obj("nickname", nick(user.uid), "operate", operate, "createdtime", (int) (System.currentTimeMillis() / 1000)));
    }

    private Map<String, Object> info(Device d, int viewer) {
        Product p = d.product;
        Integer share = d.shares.get(viewer);
        return Backend.obj("id", d.id, "deviceid", d.id, "deviceToken", d.token, "pt_name", d.name, "pt_model", p.model,
                "brandname", p.brand, "logo", p.logo, "pic", p.pic, "webUrl", p.webUrl, "href", p.href, "circleid", p.circleid,
                "flag", d.owner == viewer ? 1 : 2, "status", d.owner == viewer || share == null ? 1 : share,
                "onlinestat", d.online ? 1 : 0, "devstatus", d.devstatus);
    }

    private List<Map<String, Object>> list(int uid, boolean offered) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : new java.util.TreeMap<>(devices).values()) {
            if (d.usedBy(uid) || (offered && d.shares.containsKey(uid))) {
                list.add(info(d, uid));
            }
        }
        return list;
    }

    // ---- service-api

    /** The caller's devices, or (uid of someone else, from a friend's space) the devices that user uses. */
    private Object deviceManager(Call call) {
        Store.User user = user(call);
        if (user == null) {
            return Backend.loggedOut();
        }
        int uid = call.getInt("uid", user.uid);
        return Backend.ok("deviceInfoBodyList", list(uid, uid == user.uid));
    }

    private Object detail(Call call, Store.User user, Device d) {
        List<Map<String, Object>> users = new ArrayList<>();
        users.add(Backend.obj("uid", d.owner, "nickname", nick(d.owner), "flag", 1, "deviceId", d.id));
        for (Integer uid : new ArrayList<>(d.shares.keySet())) {
            users.add(Backend.obj("uid", uid, "nickname", nick(uid), "flag", 2, "deviceId", d.id));
        }
        return Backend.ok("deviceremark", d.addr, "devManagerInfoBodyList", users, "devBandHistoryInfoBodyList", d.history);
    }

    private Object bandUsers(Call call, Store.User user, Device d) {
        List<Map<String, Object>> users = new ArrayList<>();
        List<Integer> uids = new ArrayList<>(d.shares.keySet());
        uids.add(0, d.owner);
        for (int uid : uids) {
            Store.User u = store.byUid(uid);
            users.add(Backend.obj("appUserId", uid, "avatar", u == null ? "" : u.avatar, "nickname", nick(uid)));
        }
        return Backend.ok("bandUserList", users);
    }

    private Object byMobile(Call call) {
        if (user(call) == null) {
            return Backend.loggedOut();
        }
        Store.User u = store.byMobile(call.get("mobile", ""));
        List<Map<String, Object>> found = new ArrayList<>();
        if (u != null) {
            found.add(Backend.obj("uid", u.uid, "nickname", u.nickname, "name", u.name, "mobile", u.mobile, "avatar", u.avatar));
        }
        return Backend.ok("myinfoList", found);
    }

    private Object share(Call call, Store.User user, Device d) {
        List<Integer> add = new ArrayList<>();
        for (String id : call.get("friendids", "").split(",")) {
            Store.User friend = id.trim().isEmpty() ? null : store.byUid(Integer.parseInt(id.trim()));
            if (friend == null && !id.trim().isEmpty()) {
                return Backend.fail(4004, "用户不存在");
            }
            if (friend != null && friend.uid != d.owner && !d.shares.containsKey(friend.uid) && !add.contains(friend.uid)) {
                add.add(friend.uid);
            }
        }
        if (add.isEmpty()) {
            return Backend.fail(4001, "请选择要分享的用户");
        }
        if (d.shares.size() + add.size() > MAX_SHARES) {
            return Backend.fail(4005, "分享人数超过限制,最多只能分享给" + MAX_SHARES + "人");
        }
        for (int uid : add) {
            d.shares.put(uid, 2);
            log(d, user, "分享给" + nick(uid));
        }
        return Backend.ok();
    }

    /** The caller's friends the device is not shared with yet; the message is their number. */
    private Object shareable(Call call, Store.User user, Device d) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int fid : ChatApi.friendIds(user.uid)) {
            Store.User f = store.byUid(fid);
            if (f != null && !d.shares.containsKey(fid)) {
                list.add(Backend.obj("fid", fid, "name", f.name, "nickname", f.nickname, "avatar", f.avatar));
            }
        }
        Map<String, Object> reply = Backend.counted(list.size());
        reply.put("friList", list);
        return reply;
    }

    /** The user takes (isband 1) or turns down (2) a device offered to them. */
    private Object takeShare(Call call) {
        Store.User user = user(call);
        if (user == null) {
            return Backend.loggedOut();
        }
        Device d = device(call);
        if (d == null || !Integer.valueOf(2).equals(d.shares.get(user.uid))) {
            return Backend.fail(4004, "没有待接受的分享");
        }
        synchronized (d) {
            if ("1".equals(call.get("isband"))) {
                d.shares.put(user.uid, 1);
                log(d, user, "接受分享");
            } else {
                d.shares.remove(user.uid);
            }
        }
        return Backend.ok();
    }

    /** The owner unbinds a user (himself: the whole device), or a shared user leaves. */
    private Object remove(Call call) {
        Store.User user = user(call);
        if (user == null) {
            return Backend.loggedOut();
        }
        Device d = device(call);
        int target = call.getInt("uid", user.uid);
        if (d == null || !(d.owner == user.uid || (target == user.uid && d.shares.containsKey(user.uid)))) {
            return Backend.fail(4004, "设备不存在");
        }
        synchronized (d) {
            if (target == d.owner) {
                d.owner = 0;
                d.shares.clear();
                d.clocks.clear();
                d.devstatus = 3;
                d.name = d.product.name;
            } else if (d.shares.remove(target) == null) {
                return Backend.fail(4004, "该用户未绑定此设备");
            }
            log(d, store.byUid(target), "解绑");
        }
        return Backend.ok();
    }

    private Object rename(Call call, Store.User user, Device d) {
        if (call.get("devicename", "").trim().isEmpty()) {
            return Backend.fail(4001, "设备名称不能为空");
        }
        d.name = call.get("devicename").trim();
        return Backend.ok();
    }

    private Object cancelLoss(Call call, Store.User user, Device d) {
        if (d.devstatus != 5) {
            return Backend.fail(4005, "设备未挂失");
        }
        d.devstatus = 3;
        log(d, user, "取消挂失");
        return Backend.ok();
    }

    /** A device without hardware (type 99) the user creates by name. */
    private Object undevice(Call call) {
        Store.User user = user(call);
        if (user == null) {
            return Backend.loggedOut();
        }
        if (!"99".equals(call.get("type")) || call.get("devicename", "").trim().isEmpty()) {
            return Backend.fail(4001, "设备信息不完整");
        }
        Device d = newDevice(null, PRODUCTS.get("99"));
        d.name = call.get("devicename").trim();
        d.owner = user.uid;
        d.online = true;
        d.addr = call.get("addr");
        d.lat = call.get("lat");
        d.lng = call.get("lng");
        log(d, user, "添加");
        return Backend.ok();
    }

    private Object feedback(Call call, Store.User user, Device d) {
        if (call.get("desc", "").isEmpty() || call.get("name", "").isEmpty()) {
            return Backend.fail(4001, "请填写反馈标题和内容");
        }
        return Backend.ok();
    }

    // ---- social-api: binding and timers

    private Object bindingToken(Call call) {
        Store.User user = user(call);
        if (user == null) {
            return SocialApi.notLoggedIn();
        }
        Binding b = new Binding();
        b.uid = user.uid;
        String token = UUID.randomUUID().toString().replace("-", "");
        bindings.put(token, b);
        return Backend.net("bindingToken", token);
    }

    /** The token of the device bound under a binding token, or none yet. */
    private Object boundDevice(Call call) {
        Store.User user = user(call);
        if (user == null) {
            return SocialApi.notLoggedIn();
        }
        Binding b = bindings.get(call.get("bindingToken", ""));
        if (b == null || b.uid != user.uid) {
            return Backend.netFail("0013", "绑定已失效");
        }
        return Backend.net("deviceToken", b.deviceToken);
    }

    private Object timers(Call call, DeviceHandler handler) throws Exception {
        Store.User user = user(call);
        if (user == null) {
            return SocialApi.notLoggedIn();
        }
        Device d = byToken(call.get("deviceToken", ""));
        if (d == null || !d.usedBy(user.uid)) {
            return Backend.netFail("0013", "设备不存在");
        }
        synchronized (d) {
            return handler.handle(call, user, d);
        }
    }

    /** The device's timers of one kind (flag), of the channel (seq, dptId) when the call names one. */
    private Object clocks(Call call, Store.User user, Device d) {
        List<Clock> list = new ArrayList<>();
        for (Clock c : d.clocks.values()) {
            if (call.get("flag", "").equals(c.flag) && (call.get("seq") == null || String.valueOf(c.seq).equals(call.get("seq")))
                    && (call.get("dptId") == null || String.valueOf(c.dptId).equals(call.get("dptId")))) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Integer.parseInt(a.id) - Integer.parseInt(b.id));
        return Backend.net("clockListVos", list);
    }

    /** Adds the entries without id and replaces those with one; all must be valid first. */
    private Object saveClocks(Call call, Store.User user, Device d) {
        List<Clock> list;
        try {
            list = Backend.GSON.fromJson(call.get("clockList", ""), new TypeToken<List<Clock>>() {
            }.getType());
        } catch (JsonParseException e) {
            list = null;
        }
        if (list == null || list.isEmpty()) {
            return Backend.netFail("0012", "参数clockList不能为空");
        }
        for (Clock c : list) {
            if (c.stime == null || !c.stime.matches("([01]\\d|2[0-3])[0-5]\\d")) {
                return Backend.netFail("0010", "参数stime格式错误: " + c.stime);
            }
            if (!"O".equals(c.type) && !"C".equals(c.type) || !"1".equals(c.flag) && !"2".equals(c.flag) && !"3".equals(c.flag)) {
                return Backend.netFail("0011", "参数type/flag必须为有效的枚举值");
            }
            if (c.id != null && !c.id.isEmpty() && !d.clocks.containsKey(c.id)) {
                return Backend.netFail("0013", "定时不存在");
            }
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        for (Clock c : list) {
            Clock old = c.id == null || c.id.isEmpty() ? null : d.clocks.get(c.id);
            c.id = old != null ? old.id : String.valueOf(nextClock.getAndIncrement());
            c.ctime = old != null ? old.ctime : now;
            c.updtime = now;
            c.deviceToken = d.token;
            d.clocks.put(c.id, c);
        }
        return Backend.net();
    }

    /** Switches entries: the whole row (outStatus) or one entry (status). */
    private Object setClocks(Device d, int status, boolean row, String... ids) {
        boolean found = false;
        for (String id : ids) {
            Clock c = id == null ? null : d.clocks.get(id);
            if (c != null) {
                found = true;
                if (row) {
                    c.outStatus = status;
                } else {
                    c.status = status;
                }
                c.updtime = (int) (System.currentTimeMillis() / 1000);
            }
        }
        return found ? Backend.net() : Backend.netFail("0013", "定时不存在");
    }

    // ---- the devices' side

    private Device newDevice(String bssid, Product product) {
        Device d = new Device();
        d.id = nextId.getAndIncrement();
        d.token = "D" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        d.bssid = bssid;
        d.product = product;
        d.name = product.name;
        devices.put(d.id, d);
        return d;
    }

    /**
     * A device that joined Wi-Fi binds to the user whose uid came with the password (bssid, model, uid); a device
     * bound to someone else refuses. The user's open bindings get its token, and the app is told by MQTT.
     */
    private synchronized Object bind(Call call, int uid) {
        Store.User user = store.byUid(uid);
        Product product = PRODUCTS.get(call.get("model", ""));
        if (user == null || product == null || call.get("bssid", "").isEmpty()) {
            return Backend.fail(4001, "绑定信息不完整");
        }
        Device d = null;
        for (Device each : devices.values()) {
            d = call.get("bssid").equals(each.bssid) ? each : d;
        }
        if (d != null && d.owner != 0 && d.owner != uid) {
            publish(String.valueOf(uid), "B", "error");
            return Backend.fail(4005, "设备已被他人绑定");
        }
        if (d == null) {
            d = newDevice(call.get("bssid"), product);
        }
        if (d.owner == 0) {
            d.owner = uid;
            log(d, user, "绑定");
        }
        d.online = true;
        for (Binding b : bindings.values()) {
            if (b.uid == uid && b.deviceToken == null) {
                b.deviceToken = d.token;
            }
        }
        publish(String.valueOf(uid), "B", d.token);
        return Backend.ok("deviceToken", d.token);
    }

    /** The app asks the cloud to take the next device in link mode for its user (H5Result: returnCode 2000). */
    private Object fastLink(Call call) {
        Store.User user = user(call);
        if (user == null) {
            return Backend.obj("returnCode", 100, "returnMsg", "请先登录");
        }
        links.put(user.uid, System.currentTimeMillis());
        return Backend.obj("returnCode", 2000, "returnMsg", "");
    }

    /** A device in link mode binds to the user who asked for a fast link last (within the window). */
    private Object linkMode(Call call) {
        int uid = 0;
        long newest = System.currentTimeMillis() - LINK_WINDOW_MS;
        for (Map.Entry<Integer, Long> e : links.entrySet()) {
            if (e.getValue() > newest) {
                newest = e.getValue();
                uid = e.getKey();
            }
        }
        if (uid == 0) {
            return Backend.fail(4004, "没有等待连接的用户");
        }
        links.remove(uid);
        return bind(call, uid);
    }

    /** A device goes online or offline (online 1/0); the app hears it as type C on the device's topic. */
    private Object status(Call call) {
        Device d = byToken(call.get("deviceToken", ""));
        if (d == null) {
            return Backend.fail(4004, "设备不存在");
        }
        d.online = "1".equals(call.get("online"));
        publish(d.token, "C", d.online ? "1" : "0");
        return Backend.ok();
    }

    /** Sends {type, content} to an MQTT topic (a uid or a device token). */
    private synchronized void publish(String topic, String type, String content) {
        try {
            if (mqtt == null || !mqtt.isConnected()) {
                Broker.ensureStarted();
                mqtt = Broker.connect("backend-");
            }
            mqtt.publish(topic, Backend.GSON.toJson(Backend.obj("type", type, "content", content)).getBytes("UTF-8"), 1, false);
        } catch (MqttException | IOException e) {
            System.err.println("backend: no MQTT push to " + topic + ": " + e);
        }
    }
}
