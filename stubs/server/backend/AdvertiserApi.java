/*
 * Part of the backend stand-in (see Backend): the ad and work-order side: user roles, advertisers' ads with the
 * machines that play them and their play counts, installers' work orders and device repair requests.
 * Roles, ads, machines, plays and orders come from the operator's console
 * and the machines themselves, not from the app: the "operator" calls below stand for those.
 */
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;

public final class AdvertiserApi implements Backend.Api {

    /** An ad machine where it stands (the LocationEntities fields). */
    static final class Machine {
        String deviceid;
        String lat;
        String lng;
        String address;
        String street;
        String position;
    }

    /** An advertiser's ad, the machines showing it and its plays per machine and day. */
    static final class Ad {
        String id;
        int owner;
        String sourceName;
        String date;
        final Map<String, Map<LocalDate, Integer>> plays = new ConcurrentHashMap<>();
    }

    /** A work order of an installer (type 1 install, 2 repair, 3 data replace; status 1 open, 3 done, 4 failed). */
    static final class WorkOrder {
        String id;
        transient int installer;
        Integer type;
        Integer status = 1;
        String model;
        String address;
        String street;
        String position;
        String conter;
        String pics;
        String desc;
    }

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, List<String>> roles = new ConcurrentHashMap<>();
    private final Map<String, Machine> machines = new ConcurrentHashMap<>();
    private final Map<String, Ad> ads = new ConcurrentHashMap<>();
    private final Map<String, WorkOrder> orders = new ConcurrentHashMap<>();
    /** The repair companies a device owner may choose: a catalogue the app only reads, set up at start. */
    private final List<Map<String, String>> companies = new ArrayList<>();
    /** The last repair request per device id. */
    private final Map<String, Map<String, String>> repairs = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        companies.add(company("1", "城东维修中心", "东城路1号", "王工", "01080000001"));
        companies.add(company("2", "城西维修中心", "西城路2号", "李工", "01080000002"));
        String s = "service-api";
        backend.on(s, "adUser/type", call -> call.user() == null ? Backend.loggedOut()
                : Backend.ok("list", new ArrayList<>(roles.getOrDefault(call.user().uid, new ArrayList<String>()))));
        backend.on(s, "machine/listmachine", call -> machineList(call, null, false));
        backend.on(s, "machine/selectmachine", call -> machineList(call, null, true));
        backend.on(s, "machine/selectposition", call -> machineList(call, m -> m.address.equals(call.get("address")), false));
        // the search: machines whose id is, or whose place holds, the text typed
        backend.on(s, "machine/selectMachineByid", call -> machineList(call, m -> !call.get("address", "").isEmpty()
                && (m.deviceid.equals(call.get("address")) || (m.address + m.street + m.position).contains(call.get("address"))), true));
        backend.on(s, "machine/selectAdresource", this::adList);
        backend.on(s, "machine/getResource", call -> ownAd(call, ad -> statistics(call, ad)));
        backend.on(s, "machine/selectDayDetail", call -> {
            LocalDate day = LocalDate.parse(call.get("day", ""), DateTimeFormatter.ofPattern("yyyy-M-d"));
            return ownAd(call, ad -> playDetail(ad, day));
        });
        backend.on(s, "machine/selectAllDetail", call -> ownAd(call, ad -> playDetail(ad, null)));
        backend.on(s, "workOrder/counts", this::orderCounts);
        backend.on(s, "workOrder/listType", this::orderList);
        backend.on(s, "workOrder/conter", call -> {
            WorkOrder order = order(call);
            return order == null ? Backend.fail(4004, "工单不存在") : Backend.ok("workOrderListEntity", order);
        });
        backend.on(s, "workOrder/update", this::orderUpdate);
        backend.on(s, "getRepairCompany", call -> call.user() == null ? Backend.loggedOut()
                : Backend.ok("repairCompanyBodyList", companies));
        backend.on(s, "deviceRepair", this::repair);
        for (String family : new String[]{s, "cloud-api"}) {
            backend.on(family, "getRepairInfo", this::repairInfo);
        }
        registerOperator(backend);
    }

    private static Map<String, String> company(String id, String name, String address, String person, String phone) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("repairId", id);
        c.put("company", name);
        c.put("address", address);
        c.put("contactperson", person);
        c.put("contactphone", phone);
        return c;
    }

    private List<Ad> adsOf(Store.User user) {
        List<Ad> own = new ArrayList<>();
        for (Ad ad : ads.values()) {
            if (ad.owner == user.uid) {
                own.add(ad);
            }
        }
        own.sort((a, b) -> Integer.parseInt(a.id) - Integer.parseInt(b.id));
        return own;
    }

    /** The machines showing the caller's ads that pass the filter; one per address when byAddress. */
    private Object machineList(Call call, Predicate<Machine> filter, boolean byAddress) {
        Store.User user = call.user();
        if (user == null) {
            return Backend.loggedOut();
        }
        Map<String, Machine> found = new LinkedHashMap<>();
        for (Ad ad : adsOf(user)) {
            for (String deviceid : new TreeMap<>(ad.plays).keySet()) {
                Machine m = machines.get(deviceid);
                if (m != null && (filter == null || filter.test(m))) {
                    found.putIfAbsent(byAddress ? m.address : m.deviceid, m);
                }
            }
        }
        return Backend.ok("entities", new ArrayList<>(found.values()));
    }

    private Object adList(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Backend.loggedOut();
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Ad ad : adsOf(user)) {
            list.add(times(ad, null));
        }
        return Backend.ok("resourceEntity", list);
    }

    /** An ad as ShowTimesEntity: id, name, the dates it runs and, when given, its plays of all time. */
    private static Map<String, String> times(Ad ad, Integer all) {
        Map<String, String> entity = new LinkedHashMap<>();
        entity.put("id", ad.id);
        entity.put("sourceName", ad.sourceName);
        entity.put("date", ad.date);
        if (all != null) {
            entity.put("sunAll", String.valueOf(all));
        }
        return entity;
    }

    /** Hands the caller's own ad that the call names (rid) to work; refuses a guest and another's or no ad. */
    private Object ownAd(Call call, Function<Ad, Object> work) {
        Store.User user = call.user();
        if (user == null) {
            return Backend.loggedOut();
        }
        Ad ad = ads.get(call.get("rid", ""));
        if (ad == null || ad.owner != user.uid) {
            return Backend.fail(4004, "广告不存在");
        }
        return work.apply(ad);
    }

    /** The plays of one ad on each day of a month ("M-d" keys), with its all-time total. */
    private Object statistics(Call call, Ad ad) {
        LocalDate first = LocalDate.of(call.getInt("year", 0), call.getInt("month", 0), 1);
        Map<String, Map<String, String>> days = new LinkedHashMap<>();
        int all = 0;
        for (LocalDate day = first; day.getMonth() == first.getMonth(); day = day.plusDays(1)) {
            int sum = 0;
            for (Map<LocalDate, Integer> perDay : ad.plays.values()) {
                sum += perDay.getOrDefault(day, 0);
            }
            Map<String, String> times = new LinkedHashMap<>();
            times.put("sum", String.valueOf(sum));
            days.put(day.getMonthValue() + "-" + day.getDayOfMonth(), times);
        }
        for (Map<LocalDate, Integer> perDay : ad.plays.values()) {
            for (int n : perDay.values()) {
                all += n;
            }
        }
        return Backend.ok("map", days, "resourceentity", times(ad, all));
    }

    /** Per machine showing the ad: where it stands and how often it played on the day (or ever). */
    private Object playDetail(Ad ad, LocalDate day) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, Map<LocalDate, Integer>> e : new TreeMap<>(ad.plays).entrySet()) {
            int count = 0;
            for (Map.Entry<LocalDate, Integer> play : e.getValue().entrySet()) {
                if (day == null || day.equals(play.getKey())) {
                    count += play.getValue();
                }
            }
            Machine m = machines.get(e.getKey());
            if (count > 0 && m != null) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("deviceid", m.deviceid);
                row.put("address", m.address + m.street + m.position);
                row.put("displaycount", String.valueOf(count));
                rows.add(row);
            }
        }
        return Backend.ok("dAayResourceEntity", rows);
    }

    private List<WorkOrder> ordersOf(Store.User user) {
        List<WorkOrder> own = new ArrayList<>();
        for (WorkOrder order : orders.values()) {
            if (order.installer == user.uid) {
                own.add(order);
            }
        }
        own.sort((a, b) -> Integer.parseInt(a.id) - Integer.parseInt(b.id));
        return own;
    }

    private WorkOrder order(Call call) {
        Store.User user = call.user();
        WorkOrder order = orders.get(call.get("id", ""));
        return user == null || order == null || order.installer != user.uid ? null : order;
    }

    /** The installer's open orders per type. */
    private Object orderCounts(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Backend.loggedOut();
        }
        int[] open = new int[4];
        for (WorkOrder order : ordersOf(user)) {
            if (order.status == 1 || order.status == 2) {
                open[order.type]++;
            }
        }
        return Backend.ok("install", open[1], "repair", open[2], "dataReplace", open[3]);
    }

    /** One page (10 a page, "pano" from 1) of the installer's orders of a type and status. */
    private Object orderList(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Backend.loggedOut();
        }
        List<WorkOrder> matching = new ArrayList<>();
        for (WorkOrder order : ordersOf(user)) {
            if (order.type == call.getInt("type", 0) && order.status == call.getInt("status", 0)) {
                matching.add(order);
            }
        }
        int from = Math.max(0, (call.getInt("pano", 1) - 1) * 10);
        return Backend.ok("workOrderListEntity", new ArrayList<>(matching.subList(Math.min(from, matching.size()),
                Math.min(from + 10, matching.size()))));
    }

    /** Closes an order as done (3, with the photo keys) or failed (4, the description being the reason). */
    private Object orderUpdate(Call call) {
        if (call.user() == null) {
            return Backend.loggedOut();
        }
        WorkOrder order = order(call);
        int status = call.getInt("status", 0);
        if (order == null) {
            return Backend.fail(4004, "工单不存在");
        }
        if (order.status == 3 || (status != 3 && status != 4)) {
            return Backend.fail(4005, "工单状态不可更改");
        }
        if (status == 3 && call.get("pics", "").isEmpty()) {
            return Backend.fail(4006, "请上传安装照片");
        }
        order.status = status;
        order.desc = call.get("desc");
        if (status == 4) {
            order.conter = order.desc;
        } else {
            order.pics = call.get("pics");
        }
        return Backend.ok();
    }

    private Object repair(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Backend.loggedOut();
        }
        Map<String, String> company = null;
        for (Map<String, String> c : companies) {
            if (c.get("repairId").equals(call.get("repaircompanyid"))) {
                company = c;
            }
        }
        if (company == null) {
            return Backend.fail(4004, "维修公司不存在");
        }
        Map<String, String> request = new LinkedHashMap<>(company);
        request.put("desc", call.get("describe"));
        request.put("address", call.get("address"));
        request.put("phone", call.get("phone"));
        request.put("uid", String.valueOf(user.uid));
        repairs.put(call.get("deviceid", ""), request);
        return Backend.ok();
    }

    /** The company in charge of a device's repair: the one of its last request, else the first of the catalogue. */
    private Object repairInfo(Call call) {
        if (call.user() == null) {
            return Backend.loggedOut();
        }
        Map<String, String> request = repairs.get(call.get("deviceid", ""));
        Map<String, Object> info = new LinkedHashMap<>();
        Map<String, String> from = request != null ? request : companies.get(0);
        info.put("company", from.get("company"));
        info.put("contactphone", from.get("contactphone"));
        info.put("desc", request == null ? null : request.get("desc"));
        return Backend.ok("repairInfoBody", info);
    }

    /** The operator's console and the machines' reports (not the app's calls). */
    private void registerOperator(Backend backend) {
        String o = "operator";
        backend.on(o, "role", call -> {
            roles.computeIfAbsent(byMobile(call).uid, k -> new CopyOnWriteArrayList<>()).add(call.get("type"));
            return Backend.ok();
        });
        backend.on(o, "ad", call -> {
            Ad ad = new Ad();
            ad.id = String.valueOf(nextId.getAndIncrement());
            ad.owner = byMobile(call).uid;
            ad.sourceName = call.get("name");
            ad.date = call.get("date");
            ads.put(ad.id, ad);
            return Backend.ok("id", ad.id);
        });
        backend.on(o, "machine", call -> {
            Machine m = new Machine();
            m.deviceid = call.get("deviceid");
            m.lat = call.get("lat");
            m.lng = call.get("lng");
            m.address = call.get("address");
            m.street = call.get("street", "");
            m.position = call.get("position", "");
            machines.put(m.deviceid, m);
            return Backend.ok();
        });
        // a machine reports how often it showed an ad on a day ("yyyy-MM-dd")
        backend.on(o, "play", call -> {
            Ad ad = ads.get(call.get("rid"));
            ad.plays.computeIfAbsent(call.get("deviceid"), k -> new ConcurrentHashMap<>())
                    .merge(LocalDate.parse(call.get("day")), call.getInt("count", 0), Integer::sum);
            return Backend.ok();
        });
        backend.on(o, "workOrder", call -> {
            WorkOrder order = new WorkOrder();
            order.id = String.valueOf(nextId.getAndIncrement());
            order.installer = byMobile(call).uid;
            order.type = call.getInt("type", 1);
            order.model = call.get("model");
            order.address = call.get("address");
            order.street = call.get("street", "");
            order.position = call.get("position", "");
            orders.put(order.id, order);
            return Backend.ok("id", order.id);
        });
    }

    private Store.User byMobile(Call call) {
        Store.User user = call.backend.store.byMobile(call.get("mobile"));
        if (user == null) {
            throw new IllegalArgumentException("no account " + call.get("mobile"));
        }
        return user;
    }
}
