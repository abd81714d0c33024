/*
 * Tests FunHttpHelper against a real local HTTP server on a free port. The /echo handler inflates
 * gzip bodies, stores the body and every request header in taken, and answers with the JSON body
 * wrapped under echo or with the plain text ok. The tests cover a JSON post through a response
 * interceptor, a gzip post, a refused connection reaching onFailure, and callback delivery on the
 * main looper with toUIThread.
 */
package com.milavia.sdk.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunHttpHelperTest {

    private HttpServer server;
    /** What the server took: "body" (inflated when gzip), and the request's headers. */
    private final Map<String, String> taken = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            // Only the first Content-Encoding value is checked, so the body is inflated only when
            // the client sends exactly gzip.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            taken.put("body", body);
            // Header names are lowercased so assertions do not depend on how the client
            // capitalised them; only the first value of each header is kept.
            exchange.getRequestHeaders().forEach((name, values) -> taken.put(name.toLowerCase(), values.get(0)));
            // A body starting with { is wrapped, e.g. {"a":1} gives {"echo":{"a":1}}; any other
            // body gets ok.
            byte[] answer = (body.startsWith("{") ? "{\"echo\":" + body + "}" : "ok").getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the encoded answer.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @Test
    public void jsonBodyWithHeadersPassesThroughInterceptor() {
        FunRequest request = new FunRequest.Builder()
                .url(url())
                .post(FunRequestBody.createJsonBody("{\"a\":1}"))
                .addHeader("AUTH", "sig")
                .setResponseInterceptor(response -> new FunResponse.Builder()
                        .request(response.request())
                        .httpCode(response.httpCode())
                        .msg("seen:" + response.bodyJson().optJSONObject("echo").optInt("a"))
                        .build())
                .build();

        FunResponse response = FunHttpHelper.sendSync(request);

        assertEquals("{\"a\":1}", taken.get("body"));
        assertEquals("sig", taken.get("auth"));
        // startsWith allows a charset suffix after the JSON media type.
        assertTrue(taken.get("content-type").startsWith("application/json"));
        assertSame(request, response.request());
        assertEquals(200, response.httpCode());
        assertEquals("seen:1", response.msg());
    }

    @Test
    public void gzipBodyIsInflatedByServer() {
        FunResponse response = FunHttpHelper.sendSync(new FunRequest.Builder()
                .url(url())
                .addHeader("Content-Type", "text/plain")
                .post(FunRequestBody.createGzipBody("line1\nline2"))
                .build());

        assertEquals("line1\nline2", taken.get("body"));
        // The Content-Type set on the builder must reach the server unchanged alongside a gzip
        // body.
        assertEquals("text/plain", taken.get("content-type"));
        assertTrue(response.isSuccessful());
        // The server answers ok because the inflated body does not start with {.
        assertEquals("ok", response.msg());
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        int port;
        // Binds a free port and closes it at once, so the request targets a port with nothing
        // listening and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Either callback counts down, so the await below cannot wait out its full time on a wrong
        // outcome.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<FunHttpException> failure = new AtomicReference<>();
        FunHttpHelper.send(new FunRequest.Builder().url("http://127.0.0.1:" + port + "/x").timeout(2_000).build(),
                new FunCallback() {
                    @Override
                    public void onResponse(FunResponse response) {
                        done.countDown();
                    }

                    @Override
                    public void onFailure(FunHttpException exception) {
                        failure.set(exception);
                        done.countDown();
                    }
                });

        // The 5 s wait covers the 2 s request timeout with room to spare.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotNull(failure.get());
        // A connection failure reports httpCode -1 at the start of httpInfo; the full text is the
        // assertion message if it does not.
        assertTrue(failure.get().httpInfo(), failure.get().httpInfo().startsWith("httpCode:-1"));
    }

    @Test
    public void toUIThreadDeliversOnMainLooper() throws Exception {
        AtomicReference<Looper> looper = new AtomicReference<>();
        FunHttpHelper.send(new FunRequest.Builder().url(url()).toUIThread().build(), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                looper.set(Looper.myLooper());
            }

            @Override
            public void onFailure(FunHttpException exception) {
            }
        });

        // Up to 100 rounds of 50 ms, about 5 s: the response arrives on another thread and is
        // posted to the main looper, which Robolectric runs only when idle() is called, so each
        // round drains it until the callback has run.
        for (int i = 0; i < 100 && looper.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(Looper.getMainLooper(), looper.get());
    }
}
