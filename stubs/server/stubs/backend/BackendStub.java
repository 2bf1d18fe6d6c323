package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import stubs.Http;
import stubs.push.PushServerStub;

/**
 * Stub of the driver back end at http://api.service.example/interface2/ and
 * http://api.example/interface2/ (stubs/hosts points both at 127.0.0.1; this adds /interface2/ to the
 * shared port-80 listener). It checks each request's sign and session, answers from its state (loaded
 * from stubs/backend.json: drivers, SMS codes, sessions, cars, orders, banners, the current version),
 * moves orders through their statuses, pushes order changes through the push-server stub, and
 * serves the banner pictures and the update apk under /interface2/files/ (from stubs/).
 */
public final class BackendStub {
    private static final File DIR = new File("stubs");
    private static final Set<String> NEEDS_SESSION = Set.of("driver/getorder", "driver/getList", "driver/show",
            "driver/getstatus", "driver/setout", "driver/startdrive", "driver/enddrive", "driver/canceldrive",
            "driver/breakappointment", "driver/logout");
    /** Status moves: path -> {from, to}. The app offers cancel and no-show only on the way (11). */
    private static final Map<String, String[]> MOVES = Map.of("driver/setout", new String[] {"10", "11"},
            "driver/startdrive", new String[] {"11", "12"}, "driver/enddrive", new String[] {"12", "13"},
            "driver/canceldrive", new String[] {"11", "14"}, "driver/breakappointment", new String[] {"11", "8"});
    private static final Set<String> ORDER_PATHS = Set.of("driver/show", "driver/getstatus", "driver/track");
    private static final Set<String> PENDING = Set.of("10", "11", "12");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static boolean started;
    private static JSONObject data;
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final List<Map<String, String>> tracks = new ArrayList<>();
    private static final Set<String> pushIds = new LinkedHashSet<>();

    private BackendStub() {
    }

    public static synchronized void start() throws IOException {
        if (!started) {
            reset();
            Http.port80().createContext("/interface2/", BackendStub::handle);
            started = true;
        }
    }

