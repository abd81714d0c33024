// Stand-in for the attribution log collector and the device-fingerprint server, test scope only.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the attribution log collector ({tracking url}/log) and the device-fingerprint server
 * (/decdevicetoken).
 */
public final class AttributionHandlers {

    /** Collector apps: logagent_app_id -> logagent_app_key (as in fpx_config.json's "tracking"). */
    public static final Map<String, String> APP_KEYS = new HashMap<>(Map.of("3001", "example-logagent-key"));

    /** Every event the collector accepted, in arrival order. */
    public static final List<JSONObject> EVENTS = Collections.synchronizedList(new ArrayList<>());
    /** Uploads the collector turned down (bad signature or num, or refused by the switch). */
    public static final List<String> REJECTED = Collections.synchronizedList(new ArrayList<>());
    /** When true the collector answers 503 "refused" and keeps nothing. */
    public static volatile boolean refuse;

    /** fp_device_token -> fp_device_id handed out by /decdevicetoken. */
    public static final Map<String, String> DEVICE_IDS = Collections.synchronizedMap(new HashMap<>());
    /** While closed, /decdevicetoken holds its answers back (tests delay the id with it). */
    private static final Object DEC_GATE = new Object();
    private static boolean decGateOpen = true;

    private AttributionHandlers() {
    }

    public static void register(HttpServer server) {
        server.createContext("/collector/log", AttributionHandlers::collect);
        server.createContext("/decdevicetoken", AttributionHandlers::decDeviceToken);
    }

    public static void openDecGate(boolean open) {
        synchronized (DEC_GATE) {
            decGateOpen = open;
            DEC_GATE.notifyAll();
        }
    }

    private static void collect(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String text = new String(inflate(StubServer.readBody(exchange)), StandardCharsets.UTF_8);
        String[] lines = text.isEmpty() ? new String[0] : text.split("\n");
        String appId = query.get("app_id");
        String appKey = APP_KEYS.get(appId);
        String sign = appKey == null ? null : md5(appId + ":" + appKey + ":" + query.get("timestamp"));
        System.out.println("[stub] attribution /log app_id=" + appId + " num=" + query.get("num")
                + " signature " + (sign != null && sign.equalsIgnoreCase(query.get("signature")) ? "ok" : "BAD"));
        String error = null;
        if (sign == null || !sign.equalsIgnoreCase(query.get("signature"))) {
            error = "bad signature";
        } else if (!String.valueOf(lines.length).equals(query.get("num"))) {
            error = "num " + query.get("num") + " != " + lines.length + " events";
        } else if (refuse) {
            error = "refused";
        }
        if (error != null) {
            System.out.println("[stub] attribution /log rejected: " + error);
            REJECTED.add(error);
            StubServer.reply(exchange, error.equals("refused") ? 503 : 403, error);
            return;
        }
        List<JSONObject> events = new ArrayList<>();
        try {
            for (String line : lines) {
                events.add(new JSONObject(line));
            }
        } catch (Exception e) {
            REJECTED.add("bad event: " + e.getMessage());
            StubServer.reply(exchange, 400, "bad event");
            return;
        }
        for (JSONObject event : events) {
            System.out.println("[stub] attribution event " + event.optString("event") + " user_id="
                    + event.optString("user_id") + " fp_device_id=" + event.optString("fp_device_id")
                    + " extra_info=" + event.opt("extra_info"));
        }
        EVENTS.addAll(events);
        StubServer.reply(exchange, 200, "ok");
    }

    /**
     * A ShuMei token is "sm" + base64url("organization|appId|device|keyHash"); the id is derived from
     * the organization and the device, so one device keeps its id.
     */
    private static void decDeviceToken(HttpExchange exchange) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
        } catch (Exception e) {
            StubServer.reply(exchange, 400, "{\"code\":400,\"msg\":\"bad json\"}");
            return;
        }
        String token = request.optString("fp_device_token");
        System.out.println("[stub] fingerprint /decdevicetoken app_id=" + request.optString("app_id") + " token=" + token);
        String[] parts = null;
        if ("sm".equals(request.optString("device_token_type")) && token.startsWith("sm")) {
            try {
                parts = new String(Base64.getUrlDecoder().decode(token.substring(2)), StandardCharsets.UTF_8).split("\\|");
            } catch (IllegalArgumentException ignored) {
                // not base64: a token this server did not issue
            }
        }
        if (parts == null || parts.length != 4 || !parts[1].equals(request.optString("app_id"))) {
            StubServer.reply(exchange, 200, "{\"code\":1001,\"msg\":\"invalid device token\"}");
            return;
        }
        String fpDeviceId = "fp" + md5(parts[0] + "|" + parts[2]).substring(0, 24);
        DEVICE_IDS.put(token, fpDeviceId);
        String answer = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"fp_device_id\":\"" + fpDeviceId + "\"}}";
        // The answer waits on its own thread while the gate is closed, so the server keeps serving.
        Thread answering = new Thread(() -> {
            try {
                synchronized (DEC_GATE) {
                    while (!decGateOpen) {
                        DEC_GATE.wait();
                    }
                }
                System.out.println("[stub] fingerprint fp_device_id=" + fpDeviceId);
                StubServer.reply(exchange, 200, answer);
            } catch (Exception e) {
                exchange.close();
            }
        }, "stub-decdevicetoken");
        answering.setDaemon(true);
        answering.start();
    }

    /** The SDK sends gzip bytes (labelled deflate); zlib deflate is read too. */
    private static byte[] inflate(byte[] body) throws IOException {
        if (body.length == 0) {
            return body;
        }
        boolean gzip = body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b;
        try (InputStream in = gzip ? new GZIPInputStream(new ByteArrayInputStream(body))
                : new InflaterInputStream(new ByteArrayInputStream(body))) {
            return in.readAllBytes();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
