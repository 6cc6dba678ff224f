package net.tordavan.app.fsl.stub;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the gateways (hosts) and the devices behind them, which cannot be had here: a small
 * TCP server on port 7799 at the address that app.smarthome.example resolves to (the hosts file
 * decides, -Djdk.net.hosts.file). It keeps each gateway's devices (type, status; a known device is
 * a paired one), lock passwords, timer tasks, scenes and online state, and answers every packet
 * ("@wifi^auth^xid^command^count^no^content^end#") from that state: a status command sets the
 * device and answers its new status, an offline gateway answers "error ; xid/offline", a wrong lock
 * password "eno/yuemas/error", a pairing test "eno/ok" for a paired device and "FFFFFFFF/fail"
 * otherwise (also when no device is in pairing mode), a firmware upgrade "xid/upgrading".
 *
 * Start: java -Djdk.net.hosts.file=stubs/hosts -cp target/test-classes
 * net.tordavan.app.fsl.stub.GatewayStubServer [--offline XID]... [--lock-password P]
 */
public class GatewayStubServer implements Closeable {
    public static final String HOST = "app.smarthome.example";
    public static final int PORT = 7799;
    private static final String HEAD = "@wifi", TAIL = "end#", NO_ID = "FFFFFFFF";

    private static class Device {
        String type;
        String status;
        final List<String> passwords = new ArrayList<>();
    }

    private static class Gateway {
        boolean online = true;
        /** Whether a device is waiting in pairing mode (its button pressed) to be announced. */
        boolean pairing = true;
        String firmware = "";
        final Map<String, Device> devices = new LinkedHashMap<>();
        final Map<String, String> tasks = new HashMap<>();
        /** scene eno -> member eno -> status the scene sets. */
        final Map<String, Map<String, String>> scenes = new HashMap<>();
    }

    private final Map<String, Gateway> gateways = new HashMap<>();
    private final Set<Socket> clients = new HashSet<>();
    private final ServerSocket server;
    private int nextId = 0x10000001;
    private String defaultLockPassword;

    private GatewayStubServer(ServerSocket server) {
        this.server = server;
    }

