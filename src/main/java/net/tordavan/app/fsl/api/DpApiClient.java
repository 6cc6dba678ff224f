/*
 * Turns each public call into one asynchronous POST: the method builds its fields, request reports
 * onApiStart on the calling thread, runs send on the shared pool, and posts the outcome back
 * through the main-thread handler. send chooses a URL-encoded body or, when a file stream is
 * given, a multipart body with the file as part ico, and treats every status but 200 as an
 * IOException. A transport failure reaches onApiFailure, an unparsable or empty reply reaches
 * onParseError, and anything else reaches onApiSuccess. post gives the same blocking exchange to
 * callers that run on their own thread.
 */
package net.tordavan.app.fsl.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpAddEquipmentResult;
import net.tordavan.app.fsl.bean.DpAddTaskResult;
import net.tordavan.app.fsl.bean.DpAnFangList;
import net.tordavan.app.fsl.bean.DpHaradWareVersion;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpHardWareBindInfo;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpQuipmentid;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpShareEquipmentList;
import net.tordavan.app.fsl.bean.DpTaskListBean;
import net.tordavan.app.fsl.bean.DpUpdatePlotResult;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.bean.DpUser;

/**
 * The app's client of its cloud API ({@code ac.api}). Each call posts a form to its DpUrls
 * endpoint (with the session's user_id and access_token, once logged in), parses the reply into
 * its DpResult type and answers the callback on the main thread, tagged with the method's name.
 */
public class DpApiClient {
    /**
     * Static, so all DpApiClient instances share one pool; a cached pool starts a new thread
     * whenever none is idle, so calls made together each get their own thread and none waits
     * behind another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Gson instances are thread-safe, so the pool's threads share this one.
     */
    private static final Gson gson = new Gson();

    private final DpAppContext ac;
    /**
     * Bound to the main looper, so every callback lands on the UI thread whichever thread made the
     * call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DpApiClient(DpAppContext ac) {
        this.ac = ac;
    }

    public void login(String phone, String password, String device_token, ApiCallback cb) {
        // Uses form, not params: login, thirdLogin, sendCode, register and updatePassword send no
        // user_id or access_token.
        request(DpUrls.LOGIN, form("phone", phone, "password", password, "device_token", device_token),
                null, DpUser.class, "login", cb);
    }

    public void thirdLogin(String open_id, String token, String nickname, String type, String avatar, ApiCallback cb) {
        request(DpUrls.THIRDUSERLOGIN, form("open_id", open_id, "token", token, "nickname", nickname,
                "type", type, "avatar", avatar), null, DpUser.class, "thirdLogin", cb);
    }

    /** Sends a verification code to the phone (register, find password). */
    public void sendCode(String phone, ApiCallback cb) {
        request(DpUrls.SENDCODE, form("phone", phone), null, DpResult.class, "sendCode", cb);
    }

    public void register(String phone, String code, String password, ApiCallback cb) {
        request(DpUrls.REGISTER, form("phone", phone, "code", code, "password", password),
                null, DpResult.class, "register", cb);
    }

    /** Sets a new password for the phone, proved by the code sent to it. */
    public void updatePassword(String phone, String code, String password, ApiCallback cb) {
        request(DpUrls.UPDATEPASSWORD, form("phone", phone, "code", code, "password", password),
                null, DpResult.class, "updatePassword", cb);
    }

    public void getInfo(ApiCallback cb) {
        // params() with no arguments sends only user_id and access_token.
        request(DpUrls.QUERYUSERINFO, params(), null, DpUser.class, "getInfo", cb);
    }

    public void getHardwarelist(ApiCallback cb) {
        request(DpUrls.QUERYHARDWARELIST, params(), null, DpHardWareList.class, "getHardwarelist", cb);
    }

    public void getMyEquipmentlist(ApiCallback cb) {
        request(DpUrls.QUERYMYEQUIPMENTALLLIST, params(), null, DpHardWareList.class, "getMyEquipmentlist", cb);
    }

    public void getHostEquipmentlist(String hardware_id, String hardware_no, ApiCallback cb) {
        request(DpUrls.HOST_EQUIPMENTS, params("hardware_id", hardware_id, "hardware_no", hardware_no),
                null, DpHost.class, "getHostEquipmentlist", cb);
    }

    public void getHardwareVersion(String hardware_no, ApiCallback cb) {
        request(DpUrls.HARDWAREVERSION, params("hardware_no", hardware_no), null, DpHaradWareVersion.class,
                "getHardwareVersion", cb);
    }

