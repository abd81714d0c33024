/*
 * Sends FunRequests over HttpURLConnection and turns every outcome into a FunResponse instead of
 * an exception. execute does the network work, sendSync applies the request's response
 * interceptor, and send runs sendSync through ThreadUtil.exec and hands the result to a
 * FunCallback. send splits success from failure by the 2xx check. Because the interceptor runs
 * inside sendSync, its returned response is the one that check sees, so it decides which callback
 * is called.
 */
package com.milavia.sdk.base.http.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends {@link FunRequest}s over HttpURLConnection. The request's interceptor is applied to every
 * response, failed ones included, before the caller sees it.
 */
public class FunHttpHelper {

    /**
     * Sends off the calling thread; the callback runs on the main thread when the request was built
     * with toUIThread(), otherwise on the sending thread.
     */
    public static void send(FunRequest request, FunCallback callback) {
        ThreadUtil.exec(() -> {
            FunResponse response = sendSync(request);
            Runnable deliver = () -> {
                if (response.isSuccessful()) {
                    callback.onResponse(response);
                } else {
                    // A non-2xx or missing answer becomes a FunHttpException with the code and
                    // text, for example httpCode:500 plus the server's body.
                    callback.onFailure(new FunHttpException(response.httpCode(), response.msg()));
                }
            };
            if (request.isToUIThread()) {
                // The response is built on the worker thread; only delivery is posted to the main
                // thread.
                ThreadUtil.runOnUI(deliver);
            } else {
                deliver.run();
            }
        });
    }

    /**
     * Sends on the calling thread. Never throws for network errors: they give httpCode -1 with the
     * error as msg.
     */
    public static FunResponse sendSync(FunRequest request) {
        FunResponse response = execute(request);
        if (request.responseInterceptor() != null) {
            // The interceptor's return value replaces the response entirely.
            response = request.responseInterceptor().handleResponse(response);
        }
        return response;
    }

    public static boolean isNetworkAvailable(Context context) {
        // False when the service is missing or no network is active; context must not be null.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static FunResponse execute(FunRequest request) {
        FunResponse.Builder builder = new FunResponse.Builder().request(request);
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it also ends as
            // httpCode -1.
            conn = (HttpURLConnection) new URL(request.url()).openConnection();
            conn.setConnectTimeout(request.timeout());
            conn.setReadTimeout(request.timeout());
            FunRequestBody body = request.body();
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // A fixed length taken from the body bytes sends a Content-Length header instead
                // of buffering or chunking.
                conn.setFixedLengthStreamingMode(body.bytes().length);
                if (body.contentType() != null) {
                    conn.setRequestProperty("Content-Type", body.contentType());
                }
                if (body.contentEncoding() != null) {
                    conn.setRequestProperty("Content-Encoding", body.contentEncoding());
                }
            }
            // 请求自己的 header 覆盖 body 的同名 header
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                // Writing the body opens the connection, so all headers must be set before this
                // point.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.bytes());
                }
            }
            // Without a body, this call is what sends the GET.
            int code = conn.getResponseCode();
            // Codes 400 and up carry their text on the error stream; getErrorStream may return
            // null, which readAll treats as an empty body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] bytes = readAll(in);
            FunLog.d("[FunHttpHelper] {0} httpCode:{1}", request.url(), code);
            // msg and body hold the same bytes; msg is always decoded as UTF-8, whatever charset
            // the server named.
            return builder.httpCode(code)
                    .msg(new String(bytes, StandardCharsets.UTF_8))
                    .body(new BytesBody(conn.getContentType(), bytes))
                    .build();
        } catch (IOException e) {
            FunLog.w("[FunHttpHelper] " + request.url() + " failed", e);
            // No body is set here, so bodyString is "" and bodyContentLength is -1.
            return builder.httpCode(-1).msg(e.toString()).build();
        } finally {
            if (conn != null) {
                // Runs on success and failure alike; any answer has already been read into memory.
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream gives an empty array instead of an error.
        if (in == null) {
            return out.toByteArray();
        }
        try (InputStream input = in) {
            // Reads in 8 KiB chunks until end of stream, holding the whole answer in memory.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * The whole answer read into memory; closing has nothing to release.
     */
    private static class BytesBody implements IFunResponseBody {
        private final String contentType;
        private final byte[] bytes;

        BytesBody(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }

        @Override
        public long contentLength() {
            return bytes.length;
        }

        @Override
        public String contentType() {
            return contentType;
        }

        @Override
        public String string() {
            // Decodes as UTF-8 on each call, ignoring any charset in contentType.
            return new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        public byte[] bytes() {
            return bytes;
        }

        @Override
        public InputStream byteStream() {
            // A new stream on each call, so the body can be read more than once.
            return new ByteArrayInputStream(bytes);
        }

        @Override
        public void close() {
        }
    }
}
