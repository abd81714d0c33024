// Stand-in for the SDK's platform server (login verify, orders, product list), test scope only.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /platform/login/verify | order/create | order/verify | product/list. The body is the JSON
 * parameters AES-CBC encrypted (Base64) with the key and IV both sides derive from app_id and app_secret
 * (md5("id:secret") and md5("secret:id"), 16 characters each); AUTH is the HMAC-SHA256 (hex) of the plain
 * parameters with app_secret; App-Id names the app. The app's secret comes from fpx_config.json.
 * Answers {"code":1,"msg":"ok","data":{...}} as plain JSON; a refused request answers another code.
 * Orders are unpaid unless a test puts their order_id in PAID.
 */
public final class PlatformHandlers {
    /** Decrypted parameters of every signed request, with "path" added. */
    public static final List<JSONObject> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    /** Orders the server created: order_id -> order. */
    public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** Order ids whose payment has arrived (set by tests). */
    public static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    /** Order ids that passed order/verify. */
    public static final List<String> VERIFIED = Collections.synchronizedList(new ArrayList<>());
    /** Accounts by platform user_id. */
    public static final Map<String, JSONObject> ACCOUNTS = new ConcurrentHashMap<>();

    /** The app's goods: product_id -> {name, desc, price in fen}. */
    private static final Map<String, Object[]> CATALOG = new LinkedHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(100000);

    static {
        CATALOG.put("gem_60", new Object[]{"60 Gems", "A pouch of 60 gems", 600L});
        CATALOG.put("gem_300", new Object[]{"300 Gems", "A chest of 300 gems", 3000L});
        CATALOG.put("month_card", new Object[]{"Month Card", "30 gems a day for 30 days", 3000L});
    }

    private PlatformHandlers() {
    }

    public static void register(HttpServer server) {
        server.createContext("/platform/login/verify", exchange -> handle(exchange, "login/verify"));
        server.createContext("/platform/order/create", exchange -> handle(exchange, "order/create"));
        server.createContext("/platform/order/verify", exchange -> handle(exchange, "order/verify"));
        server.createContext("/platform/product/list", exchange -> handle(exchange, "product/list"));
    }

    private static void handle(HttpExchange exchange, String path) throws IOException {
        String body = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
        String appIdHeader = String.valueOf(exchange.getRequestHeaders().getFirst("App-Id"));
        System.out.println("[platform] POST " + exchange.getRequestURI() + " App-Id:" + appIdHeader);
        JSONObject answer;
        try {
            JSONObject app = StubServer.appConfig();
            String appId = app.getString("app_id");
            String secret = app.getString("app_secret");
            if (!appIdHeader.equals(appId)) {
                StubServer.reply(exchange, 403, "unknown app " + appIdHeader);
                return;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(md5(appId + ":" + secret).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(md5(secret + ":" + appId).substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            String text = new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            if (!hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8))).equals(exchange.getRequestHeaders().getFirst("AUTH"))) {
                System.out.println("[platform] " + path + " AUTH does not match");
                StubServer.reply(exchange, 401, "bad AUTH");
                return;
            }
            JSONObject params = new JSONObject(text);
            System.out.println("[platform] " + path + " " + params);
            REQUESTS.add(new JSONObject(text).put("path", path));
            switch (path) {
                case "login/verify":
                    answer = loginVerify(params);
                    break;
                case "order/create":
                    answer = createOrder(params, appId, secret);
                    break;
                case "order/verify":
                    answer = verifyOrder(params);
                    break;
                default:
                    answer = productList();
            }
        } catch (Exception e) {
            StubServer.reply(exchange, 400, "bad body: " + e);
            return;
        }
        System.out.println("[platform] " + path + " answer: " + answer);
        StubServer.reply(exchange, 200, answer.toString());
    }

    /** token = openid.issuedAt.md5(openid.issuedAt)[0..16], as the vivo stand-in issues it. */
    private static JSONObject loginVerify(JSONObject params) throws Exception {
        String openId = params.optString("user_id");
        String[] token = params.optString("token").split("\\.");
        if (token.length != 3 || !token[0].equals(openId) || !md5(token[0] + "." + token[1]).substring(0, 16).equals(token[2])) {
            return answer(10108, "channel token is invalid", null);
        }
        String userId = params.optString("channel_id") + "_" + openId;
        boolean isNew = !ACCOUNTS.containsKey(userId);
        JSONObject account = ACCOUNTS.computeIfAbsent(userId, k -> {
            JSONObject created = new JSONObject();
            try {
                created.put("user_id", userId).put("account_id", String.valueOf(SEQ.incrementAndGet()))
                        .put("create_ts", System.currentTimeMillis() / 1000);
            } catch (Exception ignored) {
            }
            return created;
        });
        String sessionKey = md5(userId + ":" + System.nanoTime());
        JSONObject loginData = new JSONObject()
                .put("user_id", userId)
                .put("account_id", account.getString("account_id"))
                .put("session_key", sessionKey)
                .put("channel_id", params.optString("channel_id"));
        JSONObject data = new JSONObject(account.toString())
                .put("session_key", sessionKey)
                .put("is_new", isNew)
                .put("login_data", loginData);
        return answer(1, "ok", data);
    }

    /** The product must be in the catalog at its price; the user must have logged in. */
    private static JSONObject createOrder(JSONObject params, String appId, String secret) throws Exception {
        if (!ACCOUNTS.containsKey(params.optString("user_id"))) {
            return answer(10301, "user is not logged in", null);
        }
        Object[] product = CATALOG.get(params.optString("product_id"));
        if (product == null || (long) product[2] != params.optLong("amount_fen")) {
            return answer(10302, "unknown product or wrong price", null);
        }
        String orderId = "FP" + SEQ.incrementAndGet();
        String notifyUrl = "http://127.0.0.1:" + StubServer.PORT + "/platform/order/notify/" + params.optString("channel");
        String sign = md5("appId=" + appId + "&cpOrderNumber=" + orderId + "&notifyUrl=" + notifyUrl
                + "&orderAmount=" + params.optLong("amount_fen") + "&" + md5(secret));
        JSONObject order = new JSONObject()
                .put("order_id", orderId)
                .put("amount_fen", params.optLong("amount_fen"))
                .put("currency", "CNY")
                .put("notify_url", notifyUrl)
                .put("sign", sign);
        ORDERS.put(orderId, new JSONObject(params.toString()).put("order_id", orderId));
        return answer(1, "ok", order);
    }

    private static JSONObject verifyOrder(JSONObject params) throws Exception {
        String orderId = params.optString("order_id");
        if (!PAID.contains(orderId)) {
            return answer(10303, "order " + orderId + " is not paid", null);
        }
        VERIFIED.add(orderId);
        return answer(1, "ok", new JSONObject().put("order_id", orderId)
                .put("channel_order_id", params.optString("channel_order_id")));
    }

    private static JSONObject productList() throws Exception {
        JSONArray products = new JSONArray();
        for (Map.Entry<String, Object[]> entry : CATALOG.entrySet()) {
            products.put(new JSONObject()
                    .put("product_id", entry.getKey())
                    .put("product_name", entry.getValue()[0])
                    .put("product_desc", entry.getValue()[1])
                    .put("price", String.format(Locale.ROOT, "%.2f", (long) entry.getValue()[2] / 100.0)));
        }
        return answer(1, "ok", new JSONObject().put("products", products));
    }

    private static JSONObject answer(int code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