    public void getHardwarebyxid(String xid, ApiCallback cb) {
        request(DpUrls.QUERYHARDWAREBYXID, params("xid", xid), null, DpHardWareBindInfo.class,
                "getHardwarebyxid", cb);
    }

    public void getQuipmentid(ApiCallback cb) {
        request(DpUrls.QUERYEQUIPMENTID, params(), null, DpQuipmentid.class, "getQuipmentid", cb);
    }

    /** Binds the host or hardware whose code is hardware_no to the user, under the title. */
    public void addHardware(String hardware_no, String title, ApiCallback cb) {
        request(DpUrls.ADDHARDWARE, params("hardware_no", hardware_no, "title", title), null, DpHardWare.class,
                "addHardware", cb);
    }

    public void updateEquipment(String equipment_id, String title, String subtitle, ApiCallback cb) {
        request(DpUrls.UPDATEEQUIPMENT, params("equipment_id", equipment_id, "title", title, "subtitle", subtitle),
                null, DpResult.class, "updateEquipment", cb);
    }

    /** ico is the path of a local icon file to upload, or "" for none. */
    public void addEquipment(String hardware_id, String area_id, String hardware_no, String equipment_no,
            String title, String subtitle, String ico_num, String ico, String type, String remote,
            ApiCallback cb) throws FileNotFoundException {
        // Built before the branch so the plain request and the file upload send the same fields.
        HashMap<String, String> params = params("hardware_id", hardware_id, "area_id", area_id,
                "hardware_no", hardware_no, "equipment_no", equipment_no, "title", title, "subtitle", subtitle,
                "ico_num", ico_num, "type", type, "remote", remote);
        // Null and "" both mean no icon; ico then goes as an empty form field.
        if (ico == null || ico.length() == 0) {
            params.put("ico", "");
            request(DpUrls.ADDEQUIPMENT, params, null, DpAddEquipmentResult.class, "addEquipment", cb);
        } else {
            // Opened on the calling thread: a missing file throws FileNotFoundException here,
            // before request, so cb gets neither onApiStart nor any other call.
            FileInputStream in = new FileInputStream(ico);
            // Only the file name is sent, as the multipart filename; send skips ico as a plain
            // field in that case and closes the stream after copying it.
            params.put("ico", new File(ico).getName());
            request(DpUrls.ADDEQUIPMENT, params, in, DpAddEquipmentResult.class, "addEquipment", cb);
        }
    }

    public void deleteEquipment(String equipment_ids, ApiCallback cb) {
        request(DpUrls.DELETEEQUIPMENT, params("equipment_ids", equipment_ids), null, DpResult.class,
                "deleteEquipment", cb);
    }

    public void deleteHardware(String hardware_ids, ApiCallback cb) {
        request(DpUrls.DELETEHARDWARE, params("hardware_ids", hardware_ids), null, DpResult.class,
                "deleteHardware", cb);
    }

    public void anfang_status(String equipment_id, String hardware_id, ApiCallback cb) {
        request(DpUrls.ANFANG_STATUS, params("equipment_id", equipment_id, "hardware_id", hardware_id),
                null, DpAnFangList.class, "anfang_status", cb);
    }

    /** open_status "1" arms, "2" disarms. */
    public void anfang_update(String equipment_id, String open_status, String hardware_id, ApiCallback cb) {
        request(DpUrls.ANFANG_UPDATE, params("equipment_id", equipment_id, "open_status", open_status,
                "hardware_id", hardware_id), null, DpResult.class, "anfang_update", cb);
    }

    /** Logs what the user set on the equipment of the current host. */
    public void operationLog(String equipment_no, String title, String status, ApiCallback cb) {
        // ac.xid is read when this is called, so it names the host that is current at that moment.
        request(DpUrls.SAVE_OP_LOG, params("equipment_no", equipment_no, "title", title, "status", status,
                "hardware_no", ac.xid), null, DpResult.class, "operationLog", cb);
    }

    /** time: the share code's expiry in epoch seconds, or "". */
    public void sharingequipment(String code, String time, ApiCallback cb) {
        request(DpUrls.SHARINGEQUIPMENT, params("code", code, "time", time), null, DpShareEquipmentList.class,
                "sharingequipment", cb);
    }

    public void getTasklist(ApiCallback cb) {
        request(DpUrls.TASK_GET, params(), null, DpTaskListBean.class, "getTasklist", cb);
    }

