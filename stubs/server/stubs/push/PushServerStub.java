package stubs.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.Http;

/**
 * Stand-in for the push server the push SDK (com.sina.push.spns) talks to: its binary protocol at
 * push-server.example:16000 and its http(s) endpoints under /2/push/ (api.weibo.cn over https on
 * 443 with the key in stubs/push-server.p12, api.push.example over http on the shared port 80). stubs/hosts points those names at 127.0.0.1. Written from the SDK's client code
 * (message classes, PacketBuilder, SocketConnection, BinMessageParser, the task states,
 * HttpMessageParser); every answer is computed from the request and the state kept here.
 *
 * Frame: a length of 1-4 bytes (top two bits = extra length bytes, as ByteCodec.encodeLength),
 * then a header byte, the type, a sequence byte and the payload. Strings and byte blocks are
 * length-prefixed the same way, numbers are big-endian. The version answer offers mode 0: a second
 * message carries this server's RSA key (modulus and exponent, as byte blocks), and the client sends
 * its RC4 key encrypted with it (OAEP); from then on payloads are RC4 in each direction.
 */
public class PushServerStub {
    static final String IP = "127.0.0.1", PASS = "pushstub";
    static final int PORT = 16000, HEARTBEAT = 240, POLL_WAIT = 300;

    /** gdid -> aid of every device that authenticated. */
    public static final Map<String, String> devices = new ConcurrentHashMap<>();
    /** Ids of the pushed messages whose delivery feedback came back, and of the clicked ones. */
    public static final List<String> feedback = new CopyOnWriteArrayList<>();
    public static final List<String> clicks = new CopyOnWriteArrayList<>();
    /** The aid of each heartbeat received. */
    public static final List<String> heartbeats = new CopyOnWriteArrayList<>();
    /** App ids reported by the unregister call. */
    public static final List<String> unregistered = new CopyOnWriteArrayList<>();
    /** When set, logins are refused (result 1). */
    public static volatile boolean refuseLogin;
    /** When set, the version answer offers mode 1 (the RC4 key in clear) instead of mode 0. */
    public static volatile boolean keyInClear;
    /** Version messages and RC4 keys received. */
    public static final AtomicInteger versions = new AtomicInteger(), keys = new AtomicInteger();
    /** The log setting that log_get hands out. */
    public static volatile boolean logOpen = true;

