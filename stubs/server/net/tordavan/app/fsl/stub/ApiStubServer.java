/*
 * Stand-in for the app's cloud HTTP API (DpUrls.BASEURL, https://app.smarthome.example/API/...),
 * which cannot be had here. It keeps users, hardware with its members and share codes, equipment
 * with its statuses, areas, tasks, sent verification codes and operation logs in memory and
 * computes every answer from that state and the request. A run starts empty: register and login
 * fill it, and so do the seed methods (tests) or a seed file given to main.
 *
 * The app reaches it through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port()> (a request arrives with its absolute URL), and for https -Dhttps.proxyHost=127.0.0.1
 * -Dhttps.proxyPort=<httpsPort()>, which answers CONNECT and relays the tunnel to its HTTPS listener. That
 * serves the JVM's javax.net.ssl.keyStore, stubs/api-tls.p12 (a certificate for app.smarthome.example), which
 * the app trusts as its javax.net.ssl.trustStore (pom.xml sets both).
 *
 * Endpoints are entries of {@link #endpoints}: to serve another, write a handler over the state
 * below and register it with on(...) in the constructor. The log pages that the device screens open
 * (/API/opLogShow/, anfangLog/, lockLog/, lockWarn/) are plain HTML lists of the kept logs, and
 * /HOMEPRO/file/<name> answers a kept file (an avatar, an icon) by its stored name.
 *
 * It is the cloud of the gateway stand-in running in this JVM (GatewayStubServer.running): a bound
 * host takes the firmware that its gateway reports, and the gateway runs the scenes kept here and
 * reports its upgrades and its locks' unlocks and alarms.
 */
