/*
 * Immutable description of an HTTP request, built by its Builder and read by FunHttpHelper. A
 * non-null body makes it a POST and no body a GET. The timeout, the response interceptor and the
 * toUIThread flag are carried along for FunHttpHelper to apply.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request: GET without a body, POST with one. timeout (ms) applies to connecting and to
 * reading each; toUIThread makes {@link com.milavia.sdk.base.http.helper.FunHttpHelper#send} call back
 * on the main thread.
 */
public class FunRequest {
    private final String url;
    private final Map<String, String> headers;
    /**
     * Null means GET; FunHttpHelper switches to POST only when this is set.
     */
    private final FunRequestBody body;
    private final boolean toUIThread;
    /**
     * Milliseconds, applied separately to the connect wait and to each read wait, so a whole
     * request can take longer than this.
     */
    private final int timeout;
    /**
     * Null leaves responses unchanged; otherwise FunHttpHelper.sendSync passes every response,
     * failures too, through it and uses its return value.
     */
    private final IFunResponseInterceptor responseInterceptor;

    private FunRequest(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.body = builder.body;
        this.toUIThread = builder.toUIThread;
        this.timeout = builder.timeout;
        this.responseInterceptor = builder.responseInterceptor;
    }

    public String url() {
        return url;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public FunRequestBody body() {
        return body;
    }

    public boolean isToUIThread() {
        return toUIThread;
    }

    public int timeout() {
        return timeout;
    }

    public IFunResponseInterceptor responseInterceptor() {
        return responseInterceptor;
    }

    public static class Builder {
        private String url;
        /**
         * Keeps insertion order; adding a name again replaces its value. FunHttpHelper sets these
         * after the body's headers, so they win.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private FunRequestBody body;
        private boolean toUIThread;
        /**
         * 15 s unless timeout() is called; 0 means no limit for HttpURLConnection.
         */
        private int timeout = 15_000;
        private IFunResponseInterceptor responseInterceptor;

        /**
         * Not checked here; a malformed URL fails only when sent and gives httpCode -1.
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder post(FunRequestBody body) {
            this.body = body;
            return this;
        }

        public Builder toUIThread() {
            this.toUIThread = true;
            return this;
        }

        public Builder timeout(int timeoutMs) {
            this.timeout = timeoutMs;
            return this;
        }

        public Builder setResponseInterceptor(IFunResponseInterceptor interceptor) {
            this.responseInterceptor = interceptor;
            return this;
        }

        public FunRequest build() {
            return new FunRequest(this);
        }
    }
}