    /** Binds port 7799 at the address of app.smarthome.example and starts accepting. */
    public static GatewayStubServer start() throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName(HOST), PORT));
        final GatewayStubServer stub = new GatewayStubServer(ss);
        Thread t = new Thread(stub::accept, "gateway-stub");
        t.setDaemon(true);
        t.start();
        return stub;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        GatewayStubServer stub = start();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--offline".equals(args[i])) {
                stub.setOnline(args[i + 1], false);
            } else if ("--lock-password".equals(args[i])) {
                stub.defaultLockPassword = args[i + 1];
            }
        }
        System.out.println("gateway stand-in on " + stub.server.getLocalSocketAddress());
        Thread.currentThread().join();
    }

    // ---- seeds and state, for tests ----

    public synchronized void setOnline(String xid, boolean online) {
        gateway(xid).online = online;
    }

    /** false: no device is in pairing mode, so announcing one pairs nothing. */
    public synchronized void setPairing(String xid, boolean pairing) {
        gateway(xid).pairing = pairing;
    }

    public synchronized String firmware(String xid) {
        return gateway(xid).firmware;
    }

    /** Password slots 1..n of a lock. */
    public synchronized void setLockPassword(String xid, String eno, String type, String... passwords) {
        Device lock = device(gateway(xid), eno, reportType(type));
        lock.passwords.clear();
        for (String p : passwords) {
            lock.passwords.add(p);
        }
    }

    /** A device that the scene sets to status when it runs. */
    public synchronized void addSceneMember(String xid, String scene, String eno, String type, String status) {
        device(gateway(xid), eno, reportType(type));
        gateway(xid).scenes.computeIfAbsent(scene, k -> new LinkedHashMap<>()).put(eno, status);
    }

    /** The device's status, null for a device the gateway does not know. */
    public synchronized String status(String xid, String eno) {
        Device d = gateway(xid).devices.get(eno);
        return d == null ? null : d.status;
    }

    public synchronized String task(String xid, String num) {
        return gateway(xid).tasks.get(num);
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket s : clients) {
                s.close();
            }
        }
    }

    // ---- connections ----

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                Thread t = new Thread(() -> serve(s), "gateway-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        StringBuilder buf = new StringBuilder();
        char[] chars = new char[1024];
        try (Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)) {
            OutputStream out = s.getOutputStream();
            int n;
            while ((n = in.read(chars)) != -1) {
                buf.append(chars, 0, n);
                int end;
                while ((end = buf.indexOf(TAIL)) != -1) {
                    String packet = buf.substring(0, end + TAIL.length());
                    buf.delete(0, end + TAIL.length());
                    int head = packet.indexOf(HEAD);
                    String[] f = head == -1 ? new String[0] : packet.substring(head).split("\\^", -1);
                    if (f.length == 8) {
                        for (String answer : answer(f[1], f[2], f[3], f[6])) {
                            out.write(answer.getBytes(StandardCharsets.UTF_8));
                        }
                        out.flush();
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (clients) {
                clients.remove(s);
            }
        }
    }

    // ---- the gateway's behaviour ----

    private synchronized List<String> answer(String auth, String xid, String command, String content) {
        List<String> out = new ArrayList<>();
        Gateway gw = gateway(xid);
        if (!gw.online) {
            out.add(packet(auth, xid, "error", xid + "/offline"));
            return out;
        }
        String[] c = content.split("/", -1);
        String eno = c[0];
        String type = c.length > 1 ? c[1] : "";
        String value = c.length > 2 ? c[2] : "";
        String report = reportType(type);
        switch (command) {
            case "login":
                out.add(packet(auth, xid, command, xid + (auth.isEmpty() ? "/fail" : "/success")));
                break;
            case "sentid":
                if ("task".equals(report)) {
                    gw.tasks.put(eno, value);
                    out.add(packet(auth, xid, command, eno + "/task/" + value));
                } else if ("scene".equals(report)) {
                    if ("off".equals(value)) {
                        out.add(packet(auth, xid, command, eno + "/scene/stop"));
                        break;
                    }
                    // Members removed from the gateway since are left out.
                    Map<String, String> members = gw.scenes.getOrDefault(eno, new HashMap<>());
                    for (Map.Entry<String, String> m : members.entrySet()) {
                        Device d = gw.devices.get(m.getKey());
                        if (d != null) {
                            d.status = m.getValue();
                            out.add(packet(auth, xid, command, m.getKey() + "/" + d.type + "/" + d.status));
                        }
                    }
                    out.add(packet(auth, xid, command, eno + (out.isEmpty() ? "/scene/noda" : "/scene/done")));
                } else if (type.endsWith("-j")) {
                    Device lock = device(gw, eno, report);
                    if (lock.passwords.isEmpty() && defaultLockPassword != null) {
                        lock.passwords.add(defaultLockPassword);
                    }
                    int slot = lock.passwords.indexOf(value) + 1;
                    if (slot > 0) {
                        lock.status = "unlock_" + slot;
                    }
                    out.add(packet(auth, xid, command, eno + "/" + report + "/" + (slot > 0 ? lock.status : "error")));
                } else if (!type.isEmpty()) {
                    Device d = device(gw, eno, report);
                    // A player moving to another track keeps playing.
                    d.status = "player".equals(report) && ("prev".equals(value) || "next".equals(value)) ? "play" : value;
                    out.add(packet(auth, xid, command, eno + "/" + report + "/" + d.status));
                }
                break;
            case "senpid":
                if (gw.pairing) {
                    device(gw, eno, report);
                }
                break;
            case "testid":
                if (NO_ID.equals(eno) && gw.pairing) {
                    String id = String.format("%08X", nextId++);
                    device(gw, id, report);
                    out.add(packet(auth, xid, command, id + "/ok"));
                } else if (gw.devices.containsKey(eno)) {
                    if (!"add".equals(value)) {
                        gw.devices.get(eno).status = value;
                    }
                    out.add(packet(auth, xid, command, eno + "/ok"));
                } else {
                    out.add(packet(auth, xid, command, NO_ID + "/fail"));
                }
                break;
            case "upgrad":
                gw.firmware = value;
                out.add(packet(auth, xid, command, xid + "/upgrading"));
                break;
            case "sync":
                if ("task".equals(report) && !"dele".equals(value)) {
                    gw.tasks.put(eno, value);
                } else if ("task".equals(report)) {
                    gw.tasks.remove(eno);
                } else if ("dele".equals(value)) {
                    gw.devices.remove(eno);
                } else if ("add".equals(value)) {
                    device(gw, eno, report);
                }
                break;
            default:
                break;
        }
        return out;
    }

    private Gateway gateway(String xid) {
        Gateway gw = gateways.get(xid);
        if (gw == null) {
            gw = new Gateway();
            // No host chosen: nothing answers but the relay.
            gw.online = !xid.isEmpty();
            gateways.put(xid, gw);
        }
        return gw;
    }

    /** The device, registered (paired) and closed if the gateway did not know it. */
    private static Device device(Gateway gw, String eno, String type) {
        Device d = gw.devices.get(eno);
        if (d == null) {
            d = new Device();
            d.type = type;
            d.status = closeValue(type);
            gw.devices.put(eno, d);
        }
        return d;
    }

    /** The type a device reports its status under: dide-wy -> dide, yuemas-j -> yuemas, jack -> switch. */
    private static String reportType(String type) {
        int dash = type.indexOf('-');
        String t = dash == -1 ? type : type.substring(0, dash);
        return "jack".equals(t) || "valve".equals(t) ? "switch" : t;
    }

    private static String closeValue(String type) {
        switch (type) {
            case "dimming":
            case "inmoto":
            case "lockmoto":
                return "0";
            case "outmoto":
                return "close";
            case "rgb":
                return "0_0_0";
            case "dide":
            case "deti":
                return "0_0";
            default:
                return "00";
        }
    }

    private static String packet(String auth, String xid, String command, String content) {
        return String.join("^", HEAD, auth, xid, command, "1", "1", content, TAIL);
    }
}