    public void deleteTask(String task_ids, String hardware_no, ApiCallback cb) {
        request(DpUrls.TASK_DELETE, params("task_ids", task_ids, "hardware_no", hardware_no), null,
                DpResult.class, "deleteTask", cb);
    }

    public void updateTaskSwitch(String task_id, String isOpen, ApiCallback cb) {
        request(DpUrls.TASK_UPDATE_SWITCH, params("task_id", task_id, "isOpen", isOpen), null, DpResult.class,
                "updateTaskSwitch", cb);
    }

    /** time is "HHMM_HHMM_days"; isOpen "1" on, "0" off. */
    public void addTask(String hardware_id, String hardware_no, String title, String subtitle, String time,
            String isOpen, ApiCallback cb) {
        request(DpUrls.TASK_ADD, params("hardware_id", hardware_id, "hardware_no", hardware_no, "title", title,
                "subtitle", subtitle, "time", time, "isOpen", isOpen), null, DpAddTaskResult.class, "addTask", cb);
    }

    /** The task's devices, comma-separated and in the same order: ids, on "1"/off "0", and values. */
    public void configureTaskCondition(String task_id, String equipment_ids, String status, String remote,
            ApiCallback cb) {
        request(DpUrls.CONFIGURETASKCONDITION, params("task_id", task_id, "equipment_ids", equipment_ids,
                "status", status, "remote", remote), null, DpResult.class, "configureTaskCondition", cb);
    }

    public void addEquipmentArea(String area_id, String hardware_no, String equipment_ids, ApiCallback cb) {
        request(DpUrls.AREA_EQUIPMENT_ADD, params("area_id", area_id, "hardware_no", hardware_no,
                "equipment_ids", equipment_ids), null, DpUpdatePlotResult.class, "addEquipmentArea", cb);
    }

    public void updateUserInfo(String name, ApiCallback cb) {
        request(DpUrls.UPDATEUSERINFO, params("name", name), null, DpUser.class, "updateUserInfo", cb);
    }

    public void addFeedback(String content, ApiCallback cb) {
        request(DpUrls.ADDFEEDBACK, params("content", content), null, DpResult.class, "addFeedback", cb);
    }

    /** area_id "" creates the area on the host; the reply carries its area_id. */
    public void saveOrUpdateArea(String area_id, String area_name, String hardware_id, ApiCallback cb) {
        request(DpUrls.AREA_POST, params("area_id", area_id, "area_name", area_name, "hardware_id", hardware_id),
                null, DpUpdatePlotResult.class, "saveOrUpdateArea", cb);
    }

    public void deleteArea(String area_id, String hardware_id, ApiCallback cb) {
        request(DpUrls.AREA_DELETE, params("area_id", area_id, "hardware_id", hardware_id), null, DpResult.class,
                "deleteArea", cb);
    }

    /** The steps of a scene (its equipment with their values and delays), as a DpHost's content. */
    public void getSceneDetail(String equipment_id, String hardware_no, ApiCallback cb) {
        request(DpUrls.QUERYESCENEQUIPMENTCONDITIONLIST, params("equipment_id", equipment_id,
                "hardware_no", hardware_no), null, DpHost.class, "getSceneDetail", cb);
    }

    /** steps: a JSON array of {equipment_id, status_valve, delay_time, checked}. */
    public void updateScene(String equipment_id, String hardware_no, String steps, ApiCallback cb) {
        request(DpUrls.UPDATESCENE, params("equipment_id", equipment_id, "hardware_no", hardware_no,
                "steps", steps), null, DpResult.class, "updateScene", cb);
    }

    /** Removes equipment (ids joined by ',') from the scene's steps. */
    public void deleteSceneEquipment(String equipment_id, String equipment_ids, ApiCallback cb) {
        request(DpUrls.DELETESCENE, params("equipment_id", equipment_id, "equipment_ids", equipment_ids), null,
                DpResult.class, "deleteSceneEquipment", cb);
    }

    /** The host's share administrator gives it a new share code; the old one stops working. */
    public void changeShareCode(String hardware_id, ApiCallback cb) {
        request(DpUrls.SETMANAGER, params("hardware_id", hardware_id), null, DpHardWare.class, "changeShareCode", cb);
    }

    /** Binds the player whose code was scanned to the player equipment equipment_no of the current host. */
    public void getPlayerInfo(String player_no, String equipment_no, ApiCallback cb) {
        request(DpUrls.PLAYER_GET, params("player_no", player_no, "equipment_no", equipment_no, "hardware_no", ac.xid),
                null, DpResult.class, "getPlayerInfo", cb);
    }