package net.tordavan.app.fsl.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class ApiStubServer {

    // ---------------------------------------------------------------- state

    public static class User {
        public String user_id, phone = "", password = "", name = "", headportrait = "", access_token = "",
                device_token = "", third_type = "", open_id = "";
    }

    public static class Hardware {
        public String hardware_id, hardware_no, title = "", hardware_type = "host", code, owner_id, old_version = "";
        /** user_id → is_op: "1" for the owner, "0" for users it was shared with. */
        public final Map<String, String> members = new LinkedHashMap<>();
    }

    public static class Equipment {
        public String equipment_id, hardware_id, equipment_no, type = "", title = "", subtitle = "", ico_num = "1",
                ico = "", remote = "", area_id = "", status_valve = "", delay_time = "", open_status = "2";
        /** A clothes rack's light (FF/00), its second status beside its mode. */
        public String light = "00";
    }

    public static class Area {
        public String area_id, hardware_id, area_name;
    }

    public static class Task {
        public String task_id, hardware_id, taskNum = "1", title = "", subtitle = "", ico_num = "1", ico = "",
                isOpen = "1", code = "", time = "";
        /** What the task sets when it runs: equipment_id, status ("1" on, "0" off), remote (the value). */
        public final List<Map<String, String>> conditions = new ArrayList<>();
    }

    public static class Product {
        public String product_id, type, name, url;
    }

    /** One step of a scene: what one piece of equipment does, after delay_time half-seconds. */
    public static class SceneStep {
        public String equipment_id, status_valve = "", delay_time = "0";
        public boolean checked;
    }

    public static class LogEntry {
        public long time;
        public String user_id, kind, hardware_no, equipment_no, title, status;
    }

    /** The stand-in started last in this JVM (the gateway stand-in reports to it), or null. */
    public static volatile ApiStubServer running;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Hardware> hardware = new LinkedHashMap<>();
    public final Map<String, Equipment> equipment = new LinkedHashMap<>();
    public final Map<String, Area> areas = new LinkedHashMap<>();
    public final Map<String, Task> tasks = new LinkedHashMap<>();
    public final List<LogEntry> logs = new ArrayList<>();
    public final Map<String, Product> products = new LinkedHashMap<>();
    /** scene equipment_id → its steps. */
    public final Map<String, List<SceneStep>> sceneSteps = new LinkedHashMap<>();
    /** user_id and text of each feedback sent. */
    public final List<String[]> feedback = new ArrayList<>();
    /** phone → the verification code last sent to it. */
    public final Map<String, String> codes = new HashMap<>();
    /** stored name → bytes of uploaded files. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The newest firmware that hardwareVersion reports. */
    public String latestVersion = "FSL-GW-0601";
    private int nextId = 1;
    private int nextEquipmentNo = 1;
    private final Random random = new SecureRandom();

    // ---------------------------------------------------------------- endpoints

    /** A failed request: the reply is {"status":"fail","error_code":code}. */
    public static class Fail extends Exception {
        public final String code;

        public Fail(String code) {
            super(code);
            this.code = code;
        }
    }

    /** A request's params, and its caller once the token is checked. */
    public static class Req {
        public final Map<String, String> p;
        public User user;

        Req(Map<String, String> p) {
            this.p = p;
        }

        public String need(String key) throws Fail {
            String v = p.get(key);
            if (v == null || v.isEmpty()) throw new Fail("not_enough_params");
            return v;
        }

        public String opt(String key) {
            return p.getOrDefault(key, "");
        }
    }

    /** Returns the reply's fields beside status and error_code (null for none). */
    public interface Endpoint {
        Map<String, Object> handle(Req r) throws Fail;
    }

    public final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Endpoints that need no user_id/access_token. */
    public final Set<String> open = new HashSet<>(Arrays.asList("login", "thirduserlogin", "sendcode", "register",
            "updatepassword"));

    public ApiStubServer() {
        on("sendcode", this::sendcode);
        on("register", this::register);
        on("updatepassword", this::updatepassword);
        on("login", this::login);
        on("thirduserlogin", this::thirduserlogin);
        on("queryuserinfo", r -> userView(r.user));
        on("queryhardwarelist", r -> hardwareList(r.user, false));
        on("querymyequipmentalllist", r -> hardwareList(r.user, true));
        on("queryequipmentlists", this::queryequipmentlists);
        on("hardwareVersion", r -> m("content", m("old_version", hw(r, false).old_version, "version", latestVersion)));
        on("queryhardwarebyxid", this::queryhardwarebyxid);
        on("queryequipmentid", this::queryequipmentid);
        on("addequipment", this::addequipment);
        on("addhardware", this::addhardware);
        on("updateequipment", this::updateequipment);
        on("deleteequipment", this::deleteequipment);
        on("deletehardware", this::deletehardware);
        on("anfangStatus", this::anfangStatus);
        on("updateAnfang", this::updateAnfang);
        on("save_op_log", this::saveOpLog);
        on("sharingequipment", this::sharingequipment);
        on("querytasklists", this::querytasklists);
        on("deletetask", this::deletetask);
        on("updatetaskswitch", this::updatetaskswitch);
        on("addtask", this::addtask);
        on("addtaskequipmentcondition", this::addtaskequipmentcondition);
        on("updatearea", this::updatearea);
        on("querysingleproductlist", this::querysingleproductlist);
        on("updateuserinfo", this::updateuserinfo);
        on("addfeedback", r -> {
            feedback.add(new String[] {r.user.user_id, r.need("content")});
            return null;
        });
        on("saveorupdatearea", this::saveorupdatearea);
        on("deletearea", this::deletearea);
        on("queryscenedetail", this::queryscenedetail);
        on("updatescene", this::updatescene);
        on("deletesceneequipment", this::deletesceneequipment);
        on("updatehardwareadmin", this::updatehardwareadmin);
        on("getplayerinfo", this::getplayerinfo);
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    Map<String, Object> sendcode(Req r) throws Fail {
        String phone = r.need("phone");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("ApiStubServer: code " + code + " sent to " + phone);
        return null;
    }

    Map<String, Object> register(Req r) throws Fail {
        String phone = r.need("phone"), code = r.need("code"), password = r.need("password");
        if (userByPhone(phone) != null) throw new Fail("user_exist");
        if (!code.equals(codes.get(phone))) throw new Fail("code_error");
        codes.remove(phone);
        addUser(phone, password, "");
        return null;
    }

    Map<String, Object> updatepassword(Req r) throws Fail {
        String phone = r.need("phone"), code = r.need("code"), password = r.need("password");
        User u = userByPhone(phone);
        if (u == null) throw new Fail("user_not_exist");
        if (!code.equals(codes.get(phone))) throw new Fail("code_error");
        codes.remove(phone);
        u.password = password;
        return null;
    }

    Map<String, Object> login(Req r) throws Fail {
        User u = userByPhone(r.need("phone"));
        if (u == null) throw new Fail("user_not_exist");
        if (!u.password.equals(r.need("password"))) throw new Fail("password_error");
        u.device_token = r.opt("device_token");
        return signIn(u);
    }

    Map<String, Object> thirduserlogin(Req r) throws Fail {
        String type = r.need("type"), openId = r.need("open_id");
        User u = null;
        for (User each : users.values()) {
            if (type.equals(each.third_type) && openId.equals(each.open_id)) u = each;
        }
        if (u == null) {
            u = new User();
            u.user_id = id();
            u.third_type = type;
            u.open_id = openId;
            u.name = r.opt("nickname");
            users.put(u.user_id, u);
        }
        return signIn(u);
    }

    Map<String, Object> queryequipmentlists(Req r) throws Fail {
        Hardware h = hw(r, false);
        List<Object> content = new ArrayList<>();
        for (Equipment e : equipmentOf(h)) content.add(equipmentView(e, r.user));
        List<Object> areaViews = new ArrayList<>();
        for (Area a : areas.values()) {
            if (!a.hardware_id.equals(h.hardware_id)) continue;
            List<Object> inArea = new ArrayList<>();
            for (Equipment e : equipmentOf(h)) if (a.area_id.equals(e.area_id)) inArea.add(equipmentView(e, r.user));
            areaViews.add(m("area_id", a.area_id, "area_name", a.area_name, "content", inArea, "child", new ArrayList<>()));
        }
        return m("content", content, "area", areaViews);
    }

    Map<String, Object> queryhardwarebyxid(Req r) throws Fail {
        Hardware h = hardwareByNo(r.need("xid"));
        return m("content", h == null ? m("is_tied", "2", "user_id", "") : m("is_tied", "1", "user_id", h.owner_id));
    }

    Map<String, Object> queryequipmentid(Req r) {
        String uid;
        do {
            uid = String.format("%08X", nextEquipmentNo++);
        } while (uid.equals("FFFFFFFF") || equipmentNoUsed(uid));
        return m("uid", uid);
    }

    Map<String, Object> addequipment(Req r) throws Fail {
        Hardware h = hw(r, true);
        String no = r.need("equipment_no");
        for (Equipment e : equipmentOf(h)) if (e.equipment_no.equalsIgnoreCase(no)) throw new Fail("equipment_exist");
        Equipment e = new Equipment();
        e.equipment_id = id();
        e.hardware_id = h.hardware_id;
        e.equipment_no = no;
        e.type = r.need("type");
        e.title = r.opt("title");
        e.subtitle = r.opt("subtitle");
        e.ico_num = r.opt("ico_num");
        e.ico = r.opt("ico");
        e.remote = r.opt("remote");
        e.area_id = r.opt("area_id");
        equipment.put(e.equipment_id, e);
        return m("equipment_id", e.equipment_id);
    }

    /** Binds a hardware code nobody holds yet to the caller: 20 characters make a host, others a lock. */
    Map<String, Object> addhardware(Req r) throws Fail {
        String no = r.need("hardware_no");
        if (hardwareByNo(no) != null) throw new Fail("hardware_exist");
        Hardware h = new Hardware();
        h.hardware_id = id();
        h.hardware_no = no;
        h.title = r.opt("title");
        h.hardware_type = no.length() == 20 ? "host" : "lock";
        h.code = String.format("%06X", random.nextInt(0x1000000));
        GatewayStubServer gateway = GatewayStubServer.running;
        h.old_version = gateway == null ? "" : gateway.firmware(no);
        h.owner_id = r.user.user_id;
        h.members.put(h.owner_id, "1");
        hardware.put(h.hardware_id, h);
        return hardwareView(h, r.user);
    }

    Map<String, Object> updateequipment(Req r) throws Fail {
        Equipment e = visibleEquipment(r);
        if (!"1".equals(hardware.get(e.hardware_id).members.get(r.user.user_id))) throw new Fail("no_record");
        e.title = r.need("title");
        e.subtitle = r.opt("subtitle");
        return null;
    }

    Map<String, Object> deleteequipment(Req r) throws Fail {
        int deleted = 0;
        for (String id : r.need("equipment_ids").split(",")) {
            Equipment e = equipment.get(id.trim());
            if (e != null && "1".equals(hardware.get(e.hardware_id).members.get(r.user.user_id))) {
                equipment.remove(e.equipment_id);
                deleted++;
            }
        }
        if (deleted == 0) throw new Fail("no_record");
        return null;
    }

    Map<String, Object> deletehardware(Req r) throws Fail {
        int deleted = 0;
        for (String id : r.need("hardware_ids").split(",")) {
            Hardware h = hardware.get(id.trim());
            if (h == null || !h.members.containsKey(r.user.user_id)) continue;
            deleted++;
            if (h.owner_id.equals(r.user.user_id)) {
                hardware.remove(h.hardware_id);
                equipment.values().removeIf(e -> e.hardware_id.equals(h.hardware_id));
                areas.values().removeIf(a -> a.hardware_id.equals(h.hardware_id));
                tasks.values().removeIf(t -> t.hardware_id.equals(h.hardware_id));
            } else {
                h.members.remove(r.user.user_id);
            }
        }
        if (deleted == 0) throw new Fail("no_record");
        return null;
    }

    Map<String, Object> anfangStatus(Req r) throws Fail {
        Equipment e = visibleEquipment(r);
        return m("content", List.of(m("equipment_id", e.equipment_id, "open_status", e.open_status)));
    }

    Map<String, Object> updateAnfang(Req r) throws Fail {
        Equipment e = visibleEquipment(r);
        String status = r.need("open_status");
        if (!status.equals("1") && !status.equals("2")) throw new Fail("not_enough_params");
        e.open_status = status;
        Hardware h = hardware.get(e.hardware_id);
        log(r.user.user_id, "anfang", h.hardware_no, e.equipment_no, e.title, status);
        return null;
    }

    Map<String, Object> saveOpLog(Req r) throws Fail {
        Hardware h = hw(r, false);
        String no = r.need("equipment_no"), status = r.opt("status");
        for (Equipment e : equipmentOf(h)) {
            if (!e.equipment_no.equals(no)) continue;
            if ("liangba".equals(e.type) && (status.equals("FF") || status.equals("00"))) e.light = status;
            else e.status_valve = status;
        }
        log(r.user.user_id, "op", h.hardware_no, no, r.opt("title"), status);
        return null;
    }

    /** A gateway's report on its device (kind "unlock" or "alarm" for a lock), kept as a log. */
    public synchronized void gatewayLog(String userId, String xid, String eno, String kind, String status) {
        Hardware h = hardwareByNo(xid);
        for (Equipment e : h == null ? new ArrayList<Equipment>() : equipmentOf(h)) {
            if (e.equipment_no.equals(eno)) log(userId, kind, h.hardware_no, eno, e.title, status);
        }
    }

    /** The gateway reports the firmware it was upgraded to. */
    public synchronized void firmwareReported(String xid, String version) {
        Hardware h = hardwareByNo(xid);
        if (h != null) h.old_version = version;
    }

    /** Log page → the kind of log it lists. */
    static final Map<String, String> LOG_PAGES = Map.of("opLogShow", "op", "anfangLog", "anfang", "lockLog", "unlock",
            "lockWarn", "alarm");
    private static final Pattern LOG_PAGE = Pattern.compile("/API/(\\w+)/(.+)");

    /** A log page: args are equipment_no&hardware_no (opLogShow) or hardware_no&equipment_no&user_id; newest first. */
    synchronized String logPage(String page, String[] args) {
        boolean op = page.equals("opLogShow");
        String hw = args[op ? 1 : 0], eq = args[op ? 0 : 1];
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><ul>\n");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = logs.size() - 1; i >= 0; i--) {
            LogEntry l = logs.get(i);
            if (l.kind.equals(LOG_PAGES.get(page)) && l.hardware_no.equals(hw) && l.equipment_no.equals(eq)) {
                User u = users.get(l.user_id);
                html.append("<li>").append(time.format(l.time)).append(' ').append(l.title).append(' ').append(l.status)
                        .append(' ').append(u == null ? "" : u.name).append("</li>\n");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    /** Binds the player with the scanned code to a player equipment of the host: its remote. */
    Map<String, Object> getplayerinfo(Req r) throws Fail {
        Hardware h = hw(r, true);
        String no = r.need("equipment_no"), player = r.need("player_no");
        for (Equipment e : equipmentOf(h)) {
            if (e.equipment_no.equals(no) && "player".equals(e.type)) {
                e.remote = player;
                return null;
            }
        }
        throw new Fail("no_record");
    }

    Map<String, Object> sharingequipment(Req r) throws Fail {
        String code = r.need("code"), time = r.opt("time");
        Hardware found = null;
        for (Hardware h : hardware.values()) if (h.code.equalsIgnoreCase(code)) found = h;
        if (found == null) throw new Fail("no_record");
        if (!time.isEmpty() && Long.parseLong(time) < System.currentTimeMillis() / 1000) throw new Fail("code_abate");
        found.members.putIfAbsent(r.user.user_id, "0");
        return m("content", hardwareView(found, r.user));
    }

    Map<String, Object> querytasklists(Req r) {
        List<Object> content = new ArrayList<>();
        for (Hardware h : hardware.values()) {
            if (!"1".equals(h.members.get(r.user.user_id))) continue;
            List<Object> list = new ArrayList<>();
            for (Task t : tasks.values()) {
                if (t.hardware_id.equals(h.hardware_id)) {
                    list.add(m("task_id", t.task_id, "ico_num", t.ico_num, "ico", t.ico, "isOpen", t.isOpen, "title",
                            t.title, "subtitle", t.subtitle, "taskNum", t.taskNum, "code", t.code, "iGrade", 1));
                }
            }
            content.add(m("hardware_id", Integer.parseInt(h.hardware_id), "hardware_no", h.hardware_no,
                    "hardware_title", h.title, "iGrade", 0, "task", list));
        }
        return m("content", content);
    }

    Map<String, Object> deletetask(Req r) throws Fail {
        Hardware h = hw(r, true);
        int deleted = 0;
        for (String id : r.need("task_ids").split(",")) {
            Task t = tasks.get(id.trim());
            if (t != null && t.hardware_id.equals(h.hardware_id)) {
                tasks.remove(t.task_id);
                deleted++;
            }
        }
        if (deleted == 0) throw new Fail("no_record");
        return null;
    }

    Map<String, Object> updatetaskswitch(Req r) throws Fail {
        Task t = tasks.get(r.need("task_id"));
        String isOpen = r.need("isOpen");
        if (t == null || !"1".equals(hardware.get(t.hardware_id).members.get(r.user.user_id))) throw new Fail("no_record");
        t.isOpen = isOpen;
        return null;
    }

    Map<String, Object> addtask(Req r) throws Fail {
        Hardware h = hw(r, true);
        Task t = newTask(h.hardware_id, r.need("title"));
        t.subtitle = r.opt("subtitle");
        t.time = r.need("time");
        t.isOpen = "0".equals(r.opt("isOpen")) ? "0" : "1";
        return m("task_id", t.task_id, "taskNum", t.taskNum);
    }

    /** Sets the task's devices: equipment_ids, status and remote, comma-separated, one entry per device. */
    Map<String, Object> addtaskequipmentcondition(Req r) throws Fail {
        Task t = tasks.get(r.need("task_id"));
        if (t == null || !"1".equals(hardware.get(t.hardware_id).members.get(r.user.user_id))) throw new Fail("no_record");
        String[] ids = r.need("equipment_ids").split(","), status = r.opt("status").split(",", -1),
                remote = r.opt("remote").split(",", -1);
        if (status.length != ids.length || remote.length != ids.length) throw new Fail("not_enough_params");
        List<Map<String, String>> conditions = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            Equipment e = equipment.get(ids[i]);
            if (e == null || !e.hardware_id.equals(t.hardware_id)) throw new Fail("no_record");
            Map<String, String> c = new LinkedHashMap<>();
            c.put("equipment_id", ids[i]);
            c.put("status", status[i]);
            c.put("remote", remote[i]);
            conditions.add(c);
        }
        t.conditions.clear();
        t.conditions.addAll(conditions);
        return null;
    }

    Map<String, Object> updatearea(Req r) throws Fail {
        Hardware h = hw(r, true);
        Area a = areas.get(r.need("area_id"));
        if (a == null || !a.hardware_id.equals(h.hardware_id)) throw new Fail("no_record");
        for (String id : r.need("equipment_ids").split(",")) {
            Equipment e = equipment.get(id.trim());
            if (e != null && e.hardware_id.equals(h.hardware_id)) e.area_id = a.area_id;
        }
        return m("area_id", Integer.parseInt(a.area_id));
    }

    /** The products of one type, all on page 1. */
    Map<String, Object> querysingleproductlist(Req r) throws Fail {
        String type = r.need("type");
        List<Object> content = new ArrayList<>();
        if (r.opt("page").equals("1")) {
            for (Product p : products.values()) if (p.type.equals(type)) content.add(m("name", p.name, "url", p.url));
        }
        return m("content", content);
    }

    Map<String, Object> updateuserinfo(Req r) throws Fail {
        r.user.name = r.need("name");
        return userView(r.user);
    }

    /** Renames the area of the host named by area_id, or adds one when area_id is empty. */
    Map<String, Object> saveorupdatearea(Req r) throws Fail {
        Hardware h = hw(r, true);
        String name = r.need("area_name"), id = r.opt("area_id");
        if (id.isEmpty()) id = addArea(h.hardware_id, name);
        Area a = areas.get(id);
        if (a == null || !a.hardware_id.equals(h.hardware_id)) throw new Fail("no_record");
        a.area_name = name;
        return m("area_id", Integer.parseInt(a.area_id));
    }

    /** The equipment of a deleted area stays on the host, in no area. */
    Map<String, Object> deletearea(Req r) throws Fail {
        Hardware h = hw(r, true);
        Area a = areas.get(r.need("area_id"));
        if (a == null || !a.hardware_id.equals(h.hardware_id)) throw new Fail("no_record");
        areas.remove(a.area_id);
        for (Equipment e : equipmentOf(h)) if (a.area_id.equals(e.area_id)) e.area_id = "";
        return null;
    }

    /** The scene named by equipment_id (a "scene" equipment on a host the caller operates). */
    Equipment scene(Req r) throws Fail {
        Equipment s = equipment.get(r.need("equipment_id"));
        if (s == null || !"scene".equals(s.type) || !"1".equals(hardware.get(s.hardware_id).members.get(r.user.user_id))) {
            throw new Fail("no_record");
        }
        return s;
    }

    Map<String, Object> queryscenedetail(Req r) throws Fail {
        List<Object> content = new ArrayList<>();
        for (SceneStep step : sceneSteps.getOrDefault(scene(r).equipment_id, List.of())) {
            Map<String, Object> view = equipmentView(equipment.get(step.equipment_id), r.user);
            view.put("status_valve", step.status_valve);
            view.put("delay_time", step.delay_time);
            view.put("checked", step.checked);
            content.add(view);
        }
        return m("content", content);
    }

    /** The steps of the scene sceneNo on host xid, as its gateway runs them: equipment_no, type, status_valve. */
    public synchronized List<String[]> sceneSteps(String xid, String sceneNo) {
        List<String[]> steps = new ArrayList<>();
        Hardware h = hardwareByNo(xid);
        for (Equipment s : h == null ? new ArrayList<Equipment>() : equipmentOf(h)) {
            if (!s.equipment_no.equalsIgnoreCase(sceneNo) || !"scene".equals(s.type)) continue;
            for (SceneStep step : sceneSteps.getOrDefault(s.equipment_id, List.of())) {
                Equipment e = equipment.get(step.equipment_id);
                if (e != null) steps.add(new String[] {e.equipment_no, e.type, step.status_valve});
            }
        }
        return steps;
    }

    /** Replaces the scene's steps with the given ones, each on equipment of the scene's host. */
    Map<String, Object> updatescene(Req r) throws Fail {
        Equipment s = scene(r);
        List<SceneStep> steps = new ArrayList<>();
        try {
            for (SceneStep step : gson.fromJson(r.need("steps"), SceneStep[].class)) {
                Equipment e = equipment.get(step.equipment_id);
                if (e == null || !e.hardware_id.equals(s.hardware_id)) throw new Fail("no_record");
                steps.add(step);
            }
        } catch (com.google.gson.JsonParseException e) {
            throw new Fail("not_enough_params");
        }
        sceneSteps.put(s.equipment_id, steps);
        return null;
    }

    Map<String, Object> deletesceneequipment(Req r) throws Fail {
        List<SceneStep> steps = sceneSteps.getOrDefault(scene(r).equipment_id, new ArrayList<>());
        List<String> ids = Arrays.asList(r.need("equipment_ids").split(","));
        if (!steps.removeIf(step -> ids.contains(step.equipment_id))) throw new Fail("no_record");
        return null;
    }

    /** A new share code for a host the caller operates; the old code no longer finds it. */
    Map<String, Object> updatehardwareadmin(Req r) throws Fail {
        Hardware h = hw(r, true);
        h.code = String.format("%06X", random.nextInt(0x1000000));
        return hardwareView(h, r.user);
    }

    // ---------------------------------------------------------------- views and look-ups

    public static Map<String, Object> m(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    Map<String, Object> signIn(User u) {
        u.access_token = new BigInteger(128, random).toString(16);
        return userView(u);
    }

    Map<String, Object> userView(User u) {
        return m("content", m("user_id", u.user_id, "access_token", u.access_token, "name", u.name, "phone", u.phone,
                "headportrait", u.headportrait));
    }

    public Map<String, Object> hardwareView(Hardware h, User u) {
        return m("hardware_id", h.hardware_id, "hardware_no", h.hardware_no, "title", h.title, "code", h.code,
                "is_op", h.members.getOrDefault(u.user_id, "0"), "hardware_type", h.hardware_type);
    }

    public Map<String, Object> equipmentView(Equipment e, User u) {
        return m("equipment_id", e.equipment_id, "equipment_no", e.equipment_no, "type", e.type, "title", e.title,
                "subtitle", e.subtitle, "ico_num", e.ico_num, "ico", e.ico, "remote", e.remote, "area_id", e.area_id,
                "delay_time", e.delay_time, "statuses", "liangba".equals(e.type)
                        ? List.of(m("status_valve", e.status_valve), m("status_valve", e.light))
                        : List.of(m("status_valve", e.status_valve)),
                "hardWare", hardwareView(hardware.get(e.hardware_id), u));
    }

    Map<String, Object> hardwareList(User u, boolean withEquipment) {
        List<Object> content = new ArrayList<>();
        for (Hardware h : hardware.values()) {
            if (!h.members.containsKey(u.user_id)) continue;
            Map<String, Object> view = hardwareView(h, u);
            if (withEquipment) {
                List<Object> list = new ArrayList<>();
                for (Equipment e : equipmentOf(h)) list.add(equipmentView(e, u));
                view.put("equipments", list);
            }
            content.add(view);
        }
        return m("content", content);
    }

    /** The hardware named by hardware_id (else hardware_no) that the caller is a member of (an operator of, if op). */
    public Hardware hw(Req r, boolean op) throws Fail {
        String id = r.opt("hardware_id"), no = r.opt("hardware_no");
        if (id.isEmpty() && no.isEmpty()) throw new Fail("not_enough_params");
        Hardware h = id.isEmpty() ? hardwareByNo(no) : hardware.get(id);
        String isOp = h == null ? null : h.members.get(r.user.user_id);
        if (isOp == null || (op && !isOp.equals("1"))) throw new Fail("no_record");
        return h;
    }

    /** The equipment named by equipment_id (on hardware_id, if given) of a hardware that the caller is a member of. */
    public Equipment visibleEquipment(Req r) throws Fail {
        Equipment e = equipment.get(r.need("equipment_id"));
        String hid = r.opt("hardware_id");
        if (e == null || !hardware.get(e.hardware_id).members.containsKey(r.user.user_id)
                || (!hid.isEmpty() && !hid.equals(e.hardware_id))) throw new Fail("no_record");
        return e;
    }

    public List<Equipment> equipmentOf(Hardware h) {
        List<Equipment> list = new ArrayList<>();
        for (Equipment e : equipment.values()) if (e.hardware_id.equals(h.hardware_id)) list.add(e);
        return list;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    public Hardware hardwareByNo(String no) {
        for (Hardware h : hardware.values()) if (h.hardware_no.equalsIgnoreCase(no)) return h;
        return null;
    }

    boolean equipmentNoUsed(String no) {
        for (Equipment e : equipment.values()) if (e.equipment_no.equalsIgnoreCase(no)) return true;
        return false;
    }

    void log(String userId, String kind, String hardwareNo, String equipmentNo, String title, String status) {
        LogEntry l = new LogEntry();
        l.time = System.currentTimeMillis();
        l.user_id = userId;
        l.kind = kind;
        l.hardware_no = hardwareNo;
        l.equipment_no = equipmentNo;
        l.title = title;
        l.status = status;
        logs.add(l);
    }

    public String id() {
        return String.valueOf(nextId++);
    }

    // ---------------------------------------------------------------- seed (tests, main's seed file)

    public synchronized String addUser(String phone, String password, String name) {
        User u = new User();
        u.user_id = id();
        u.phone = phone;
        u.password = password;
        u.name = name;
        users.put(u.user_id, u);
        return u.user_id;
    }

    public synchronized String addHardware(String ownerPhone, String hardwareNo, String title, String hardwareType,
            String oldVersion) {
        Hardware h = new Hardware();
        h.hardware_id = id();
        h.hardware_no = hardwareNo;
        h.title = title;
        h.hardware_type = hardwareType;
        h.old_version = oldVersion;
        h.code = String.format("%06X", random.nextInt(0x1000000));
        h.owner_id = userByPhone(ownerPhone).user_id;
        h.members.put(h.owner_id, "1");
        hardware.put(h.hardware_id, h);
        return h.hardware_id;
    }

    public synchronized String addArea(String hardwareId, String name) {
        Area a = new Area();
        a.area_id = id();
        a.hardware_id = hardwareId;
        a.area_name = name;
        areas.put(a.area_id, a);
        return a.area_id;
    }

    public synchronized String addEquipment(String hardwareId, String equipmentNo, String type, String title,
            String areaId) {
        Equipment e = new Equipment();
        e.equipment_id = id();
        e.hardware_id = hardwareId;
        e.equipment_no = equipmentNo;
        e.type = type;
        e.title = title;
        e.area_id = areaId;
        equipment.put(e.equipment_id, e);
        return e.equipment_id;
    }

    public synchronized String addTask(String hardwareId, String title, String code) {
        Task t = newTask(hardwareId, title);
        t.code = code;
        return t.task_id;
    }

    /** A task numbered on its hardware one past the highest number there. */
    Task newTask(String hardwareId, String title) {
        int num = 0;
        for (Task each : tasks.values()) {
            if (each.hardware_id.equals(hardwareId)) num = Math.max(num, Integer.parseInt(each.taskNum));
        }
        Task t = new Task();
        t.task_id = id();
        t.hardware_id = hardwareId;
        t.title = title;
        t.taskNum = String.valueOf(num + 1);
        tasks.put(t.task_id, t);
        return t;
    }

    public synchronized String addProduct(String type, String name, String url) {
        Product p = new Product();
        p.product_id = id();
        p.type = type;
        p.name = name;
        p.url = url;
        products.put(p.product_id, p);
        return p.product_id;
    }

    public synchronized void addSceneStep(String sceneId, String equipmentId, String statusValve, String delayTime) {
        SceneStep step = new SceneStep();
        step.equipment_id = equipmentId;
        step.status_valve = statusValve;
        step.delay_time = delayTime;
        sceneSteps.computeIfAbsent(sceneId, k -> new ArrayList<>()).add(step);
    }

    /**
     * Fills the state from JSON: {"users":[{phone,password,name}], "hardware":[{owner (phone),
     * hardware_no,title,hardware_type,old_version}], "areas":[{hardware_no,area_name}],
     * "equipment":[{hardware_no,equipment_no,type,title,area_name}], "tasks":[{hardware_no,title,code}],
     * "products":[{type,name,url}], "version":"..."}.
     */
    public synchronized void seed(Reader reader) {
        JsonObject o = JsonParser.parseReader(reader).getAsJsonObject();
        for (JsonObject u : list(o, "users")) addUser(s(u, "phone"), s(u, "password"), s(u, "name"));
        for (JsonObject h : list(o, "hardware")) {
            addHardware(s(h, "owner"), s(h, "hardware_no"), s(h, "title"), s(h, "hardware_type"), s(h, "old_version"));
        }
        for (JsonObject a : list(o, "areas")) addArea(hardwareByNo(s(a, "hardware_no")).hardware_id, s(a, "area_name"));
        for (JsonObject e : list(o, "equipment")) {
            String hid = hardwareByNo(s(e, "hardware_no")).hardware_id, areaId = "";
            for (Area a : areas.values()) {
                if (a.hardware_id.equals(hid) && a.area_name.equals(s(e, "area_name"))) areaId = a.area_id;
            }
            addEquipment(hid, s(e, "equipment_no"), s(e, "type"), s(e, "title"), areaId);
        }
        for (JsonObject t : list(o, "tasks")) addTask(hardwareByNo(s(t, "hardware_no")).hardware_id, s(t, "title"), s(t, "code"));
        for (JsonObject p : list(o, "products")) addProduct(s(p, "type"), s(p, "name"), s(p, "url"));
        if (o.has("version")) latestVersion = o.get("version").getAsString();
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    // ---------------------------------------------------------------- HTTP

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private HttpsServer tls;
    private ServerSocket tunnel;

    /**
     * Starts a stand-in on 127.0.0.1 (port 0: any free port), and on free ports its HTTPS listener,
     * with the JVM's default TLS key (javax.net.ssl.keyStore), and the HTTPS proxy that tunnels to it.
     */
    public static ApiStubServer start(int port) throws IOException {
        ApiStubServer stub = new ApiStubServer();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::serve);
        stub.server.start();
        stub.tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            stub.tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        stub.tls.createContext("/", stub::serve);
        stub.tls.start();
        stub.tunnel = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        daemon(stub::tunnel);
        return running = stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port of its HTTPS proxy (https.proxyPort). */
    public int httpsPort() {
        return tunnel.getLocalPort();
    }

    public void stop() {
        if (running == this) running = null;
        server.stop(0);
        tls.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** The HTTPS proxy: answers each CONNECT with 200, then relays the tunnel's bytes to the HTTPS listener. */
    private void tunnel() {
        try {
            for (;;) {
                Socket client = tunnel.accept();
                daemon(() -> {
                    // Every tunnel is joined to this server's own HTTPS listener. The host and
                    // port named in the CONNECT request are read past with the headers and never
                    // used, whereas a proxy under the HTTP standard opens the tunnel to the target
                    // that the request names.
                    try (client; Socket to = new Socket("127.0.0.1", tls.getAddress().getPort())) {
                        InputStream in = client.getInputStream();
                        for (int last = 0, c = 0; last != 0x0d0a0d0a; last = last << 8 | c) { // up to the blank line
                            if ((c = in.read()) < 0) return;
                        }
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        daemon(() -> relay(to, client));
                        relay(client, to);
                    } catch (IOException ignored) {
                    }
                });
            }
        } catch (IOException stopped) {
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** Answers the request: the JSON of what its endpoint computes, or 404. */
    public String answer(String name, Map<String, String> params) {
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) return null;
        Map<String, Object> reply = m("status", "success", "error_code", "");
        try {
            Req r = new Req(params);
            synchronized (this) {
                if (!open.contains(name)) {
                    User u = users.get(r.opt("user_id"));
                    if (u == null || u.access_token.isEmpty() || !u.access_token.equals(r.opt("access_token"))) {
                        throw new Fail("access_token_error");
                    }
                    r.user = u;
                }
                Map<String, Object> fields = endpoint.handle(r);
                if (fields != null) reply.putAll(fields);
            }
        } catch (Fail f) {
            reply = m("status", "fail", "error_code", f.code);
        } catch (NumberFormatException e) {
            reply = m("status", "fail", "error_code", "not_enough_params");
        }
        return gson.toJson(reply);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // Only the path is used: the host in the absolute URL of a proxied request is ignored,
            // so a request for any host is answered here. An HTTP proxy would forward it to that
            // host.
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=(.+)").matcher(type);
            if (type.startsWith("multipart/form-data") && boundary.find()) {
                parseMultipart(body, boundary.group(1), params);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Matcher log = LOG_PAGE.matcher(path);
            boolean page = log.matches() && LOG_PAGES.containsKey(log.group(1));
            boolean file = path.startsWith(FILES);
            String reply = page ? logPage(log.group(1), log.group(2).split("&"))
                    : path.startsWith("/API/") ? answer(path.substring(5), params) : null;
            byte[] out = file ? file(path.substring(FILES.length())) : reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            if (!file) {
                ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
            }
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** Where the files it keeps are served: the app loads avatars and icons from FILES + stored name. */
    private static final String FILES = "/HOMEPRO/file/";

    /** A kept file's bytes, or null. */
    private synchronized byte[] file(String name) {
        return files.get(name);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Form fields become params; a file part is kept in files and its param is the stored name. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                synchronized (this) {
                    String stored = id() + "_" + file.group(1);
                    files.put(stored, bytes);
                    params.put(name.group(1), stored);
                }
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Arguments: port (0 = any free port) and an optional seed file. */
    public static void main(String[] args) throws IOException {
        ApiStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            try (Reader reader = new FileReader(args[1], StandardCharsets.UTF_8)) {
                stub.seed(reader);
            }
        }
        System.out.println("ApiStubServer: listening on 127.0.0.1:" + stub.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + stub.httpsPort() + ")");
    }
}
