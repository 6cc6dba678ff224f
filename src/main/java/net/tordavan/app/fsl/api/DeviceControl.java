/*
 * Builds each command as an OperateCmd, UserCmd or PlayerOperateCmd, turns it into its packet
 * string on the caller's thread and queues it on the sender thread. The sender and the reader
 * threads share one socket field, which connection() and drop() change only under the object's
 * lock, so at most one connection is current. Each connection gets its own reader thread, which
 * buffers the stream, cuts packets and drops the socket when the stream ends. Most commands use
 * ac.user_id and the current gateway ac.xid, while host_task, equipment_socket and upgrade name
 * their own gateway. The static tables give per-type values, colours and fallbacks.
 */
package net.tordavan.app.fsl.api;

import android.content.Intent;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.BaseCmd;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.OperateCmd;
import net.tordavan.app.fsl.api.command.PlayerOperateCmd;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.api.command.UserCmd;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.utils.LogUtils;

/**
 * Commands to the gateways, over one TCP connection to DpUrls.ip:DpUrls.port. Packets are written
 * in call order on one background thread; the connection is opened when first needed and again
 * after an error. Every packet the gateway sends back is broadcast as
 * HostReceiveBroadCast.HOST_BROADCAST_ACTION with the raw packet under RESULT. Also holds the
 * per-type tables that the screens read.
 */
public class DeviceControl {
    private static final String TAG = "DeviceControl";

    /** Set by DpMain's connectivity receiver: true when there is no network. */
    public boolean isNotWifi;

    /**
     * Source of user_id and xid for every command, read when the command is built, and the context
     * for broadcasts and resource lookups.
     */
    private final DpAppContext ac;
    /**
     * A daemon thread, so it never keeps the process alive; being the only one, it also keeps
     * socket writes from overlapping.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "gateway-send");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * The current connection, or null when none is open or the last one was dropped.
     */
    private Socket socket;

    /**
     * Filled once in the static block and only read afterwards, through getters that fall back to
     * a default for unknown keys.
     */
    private static final HashMap<String, String> closeValueMap = new HashMap<String, String>();
    private static final HashMap<String, String> testValueMap = new HashMap<String, String>();
    private static final HashMap<String, Integer> colorValueMap = new HashMap<String, Integer>();
    private static final HashMap<String, String> colorValueCmdMap = new HashMap<String, String>();

    static {
        // The four on/off types are closed with SWITCH_CLOSE and tested with SWITCH_OPEN.
        for (String type : new String[]{Constant.SWITCH, Constant.DANHUO, Constant.JACK, Constant.VALVE}) {
            closeValueMap.put(type, Constant.SWITCH_CLOSE);
            testValueMap.put(type, Constant.SWITCH_OPEN);
        }
        // Level types use "0" to close and "100" to test.
        for (String type : new String[]{Constant.DIMMING, Constant.INMOTO, Constant.LOCKMOTO}) {
            closeValueMap.put(type, "0");
            testValueMap.put(type, "100");
        }
        closeValueMap.put(Constant.OUTMOTO, Constant.CLOSE);
        testValueMap.put(Constant.OUTMOTO, Constant.OPEN);
        closeValueMap.put(Constant.RGB, "0_0_0");
        testValueMap.put(Constant.RGB, "0_255_0");
        // DIDE and DETI have a close value only, so getTestValueMap gives them SWITCH_OPEN.
        closeValueMap.put(Constant.DIDE, "0_0");
        closeValueMap.put(Constant.DETI, "0_0");
        // Colour commands are B_R_G, the order DpEquipmentTpl.toColorEncoding reads them in.
        colorValueMap.put(Constant.WHITE, Color.WHITE);
        // Each colour name is in both colour maps: one value to draw it and one command string to
        // send.
        colorValueCmdMap.put(Constant.WHITE, "255_255_255");
        colorValueMap.put(Constant.RED, Color.RED);
        colorValueCmdMap.put(Constant.RED, "0_255_0");
        colorValueMap.put(Constant.GREEN, Color.GREEN);
        colorValueCmdMap.put(Constant.GREEN, "0_0_255");
        colorValueMap.put(Constant.BLUE, Color.BLUE);
        colorValueCmdMap.put(Constant.BLUE, "255_0_0");
        colorValueMap.put(Constant.ORANGE, Color.rgb(255, 165, 0));
        colorValueCmdMap.put(Constant.ORANGE, "0_255_165");
        colorValueMap.put(Constant.PURPLE, Color.rgb(128, 0, 128));
        colorValueCmdMap.put(Constant.PURPLE, "128_128_0");
    }

