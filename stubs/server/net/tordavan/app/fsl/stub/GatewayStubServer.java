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
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the gateways (hosts) and the devices behind them, which cannot be had here: a small
 * TCP server on port 7799 at the address that app.smarthome.example resolves to (the hosts file
 * decides, -Djdk.net.hosts.file). It keeps each gateway's devices (type, status; a known device is
 * a paired one; a clothes rack's light apart from its mode), lock passwords, timer tasks, firmware
 * and online state, and answers every packet ("@wifi^auth^xid^command^count^no^content^end#") from
 * that state: a status command sets the device and answers its new status, to every client
 * connected for that gateway (as a relay does), an offline gateway answers "error ; xid/offline", a
 * wrong lock password "eno/yuemas/error", a pairing test "eno/ok" for a paired device and
 * "FFFFFFFF/fail" otherwise (also when no device is in pairing mode), a firmware upgrade
 * "xid/upgrading". Gateways run factoryFirmware until upgraded.
 *
 * The cloud (the API stand-in running in this JVM, ApiStubServer.running) keeps the gateways'
 * scenes: a scene runs the steps saved there. The gateway reports its locks' unlocks and wrong
 * passwords and its upgrades to the cloud.
 *
 * Start: java -Djdk.net.hosts.file=stubs/hosts -cp target/test-classes
 * net.tordavan.app.fsl.stub.GatewayStubServer [--offline XID]... [--lock-password P] [--firmware V]
 */
public class GatewayStubServer implements Closeable {
    public static final String HOST = "app.smarthome.example";
    public static final int PORT = 7799;
    private static final String HEAD = "@wifi", TAIL = "end#", NO_ID = "FFFFFFFF";

    private static class Device {
        String type;
        String status;
        /** A clothes rack's light, FF or 00. */
        String light = "00";
        final List<String> passwords = new ArrayList<>();
    }

    private static class Gateway {
        boolean online = true;
        /** Whether a device is waiting in pairing mode (its button pressed) to be announced. */
        boolean pairing = true;
        final Map<String, Device> devices = new LinkedHashMap<>();
        final Map<String, String> tasks = new HashMap<>();
    }

    /** The stand-in started last in this JVM (the API stand-in asks it for firmware), or null. */
    public static volatile GatewayStubServer running;
    /** The firmware of a gateway that no upgrade has reached. */
    public String factoryFirmware = "FSL-GW-0512";
    private final Map<String, Gateway> gateways = new HashMap<>();
    /** Upgraded gateways' firmware; read without the lock, so that the API stand-in may ask while it holds its own. */
    private final Map<String, String> firmware = new ConcurrentHashMap<>();
    /** Each client, with the gateways it sent packets for. */
    private final Map<Socket, Set<String>> clients = new HashMap<>();
    private final ServerSocket server;
    private Thread acceptor;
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
        stub.acceptor = new Thread(stub::accept, "gateway-stub");
        stub.acceptor.setDaemon(true);
        stub.acceptor.start();
        return running = stub;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        GatewayStubServer stub = start();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--offline".equals(args[i])) {
                stub.setOnline(args[i + 1], false);
            } else if ("--lock-password".equals(args[i])) {
                stub.defaultLockPassword = args[i + 1];
            } else if ("--firmware".equals(args[i])) {
                stub.factoryFirmware = args[i + 1];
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

    /** The firmware that the gateway runs. */
    public String firmware(String xid) {
        return firmware.getOrDefault(xid, factoryFirmware);
    }

    /** Password slots 1..n of a lock. */
    public synchronized void setLockPassword(String xid, String eno, String type, String... passwords) {
        Device lock = device(gateway(xid), eno, reportType(type));
        lock.passwords.clear();
        for (String p : passwords) {
            lock.passwords.add(p);
        }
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
        if (running == this) {
            running = null;
        }
        server.close();
        synchronized (clients) {
            for (Socket s : clients.keySet()) {
                s.close();
            }
        }
        // The port is free only once the accept thread has woken from the closed socket.
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- connections ----

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                synchronized (clients) {
                    clients.put(s, new HashSet<>());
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
                        List<Socket> others = new ArrayList<>();
                        synchronized (clients) {
                            clients.get(s).add(f[2]);
                            clients.forEach((c, xids) -> {
                                if (c != s && xids.contains(f[2])) others.add(c);
                            });
                        }
                        List<String> statuses = new ArrayList<>();
                        write(s, answer(f[1], f[2], f[3], f[6], statuses));
                        for (Socket other : others) {
                            write(other, statuses);
                        }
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

    private static void write(Socket s, List<String> packets) {
        try {
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                for (String p : packets) {
                    out.write(p.getBytes(StandardCharsets.UTF_8));
                }
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    // ---- the gateway's behaviour ----

    /** The answers to the sender; statuses gets those that carry a device's new status, for the gateway's other clients. */
    private synchronized List<String> answer(String auth, String xid, String command, String content, List<String> statuses) {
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
                    // The steps that the cloud keeps for the scene: equipment_no, type, status.
                    ApiStubServer cloud = ApiStubServer.running;
                    for (String[] step : cloud == null ? new ArrayList<String[]>() : cloud.sceneSteps(xid, eno)) {
                        Device d = device(gw, step[0], reportType(step[1]));
                        d.status = step[2];
                        out.add(packet(auth, xid, command, step[0] + "/" + d.type + "/" + d.status));
                    }
                    statuses.addAll(out);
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
                    if (slot > 0) {
                        statuses.addAll(out);
                    }
                    ApiStubServer cloud = ApiStubServer.running;
                    if (cloud != null) {
                        cloud.gatewayLog(auth, xid, eno, slot > 0 ? "unlock" : "alarm", slot > 0 ? lock.status : "error");
                    }
                } else if (!type.isEmpty()) {
                    Device d = device(gw, eno, report);
                    if ("liangba-l".equals(type)) {
                        // A clothes rack's light is kept apart from its mode.
                        d.light = value;
                    } else {
                        // A player moving to another track keeps playing.
                        d.status = "player".equals(report) && ("prev".equals(value) || "next".equals(value)) ? "play" : value;
                    }
                    out.add(packet(auth, xid, command, eno + "/" + report + "/" + ("liangba-l".equals(type) ? d.light : d.status)));
                    statuses.addAll(out);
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
                firmware.put(xid, value);
                ApiStubServer cloud = ApiStubServer.running;
                if (cloud != null) {
                    cloud.firmwareReported(xid, value);
                }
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