    private static final Map<String, Conn> connections = new ConcurrentHashMap<>();
    /** aid ("" = the next device that comes) -> messages {id, data} kept until it connects or polls. */
    private static final Map<String, List<String[]>> held = new HashMap<>();
    private static final Set<String> sent = ConcurrentHashMap.newKeySet();
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 1000);
    private static ServerSocket server;
    private static KeyPair rsa;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            rsa = generator.generateKeyPair();
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(IP, PORT));
            HttpHandler handler = PushServerStub::http;
            Http.port80().createContext("/2/push/", handler);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/push-server.p12")) {
                ks.load(in, PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            // the first provider: under Robolectric that is Conscrypt (SunJSSE's engine fails there on EC groups)
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(IP, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/2/push/", handler);
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("push server stand-in: " + e, e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    new Conn(server.accept()).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Forgets devices, connections (closing them), kept messages and everything received. */
    public static synchronized void reset() {
        for (Conn c : connections.values()) {
            c.close();
        }
        connections.clear();
        devices.clear();
        feedback.clear();
        clicks.clear();
        heartbeats.clear();
        unregistered.clear();
        sent.clear();
        synchronized (held) {
            held.clear();
        }
        refuseLogin = false;
        keyInClear = false;
        versions.set(0);
        keys.set(0);
        logOpen = true;
    }

    /**
     * Pushes message (the app's JSON; "app-id" is added for the SDK's routing) to the connected
     * device holding aid, or to every connected device when aid is null; kept for the device until
     * it logs in or polls otherwise. Returns the message id, new for each call.
     */
    public static String submit(String aid, int appId, String message) {
        String rest = message.trim().substring(1);
        String data = message.contains("\"app-id\"") ? message
                : "{\"app-id\":" + appId + (rest.trim().equals("}") ? "" : ",") + rest;
        String[] msg = {Long.toString(ids.incrementAndGet()), data};
        List<Conn> to = new ArrayList<>();
        if (aid == null) {
            to.addAll(connections.values());
        } else if (connections.containsKey(aid)) {
            to.add(connections.get(aid));
        }
        boolean done = false;
        for (Conn c : to) {
            done |= c.push(msg);
        }
        if (!done) {
            hold(aid == null ? "" : aid, msg);
        }
        log("submit " + msg[0] + " to " + (aid == null ? "all" : aid) + (done ? "" : " (kept)"));
        return msg[0];
    }

    public static boolean connected(String aid) {
        return connections.containsKey(aid);
    }

    /** Sends a close packet (reason, waits in seconds) on the connection of aid. */
    public static boolean close(String aid, int reason, int closeWait, int reconnectWait) {
        Conn c = connections.get(aid);
        return c != null && c.send(20, cat(new byte[]{(byte) reason}, num(closeWait, 2), num(reconnectWait, 2)));
    }

    private static void hold(String key, String[] msg) {
        synchronized (held) {
            held.computeIfAbsent(key, k -> new ArrayList<>()).add(msg);
        }
    }

    private static List<String[]> take(String aid) {
        List<String[]> out = new ArrayList<>();
        synchronized (held) {
            for (String key : new String[]{aid, ""}) {
                List<String[]> l = held.remove(key);
                if (l != null) {
                    out.addAll(l);
                }
            }
        }
        return out;
    }

    private static void log(String s) {
        System.out.println("[push-server] " + s);
    }

    static byte[] num(int v, int n) {
        byte[] b = new byte[n];
        for (int i = n - 1; i >= 0; i--, v >>= 8) {
            b[i] = (byte) v;
        }
        return b;
    }

    static byte[] len(int n) {
        int k = n > 4194303 ? 4 : n > 16383 ? 3 : n > 63 ? 2 : 1;
        return num(n | (k - 1) << (8 * k - 2), k);
    }

    static byte[] str(String s) {
        return blob(s.getBytes());
    }

    static byte[] blob(byte[] b) {
        return cat(len(b.length), b);
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    /** One client socket: the handshake, then one answer per request. */
    static class Conn extends Thread {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        Cipher enc, dec;
        String aid;
        byte[] data;
        int type, pos;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = socket.getOutputStream();
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                while (true) {
                    read();
                    answer();
                }
            } catch (Exception e) {
                // the client closed the socket, or sent what this server does not read
            } finally {
                close();
                if (aid != null) {
                    connections.remove(aid, this);
                }
            }
        }

        void read() throws IOException {
            int b = in.readUnsignedByte();
            int n = b & 0x3F;
            for (int i = 0; i < b >> 6; i++) {
                n = n << 8 | in.readUnsignedByte();
            }
            byte[] frame = new byte[n];
            in.readFully(frame);
            type = frame[1];
            data = Arrays.copyOfRange(frame, 3, n);
            pos = 0;
            if (dec != null && data.length > 0) {
                data = dec.update(data);
            }
        }

        int num(int n) {
            int v = 0;
            while (n-- > 0) {
                v = v << 8 | data[pos++] & 0xFF;
            }
            return v;
        }

        byte[] bytes() {
            int k = (data[pos] & 0xFF) >> 6;
            int n = num(k + 1) & 0x3FFFFFFF >>> 8 * (3 - k);
            pos += n;
            return Arrays.copyOfRange(data, pos - n, pos);
        }

        String str() {
            return new String(bytes());
        }

        void answer() throws Exception {
            switch (type) {
                case 0: { // version: only protocol 0 is known; offer mode 0 (RSA key follows), no compression
                    versions.incrementAndGet();
                    if (num(4) != 0) {
                        send(1, new byte[0]);
                        throw new EOFException("protocol version");
                    }
                    send(2, new byte[]{0, 0, 0, 0, (byte) (keyInClear ? 1 : 0), 0});
                    if (!keyInClear) {
                        RSAPublicKey pub = (RSAPublicKey) rsa.getPublic();
                        send(3, cat(blob(pub.getModulus().toByteArray()), blob(pub.getPublicExponent().toByteArray())));
                    }
                    break;
                }
                case 4: // the client's RC4 key (RSA-encrypted in mode 0); acknowledged in clear, everything after is RC4
                    keys.incrementAndGet();
                    byte[] key = bytes();
                    if (!keyInClear) {
                        Cipher oaep = Cipher.getInstance("RSA/ECB/OAEPPadding");
                        oaep.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                        key = oaep.doFinal(key);
                    }
                    send(5, new byte[]{0});
                    enc = Cipher.getInstance("ARCFOUR");
                    enc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
                    dec = Cipher.getInstance("ARCFOUR");
                    dec.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
                    break;
                case 21: { // connect: a device with its aid goes on to login here, others to auth here
                    String a = str(), gdid = str();
                    boolean known = a.equals(devices.get(gdid));
                    send(11, cat(new byte[]{0, (byte) (known ? 0 : 1), 0}, PushServerStub.str(IP), PushServerStub.num(PORT, 2)));
                    break;
                }
                case 12: { // auth: the device keeps its aid, a new device gets a new one
                    str();
                    String gdid = str();
                    String a = devices.computeIfAbsent(gdid, g -> "aid" + ids.incrementAndGet());
                    log("auth " + gdid + " -> " + a);
                    send(13, cat(new byte[]{0}, PushServerStub.str(a), new byte[]{0}, PushServerStub.str(IP), PushServerStub.num(PORT, 2)));
                    break;
                }
                case 14: { // login with the aid this server gave to that device
                    String gdid = str();
                    num(2);
                    String a = str();
                    boolean ok = !refuseLogin && a.equals(devices.get(gdid));
                    log("login " + a + (ok ? "" : " refused"));
                    Conn old = null;
                    synchronized (this) { // a push of another thread waits for the answer
                        if (ok) {
                            aid = a;
                            old = connections.put(a, this);
                        }
                        send(15, new byte[]{(byte) (ok ? 0 : 1)});
                    }
                    if (ok) {
                        if (old != null && old != this) {
                            old.close();
                        }
                        for (String[] m : take(a)) {
                            if (!push(m)) {
                                hold(a, m);
                            }
                        }
                    }
                    break;
                }
                case 16: // heartbeat: answered with the interval in seconds
                    heartbeats.add(str());
                    send(17, PushServerStub.num(HEARTBEAT, 2));
                    break;
                case 18: // delivery feedback of a pushed message
                    feedback.add(str());
                    break;
                case 22: { // click feedback: result 0 for a message sent from here, 2 for an unknown id
                    String id = str();
                    clicks.add(id);
                    send(23, cat(PushServerStub.str(id), new byte[]{(byte) (sent.contains(id) ? 0 : 2)}));
                    break;
                }
                default: // business data (27) and anything else: no answer
            }
        }

        /** A push message asking for delivery feedback. */
        boolean push(String[] msg) {
            sent.add(msg[0]);
            return send(19, cat(PushServerStub.str(msg[0]), PushServerStub.str(msg[1]), new byte[]{1}));
        }

        synchronized boolean send(int type, byte[] payload) {
            try {
                if (enc != null) {
                    payload = enc.update(payload);
                }
                out.write(cat(len(payload.length + 3), new byte[]{0, (byte) type, 0}, payload));
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** The /2/push/ paths, over http and https; parameters from the query or a multipart/url-encoded body. */
    static void http(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"([^\"]*)\"\r\n\r\n([^\r]*)|([^&=\\s]+)=([^&\\s]*)").matcher(raw);
        while (m.find()) {
            params.put(URLDecoder.decode(m.group(1) != null ? m.group(1) : m.group(3), "UTF-8"),
                    URLDecoder.decode(m.group(1) != null ? m.group(2) : m.group(4), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath(), body = null;
        if (path.endsWith("/sc_get_msgs")) {
            body = poll(params);
        } else if (path.endsWith("/log_get") && exchange instanceof HttpsExchange) { // served over https only
            body = params.get("gdid") == null ? "{\"errno\":21301,\"errmsg\":\"gdid missing\"}" : "{\"open\":" + (logOpen ? 1 : 0) + "}";
        } else if (path.endsWith("/unregister")) {
            unregistered.add(params.get("app_id"));
            body = "{\"result\":1}";
        }
        byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
        exchange.getResponseBody().write(b);
        exchange.close();
    }

    /**
     * HTTP polling: the kept messages of the device (by aid, else by gdid) as the SDK's XML items,
     * in its DES-encoded data. ConnectType 1 (long connection only) while it is connected, else 2
     * (poll and connect); result 2 for a device this server does not know.
     */
    static String poll(Map<String, String> params) {
        String aid = params.getOrDefault("aid", "");
        if (!devices.containsValue(aid)) {
            aid = devices.getOrDefault(params.getOrDefault("gdid", ""), "");
        }
        StringBuilder msgs = new StringBuilder();
        int n = 0;
        if (!aid.isEmpty()) {
            for (String[] m : take(aid)) {
                sent.add(m[0]);
                String xml = "<msg><Msgid>" + m[0] + "</Msgid><FeedBack>0</FeedBack><MsgData>"
                        + m[1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</MsgData></msg>";
                msgs.append(n++ > 0 ? "," : "").append(quote(xml));
            }
        }
        String data = "{\"Result\":" + (aid.isEmpty() ? 2 : 0) + ",\"ConnectType\":" + (connected(aid) ? 1 : 2)
                + ",\"ReconnectWait\":" + POLL_WAIT + ",\"MessageCount\":" + n + ",\"Aid\":" + quote(aid) + ",\"Msg\":[" + msgs + "]}";
        log("poll " + aid + ": " + n + " message(s)");
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("CHANGEME".getBytes())));
            data = Base64.getEncoder().encodeToString(des.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return "{\"response\":{\"code\":0,\"msg\":\"ok\"},\"data\":\"" + data + "\"}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "\"";
    }
}