    public DeviceControl(DpAppContext ac) {
        this.ac = ac;
    }

    public void socketLogin() {
        // Logs in to the gateway currently held in ac.xid.
        socketLogin(ac.xid);
    }

    public void socketLogin(String xid) {
        // The user id and gateway id go twice: first as the sender and target like every command,
        // then as the LOGIN values.
        send(new UserCmd(ac.user_id, xid, Constant.LOGIN, ac.user_id, xid));
    }

    /**
     * These helpers all send SENTID to ac.xid with the device number, a type and a value; for
     * example, changeLight(eno, "50") sends eno, DIMMING and "50".
     */
    public void changeLight(String eno, String level) {
        sentid(eno, Constant.DIMMING, level);
    }

    public void changeInmoto(String eno, String level) {
        sentid(eno, Constant.INMOTO, level);
    }

    public void openOutmoto(String eno) {
        sentid(eno, Constant.OUTMOTO, Constant.OPEN);
    }

    public void stopOutmoto(String eno) {
        sentid(eno, Constant.OUTMOTO, Constant.STOP);
    }

    public void closeOutmoto(String eno) {
        sentid(eno, Constant.OUTMOTO, Constant.CLOSE);
    }

    /**
     * Takes the type from the caller, so it works for any on/off type, not only the ones with
     * their own helper.
     */
    public void switchOpen(String type, String eno) {
        sentid(eno, type, Constant.SWITCH_OPEN);
    }

    public void switchClose(String type, String eno) {
        sentid(eno, type, Constant.SWITCH_CLOSE);
    }

    public void openJack(String eno) {
        sentid(eno, Constant.JACK, Constant.SWITCH_OPEN);
    }

    public void closeJack(String eno) {
        sentid(eno, Constant.JACK, Constant.SWITCH_CLOSE);
    }

    public void openValve(String eno) {
        sentid(eno, Constant.VALVE, Constant.SWITCH_OPEN);
    }

    public void closeValve(String eno) {
        sentid(eno, Constant.VALVE, Constant.SWITCH_CLOSE);
    }

    /** An rgb light; value is "B_R_G". */
    public void changeColor(String eno, String value) {
        sentid(eno, Constant.RGB, value);
    }

    /** A dide or deti light: type dide-wy or dide-rgb. */
    public void changeColor(String eno, String type, String value) {
        sentid(eno, type, value);
    }

    public void changeIr(String eno, String code) {
        sentid(eno, Constant.IR, code);
    }

    /** A clothes rack: type liangba-m with its mode (dry, hotwind, coldwind), liangba-l with FF/00 for its light. */
    public void changeLiangba(String eno, String type, String value) {
        sentid(eno, type, value);
    }

    /** The background music player: action play, pause, prev or next. */
    public void playerControl(String eno, String action) {
        // Uses PlayerOperateCmd rather than OperateCmd, with PLAYER as the type and the action as
        // the value.
        send(new PlayerOperateCmd(ac.user_id, ac.xid, Constant.SENTID, eno, Constant.PLAYER, action));
    }

    /** type is yuemas or derwen; the password goes as yuemas-j or derwen-j. */
    public void open_lock(String eno, String pwd, String type) {
        sentid(eno, type + "-j", pwd);
    }

