// Stand-in for the servers the SDK talks to (the HTTP server that carries every stand-in endpoint), test scope only.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers the SDK talks to (platform server, log collectors, fingerprint, push server,
 * client IP), on 127.0.0.1 at a fixed port (18760, as fpx_config.json names it; -Dstub.port changes it).
 * Each area's endpoints live in their own Handlers class listed in HANDLERS.
 */
public final class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 18760);

    private static final String[] HANDLERS = {
            "ToolsHandlers",
            "CollectorHandlers",
            "PushHandlers",
            "AttributionHandlers",
            "PlatformHandlers",
    };

    private static StubServer sInstance;

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server once (later calls return the running one) with every area's handlers. */
    public static synchronized StubServer start() throws IOException {
        if (sInstance != null) {
            return sInstance;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        for (String name : HANDLERS) {
            try {
                Method register = Class.forName("stub.server." + name).getMethod("register", HttpServer.class);
                register.invoke(null, server);
            } catch (ReflectiveOperationException e) {
                throw new IOException("handler " + name + ": " + e, e);
            }
        }
        server.start();
        System.out.println("[stub] servers on http://127.0.0.1:" + PORT);
        sInstance = new StubServer(server);
        return sInstance;
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.server.stop(0);
            sInstance = null;
        }
    }

    /** The request body as bytes. */
    public static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** The app's settings as the SDK ships them (src/main/assets/fpx_config.json), which the servers share. */
    public static JSONObject appConfig() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/fpx_config.json")), StandardCharsets.UTF_8));
    }

    /** Sends a JSON (or plain) answer with the given HTTP status. */
    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
