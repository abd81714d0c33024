// Stand-in for the client-IP endpoint of the tools wrapper, test scope only.
package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in client-IP endpoint of the tools wrapper: GET /tools/client_ip answers the caller's own
 * address as {"code":0,"msg":"ok","data":{"ip":...}}.
 */
public final class ToolsHandlers {
    /** The address of every caller answered, in order. */
    public static final List<String> CLIENT_IP_REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private ToolsHandlers() {
    }

    public static void register(HttpServer server) {
        server.createContext("/tools/client_ip", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            System.out.println("[stub] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " from " + ip);
            CLIENT_IP_REQUESTS.add(ip);
            StubServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"ip\":\"" + ip + "\"}}");
        });
    }
}