    /** Tells the gateway the id of a device about to be paired. */
    public void senpidDevice(String eno, String type) {
        // Sends SENPID with an empty value; senpidDiDe below sends the same command with a value.
        send(new OperateCmd(ac.user_id, ac.xid, Constant.SENPID, eno, type, ""));
    }

    public void senpidDiDe(String eno, String type, String value) {
        send(new OperateCmd(ac.user_id, ac.xid, Constant.SENPID, eno, type, value));
    }

    /**
     * testDevice, addDiDe, addAnFang, addLock and addLock_one_way all send the same TESTID
     * command; only the names differ.
     */
    public void testDevice(String eno, String type, String value) {
        testid(eno, type, value);
    }

    public void addDiDe(String eno, String type, String value) {
        testid(eno, type, value);
    }

    /** With eno FFFFFFFF: asks the gateway for the id of a device that announces itself. */
    public void addAnFang(String eno, String type, String action) {
        testid(eno, type, action);
    }

    public void addLock(String eno, String type, String action) {
        testid(eno, type, action);
    }

    public void addLock_one_way(String eno, String type, String action) {
        testid(eno, type, action);
    }

    /** Adds (action "add") or removes ("dele") a device on the gateway hardware_no. */
    public void equipment_socket(String hardware_no, String eno, String type, String action) {
        // Addressed to hardware_no rather than ac.xid, with the literal command "sync".
        send(new OperateCmd(ac.user_id, hardware_no, "sync", eno, type, action));
    }

    /**
     * Sends any command to any gateway; DpSceneAdapter uses it with SENTID, the scene number,
     * SCENE and on or off.
     */
    public void host_task(String hardware_no, String command, String key, String value, String value01) {
        send(new OperateCmd(ac.user_id, hardware_no, command, key, value, value01));
    }

    /** Tells the gateway hardware_no to upgrade its firmware to version. */
    public void upgrade(String hardware_no, String version) {
        // hardware_no goes both as the target and as the key, with GATEWAY as the type.
        send(new OperateCmd(ac.user_id, hardware_no, Constant.UPGRA, hardware_no, Constant.GATEWAY, version));
    }

    private void sentid(String eno, String type, String value) {
        send(new OperateCmd(ac.user_id, ac.xid, Constant.SENTID, eno, type, value));
    }

    private void testid(String eno, String type, String value) {
        send(new OperateCmd(ac.user_id, ac.xid, Constant.TESTID, eno, type, value));
    }

