// Stand-in for the log collector server (BI log agent upload), test scope only.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectorHandlers {
    /** BI events the collector accepted, in arrival order. */
    public static final List<JSONObject> BI_EVENTS = Collections.synchronizedList(new ArrayList<>());
    /** When true the collector answers 503 and keeps nothing. */
    public static volatile boolean refuse = false;
    /** Uploads refused while refuse was on. */
    public static volatile int refused = 0;

    public static void register(HttpServer server) {
        server.createContext("/collector/bi", CollectorHandlers::bi);
    }

    /**
     * Body: a JSON array of events; the query's num is the array's size. Answers "ok" once it has
     * kept them all.
     */
    private static void bi(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
        System.out.println("[collector] POST /collector/bi?" + query);
        if (refuse) {
            refused++;
            StubServer.reply(exchange, 503, "refused");
            return;
        }
        try {
            JSONArray events = new JSONArray(body);
            if (!("&" + query + "&").contains("&num=" + events.length() + "&")) {
                StubServer.reply(exchange, 400, "num does not match the events");
                return;
            }
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                System.out.println("[collector] bi event " + event.optString("event") + ": " + event);
                BI_EVENTS.add(event);
            }
            StubServer.reply(exchange, 200, "ok");
        } catch (Exception e) {
            StubServer.reply(exchange, 400, "bad body: " + e.getMessage());
        }
    }
}
