// Stand-in for the push server (device token registration and topics), test scope only.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /push/apiv2/register|subscribe|unsubscribe. The body is the JSON parameters AES-CBC encrypted
 * (Base64) with the app's API key and IV, which both sides derive from app_id and app_secret; the
 * AUTH header is the HMAC-SHA256 (hex) of the plain parameters with app_secret; Sec-Tag is
 * "{app_id}-v1". The server knows the app's secret from fpx_config.json. Answers are
 * {"code":1,"msg":"ok","data":...} encrypted the same way.
 */
public final class PushHandlers {
    /** Decrypted parameters of every accepted register request. */
    public static final List<JSONObject> REGISTERED = Collections.synchronizedList(new ArrayList<>());
    /** Topics each user_id is subscribed to. */
    public static final Map<String, Set<String>> TOPICS = new ConcurrentHashMap<>();

    private PushHandlers() {
    }

    public static void register(HttpServer server) {
        // The SDK runs here on the JDK's HttpURLConnection, which (unlike Android's) drops "Sec-*"
        // request headers such as Sec-Tag unless this is set before its first connection.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        server.createContext("/push/apiv2/register", exchange -> handle(exchange, "register"));
        server.createContext("/push/apiv2/subscribe", exchange -> handle(exchange, "subscribe"));
        server.createContext("/push/apiv2/unsubscribe", exchange -> handle(exchange, "unsubscribe"));
    }

    private static void handle(HttpExchange exchange, String action) throws IOException {
        String body = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
        String tag = String.valueOf(exchange.getRequestHeaders().getFirst("Sec-Tag"));
        String auth = exchange.getRequestHeaders().getFirst("AUTH");
        System.out.println("[push] POST " + exchange.getRequestURI() + " Sec-Tag:" + tag);
        try {
            JSONObject app = StubServer.appConfig();
            String appId = app.getString("app_id");
            String secret = app.getString("app_secret");
            if (!tag.equals(appId + "-v1")) {
                StubServer.reply(exchange, 403, "unknown app " + tag);
                return;
            }
            String key = md5(appId + ":" + secret).substring(0, 16);
            String iv = md5(secret + ":" + appId).substring(0, 16);
            String text = new String(aes(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
            System.out.println("[push] " + action + " decrypted: " + text);
            if (!hmac(secret, text).equals(auth)) {
                System.out.println("[push] " + action + " AUTH does not match");
                StubServer.reply(exchange, 401, "bad AUTH");
                return;
            }
            JSONObject params = new JSONObject(text);
            String userId = params.optString("user_id");
            if (userId.isEmpty() || !appId.equals(params.optString("app_id"))) {
                StubServer.reply(exchange, 400, "app_id or user_id missing");
                return;
            }
            JSONObject data = new JSONObject();
            if ("register".equals(action)) {
                if (params.optString("device_token").isEmpty()) {
                    StubServer.reply(exchange, 400, "device_token missing");
                    return;
                }
                REGISTERED.add(params);
                data.put("device_token", params.getString("device_token"));
            } else {
                JSONArray topics = params.optJSONArray("topics");
                if (topics == null) {
                    StubServer.reply(exchange, 400, "topics missing");
                    return;
                }
                Set<String> userTopics = TOPICS.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
                for (int i = 0; i < topics.length(); i++) {
                    if ("subscribe".equals(action)) {
                        userTopics.add(topics.getString(i));
                    } else {
                        userTopics.remove(topics.getString(i));
                    }
                }
                data.put("topics", new JSONArray(userTopics));
            }
            JSONObject answer = new JSONObject().put("code", 1).put("msg", "ok").put("data", data);
            System.out.println("[push] " + action + " answer: " + answer);
            StubServer.reply(exchange, 200, Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, key, iv, answer.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            StubServer.reply(exchange, 400, "bad body: " + e);
        }
    }

    private static byte[] aes(int mode, String key, String iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(input);
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hmac(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