    private void send(BaseCmd cmd) {
        // The string is built on the caller's thread, so the queued task holds only the finished
        // packet.
        final String packet = cmd.getPackatStr();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // A connection the gateway has dropped fails on the first write; the packet then
                // goes once more on a new connection.
                for (int i = 0; i < 2; i++) {
                    Socket s = null;
                    try {
                        s = connection();
                        OutputStream out = s.getOutputStream();
                        out.write(packet.getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        // Returns after the first successful write; nothing waits for a reply.
                        return;
                    } catch (IOException e) {
                        LogUtils.i(TAG, "send " + packet + ": " + e);
                        // s is null when connection() itself failed, and drop ignores null. Each
                        // failure is logged, and after the second one the packet is discarded.
                        drop(s);
                    }
                }
            }
        });
    }

    /**
     * Synchronized with drop so a dropping reader and the sender never race on socket.
     */
    private synchronized Socket connection() throws IOException {
        if (socket == null) {
            // Connects to DpUrls.ip and DpUrls.port, blocking the sender thread; if this throws,
            // socket stays null and the next call tries again.
            final Socket s = new Socket(DpUrls.ip, DpUrls.port);
            socket = s;
            // The reader gets this socket s, not the field, so when it ends it drops only its own
            // connection.
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(s);
                }
            }, "gateway-read");
            reader.setDaemon(true);
            reader.start();
        }
        return socket;
    }

    private synchronized void drop(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        // An old reader dropping its closed socket after a new one was opened leaves the new one
        // in place.
        if (socket == s) {
            socket = null;
        }
    }

    /** Cuts what the gateway sends at each "end#" and broadcasts each packet. */
    private void read(Socket s) {
        // Example: a read that ends halfway through a packet leaves that part in buf until the
        // rest arrives; two packets in one read are both cut by the inner loop.
        StringBuilder buf = new StringBuilder();
        char[] chars = new char[1024];
        try {
            Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
            int n;
            // read returns -1 when the gateway closes the connection, which ends the loop.
            while ((n = in.read(chars)) != -1) {
                buf.append(chars, 0, n);
                int end;
                while ((end = buf.indexOf(ResultObj.TAIL)) != -1) {
                    String packet = buf.substring(0, end + ResultObj.TAIL.length());
                    buf.delete(0, end + ResultObj.TAIL.length());
                    // Bytes before ResultObj.HEAD are cut off, and a packet without HEAD is
                    // discarded.
                    int head = packet.indexOf(ResultObj.HEAD);
                    if (head != -1) {
                        ac.sendBroadcast(new Intent(HostReceiveBroadCast.HOST_BROADCAST_ACTION)
                                .putExtra(HostReceiveBroadCast.RESULT, packet.substring(head)));
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.i(TAG, "read: " + e);
        }
        // Runs both at end of stream and on error, so the next send opens a new connection.
        drop(s);
    }

    /** The "off" status of a device type. */
    public String getCloseValueMap(String type) {
        String value = closeValueMap.get(type);
        // Example: an unknown type gives SWITCH_CLOSE, and RGB gives "0_0_0".
        return value != null ? value : Constant.SWITCH_CLOSE;
    }

    /** A status that makes a device of the type visibly react. */
    public String getTestValueMap(String type) {
        String value = testValueMap.get(type);
        // Example: DIDE has no entry here and so gets SWITCH_OPEN.
        return value != null ? value : Constant.SWITCH_OPEN;
    }

    public int getColorValueMap(String name) {
        Integer color = colorValueMap.get(name);
        // Unknown names give white here, and white's command in getColorValueCmdMap.
        return color != null ? color : Color.WHITE;
    }

    public String getColorValueCmdMap(String name) {
        String cmd = colorValueCmdMap.get(name);
        return cmd != null ? cmd : colorValueCmdMap.get(Constant.WHITE);
    }

    /** A drawable by name, 0 when there is none. */
    public int getResource(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return ac.getResources().getIdentifier(name, "drawable", ac.getPackageName());
    }

    public int getIconMap(String type) {
        // Example: type x looks up drawable x_1 and falls back to dp_ic_c_smart_device when it is
        // missing.
        int id = getResource(type + "_1");
        return id != 0 ? id : R.drawable.dp_ic_c_smart_device;
    }

    public String getDefaultNameMap(String type) {
        // With no string resource, the type itself is used as the name.
        return text("device_name_", type, type);
    }

    public String getDefaultSubTitleMap(String type) {
        return text("device_subtitle_", type, ac.getString(R.string.intelligent_device));
    }

    /** How to put a device of the type into pairing. */
    public String getCourseMap(String type) {
        return text("device_course_", type, ac.getString(R.string.device_course));
    }

    /** What the device does when it gets the test command. */
    public String getEffectTipMap(String type) {
        return text("device_effect_", type, ac.getString(R.string.device_effect));
    }

    private String text(String prefix, String type, String fallback) {
        // Resource names use '_' where types use '-': for prefix device_name_ and type dide-wy the
        // lookup is device_name_dide_wy, and a missing resource gives fallback.
        int id = ac.getResources().getIdentifier(prefix + type.replace('-', '_'), "string", ac.getPackageName());
        return id != 0 ? ac.getString(id) : fallback;
    }
}