    /**
     * Takes keys and values in turn; a null value becomes "". Example: form("phone", "555",
     * "password", null) yields phone=555 then password= in that order, since the LinkedHashMap
     * keeps insertion order.
     */
    private static HashMap<String, String> form(String... keysAndValues) {
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return map;
    }

    /** The session's user_id and access_token, and the given params. */
    private HashMap<String, String> params(String... keysAndValues) {
        // Starts from a fresh map holding the session keys; putAll then adds the given pairs, and
        // a given key of the same name replaces the session value. That map is a plain HashMap, so
        // the order of fields in the body is not fixed.
        HashMap<String, String> map = ac.getCommandMap();
        map.putAll(form(keysAndValues));
        return map;
    }

    /** Starts the call now; the answer comes later on the main thread. */
    private void request(final String url, final Map<String, String> params, final InputStream file,
            final Class<? extends DpResult> type, final String tag, final ApiCallback cb) {
        // Runs on the caller's thread before the task is queued, so onApiStart always comes before
        // the matching success, parse error or failure.
        cb.onApiStart(tag);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String body;
                try {
                    // send blocks for the whole exchange, which is why it runs on the pool and not
                    // on the main thread.
                    body = send(url, params, file);
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Covers network errors and non-200 statuses alike; the code argument
                            // is always 0 and the message is the exception's, such as "HTTP 500 "
                            // followed by the URL from send.
                            cb.onApiFailure(e, 0, e.getMessage(), tag);
                        }
                    });
                    // The return keeps a failed call from also reaching the parse step.
                    return;
                }
                DpResult parsed = null;
                try {
                    // Gson returns null for an empty body, which also ends in onParseError.
                    parsed = gson.fromJson(body, type);
                } catch (JsonParseException e) {
                    // A malformed reply is only logged here; parsed stays null and the main thread
                    // reports onParseError.
                    e.printStackTrace();
                }
                // A final copy is needed for the anonymous Runnable to capture it.
                final DpResult result = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            cb.onParseError(tag);
                        } else {
                            cb.onApiSuccess(result, tag);
                        }
                    }
                });
            }
        });
    }

    /** Posts the form and returns the reply's body; blocks, so not on the main thread. */
    public static String post(String url, Map<String, String> params) throws IOException {
        // Sends the params as given: no session keys are added and no callback is involved.
        return send(url, params, null);
    }

    /** With a file, the form goes as multipart and the file as its part "ico". */
    private static String send(String url, Map<String, String> params, InputStream file) throws IOException {
        // The whole body, file included, is built in memory before the connection opens.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String contentType;
        if (file == null) {
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each key and value is URL-encoded, and pairs are joined by '&' after the first.
                // Example: a=1 and b="x y" give "a=1&b=x+y"; a null value is sent as empty.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            // Encoded as UTF-8 to match the charset named in contentType.
            body.write(sb.toString().getBytes("UTF-8"));
        } else {
            // nanoTime makes the boundary differ between uploads; it marks each part and the end
            // of the body.
            String boundary = "----DpBoundary" + System.nanoTime();
            contentType = "multipart/form-data; boundary=" + boundary;
            for (Map.Entry<String, String> e : params.entrySet()) {
                // ico is written once, below, as the file part, not as a text field.
                if (!"ico".equals(e.getKey())) {
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            // The file part's filename is the ico value addEquipment put in the map, which is the
            // file name without its directory.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"ico\"; filename=\""
                    + params.get("ico") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // send owns the stream: it is closed here whether the copy succeeds or throws.
            try {
                copy(file, body);
            } finally {
                file.close();
            }
            // The closing boundary ends with "--", marking the last part.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Waits up to 15 seconds to connect and 30 seconds between reads; a timeout reaches
            // request as an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            // The buffered body is written in one go; closing out finishes the request before the
            // response code is read.
            OutputStream out = conn.getOutputStream();
            body.writeTo(out);
            out.close();
            // Any status but 200, even another 2xx, becomes an IOException naming the status and
            // URL.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // Read fully into memory before decoding, so the text stays whole even if a multi-byte
            // character spans two reads.
            InputStream in = conn.getInputStream();
            try {
                copy(in, reply);
            } finally {
                in.close();
            }
            // The reply is decoded as UTF-8, whatever charset the server declares.
            return reply.toString("UTF-8");
        } finally {
            // Runs on every path, including the non-200 throw.
            conn.disconnect();
        }
    }

    /**
     * Copies until end of stream in 8 KB chunks and closes neither stream; the callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