    public static synchronized void reset() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "backend.json").toPath()),
                    StandardCharsets.UTF_8));
            load(data.getJSONObject("codes"), codes);
            load(data.getJSONObject("sessions"), sessions);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        tracks.clear();
        pushIds.clear();
    }

    /** The last SMS code sent to this mobile, or null. */
    public static synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** The track reports received, each as its posted fields. */
    public static synchronized List<Map<String, String>> tracks() {
        return new ArrayList<>(tracks);
    }

    public static synchronized Set<String> pushIds() {
        return new LinkedHashSet<>(pushIds);
    }

    /** Sets an order's status (as the back office would) and pushes the change. */
    public static synchronized void setStatus(String orderId, String status) throws JSONException {
        JSONObject order = order(orderId, null);
        order.put("status", status);
        push(order, "订单状态变更");
    }

    /** The current version and its hint ("1" forced). */
    public static synchronized void setVersion(String version, String force) throws JSONException {
        data.getJSONObject("version").put("version", version).put("force", force);
    }

    /**
     * Assigns a new order (car, place and customer as the driver's latest order, else the first order,
     * today) and pushes it.
     */
    public static synchronized String assignOrder(String mobile) throws JSONException {
        JSONArray orders = data.getJSONArray("orders");
        long max = 0;
        JSONObject latest = null;
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            max = Math.max(max, Long.parseLong(o.getString("id")));
            if (latest == null || o.getString("driver").equals(mobile)) {
                latest = o;
            }
        }
        JSONObject order = new JSONObject(latest.toString()).put("id", String.valueOf(max + 1)).put("driver", mobile)
                .put("status", "10").put("date", LocalDate.now().toString());
        orders.put(order);
        push(order, "新订单");
        return order.getString("id");
    }

    private static void load(JSONObject from, Map<String, String> to) throws JSONException {
        to.clear();
        for (Iterator<String> it = from.keys(); it.hasNext();) {
            String k = it.next();
            to.put(k, from.getString(k));
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/interface2/".length());
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("files/") && !path.contains("..")) {
                File f = new File(DIR, path.substring("files/".length()));
                if (!f.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                body = Files.readAllBytes(f.toPath());
                type = f.getName().endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
            } else {
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                Map<String, String> post = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (BackendStub.class) {
                    body = answer(path, query, post).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(String path, Map<String, String> query, Map<String, String> post)
            throws JSONException {
        if (!signed(query)) {
            return error(1002, "签名错误");
        }
        String mobile = post.get("mobile");
        String sessionId = post.get("sessionid");
        String driver = sessionId == null ? null : sessions.get(sessionId);
        if ((sessionId != null || NEEDS_SESSION.contains(path))
                && (driver == null || mobile != null && !mobile.equals(driver))) {
            return error(1050, "登录已失效，请重新登录");
        }
        JSONObject order = order(post.get("orderid"), driver);
        if (order == null && (post.containsKey("orderid") || MOVES.containsKey(path) || ORDER_PATHS.contains(path))) {
            return error(1004, "订单不存在");
        }
        if (MOVES.containsKey(path)) {
            String[] move = MOVES.get(path);
            if (!order.getString("status").equals(move[0])) {
                return error(1005, "订单当前状态为" + label(order, 0) + "，不能进行此操作");
            }
            order.put("status", move[1]);
            push(order, "订单状态变更");
            return ok(new JSONObject().put("orderStatus", move[1]));
        }
        switch (path) {
            case "driver/identifyingCode":
                if (!data.getJSONObject("drivers").has(String.valueOf(mobile))) {
                    return error(1001, "该手机号不是注册司机");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(mobile, code);
                // Printed to the console here, where the real back end would send the code to the
                // phone by SMS.
                System.out.println("SMS to " + mobile + ": " + code);
                return ok(new JSONObject());
            case "driver/login":
                if (mobile == null || codes.get(mobile) == null || !codes.get(mobile).equals(post.get("code"))) {
                    return error(1003, "验证码错误");
                }
                String id = UUID.randomUUID().toString().replace("-", "");
                sessions.put(id, mobile);
                return ok(new JSONObject().put("sessionid", id));
            case "driver/logout":
                sessions.remove(sessionId);
                return ok(new JSONObject());
            case "driver/getAdvs":
                return ok(data.getJSONArray("banners"));
            case "driver/version":
                return ok(data.getJSONObject("version"));
            case "driver/getorder":
            case "driver/getList":
                List<JSONObject> mine = new ArrayList<>();
                JSONArray orders = data.getJSONArray("orders");
                for (int i = orders.length() - 1; i >= 0; i--) {
                    JSONObject o = orders.getJSONObject(i);
                    if (o.getString("driver").equals(driver)
                            && (path.equals("driver/getList") || PENDING.contains(o.getString("status")))) {
                        mine.add(o);
                    }
                }
                int size = Integer.parseInt(post.getOrDefault("pagesize", String.valueOf(mine.size())));
                int from = (Integer.parseInt(post.getOrDefault("page", "1")) - 1) * size;
                JSONArray page = new JSONArray();
                for (int i = Math.max(from, 0); i < Math.min(from + size, mine.size()); i++) {
                    page.put(item(mine.get(i)));
                }
                return ok(new JSONObject().put("sum", mine.size()).put("order", page));
            case "driver/show":
                JSONObject car = data.getJSONObject("machines").getJSONObject(order.getString("machine"));
                return ok(new JSONObject().put("machine", car)
                        .put("order", new JSONObject()
                                .put("driver_id", data.getJSONObject("drivers").getString(driver))
                                .put("status", order.getString("status")).put("address", order.getString("address"))
                                .put("machine_id", order.getString("machine")).put("mobile", order.getString("mobile"))
                                .put("lng", order.getString("lng")).put("lat", order.getString("lat")))
                        .put("status_str", label(order, 0)).put("detailed_status_str", label(order, 1))
                        .put("dateStr", order.getString("date") + " " + order.getString("time")));
            case "driver/getstatus":
                return ok(new JSONObject().put("orderStatus", order.getString("status")));
            case "driver/track":
                if (!post.containsKey("lat") || !post.containsKey("lng")) {
                    return error(1001, "缺少参数");
                }
                tracks.add(post);
                return ok(new JSONObject());
            case "pushservice/setDeviceAndpushid":
                String pushId = post.get("pushid");
                if (pushId == null || pushId.isEmpty()) {
                    return error(1001, "缺少pushid");
                }
                pushIds.add(pushId);
                return ok(new JSONObject());
            default:
                return error(1404, "接口不存在: " + path);
        }
    }

    /** A list entry of getorder / getList. */
    private static JSONObject item(JSONObject o) throws JSONException {
        JSONObject car = data.getJSONObject("machines").getJSONObject(o.getString("machine"));
        return new JSONObject().put("order_id", o.getString("id")).put("status", o.getString("status"))
                .put("status_str", label(o, 0))
                .put("machine", car.getString("brand_name") + " " + car.getString("car_name"))
                .put("address", o.getString("address")).put("time_field", o.getString("time"))
                .put("date_str", o.getString("date"));
    }

    private static String label(JSONObject order, int which) throws JSONException {
        JSONArray label = data.getJSONObject("labels").optJSONArray(order.getString("status"));
        return label == null ? order.getString("status") : label.getString(which);
    }

    /** The order with this id, if it belongs to this driver (any driver when null). */
    private static JSONObject order(String id, String driver) throws JSONException {
        JSONArray orders = data.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (o.getString("id").equals(id) && (driver == null || o.getString("driver").equals(driver))) {
                return o;
            }
        }
        return null;
    }

    /**
     * Pushes an order notification (what the app's PushMessageFactory reads: extra.handle_by_app 1 = the
     * app's own, extra.app_awake 6 = order, extra.destination = the order id). The app registers its push id
     * without naming the driver, so every push id registered gets it.
     */
    private static void push(JSONObject order, String title) throws JSONException {
        String message = new JSONObject()
                .put("extra", new JSONObject().put("handle_by_app", "1").put("app_awake", "6")
                        .put("destination", order.getString("id"))
                        .put("content", "订单" + order.getString("id") + "：" + label(order, 0)))
                .put("mps", new JSONObject().put("title", title)).toString();
        for (String aid : pushIds) {
            PushServerStub.submit(aid, 6032, message);
        }
    }

    private static JSONObject ok(Object value) throws JSONException {
        return new JSONObject().put("code", 10000).put("data", value);
    }

    private static JSONObject error(int code, String mesg) throws JSONException {
        return new JSONObject().put("code", code).put("mesg", mesg);
    }

    /** The app's sign: md5 of the query entries except sign, sorted, raw "k=v" joined by '&'. */
    private static boolean signed(Map<String, String> query) {
        Map<String, String> entries = new TreeMap<>(query);
        String sign = entries.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : entries.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(sign);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
