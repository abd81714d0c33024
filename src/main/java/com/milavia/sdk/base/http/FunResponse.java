/*
 * Immutable result of one request, built by FunHttpHelper: status code, text message, optional
 * body and the request it answers. The Builder defaults httpCode to -1, so a response built
 * without a code counts as a failure. The body accessors never throw for a missing body; they give
 * an empty string, an empty array, length -1 or a null type.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.http.interfaces.IFunResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a {@link FunRequest}.
 * httpCode: the HTTP status, or -1 when no answer came (connection refused, timeout...).
 * msg: the answer's body text as the server sent it (the log collectors answer "ok"), or the
 * failure's message when httpCode is -1.
 * body: the answer's body (none when httpCode is -1).
 */
public class FunResponse {
    private final FunRequest request;
    private final int httpCode;
    private final String msg;
    private final IFunResponseBody body;

    private FunResponse(Builder builder) {
        this.request = builder.request;
        this.httpCode = builder.httpCode;
        this.msg = builder.msg;
        this.body = builder.body;
    }

    public FunRequest request() {
        return request;
    }

    public int httpCode() {
        return httpCode;
    }

    public String msg() {
        return msg;
    }

    public boolean isSuccessful() {
        // 2xx only: 204 succeeds, while 304 and -1 fail.
        return httpCode >= 200 && httpCode < 300;
    }

    public String bodyString() {
        // With no body this is "", which bodyJson then cannot parse and returns null for.
        return body == null ? "" : body.string();
    }

    /**
     * The body parsed as a JSON object, null when it is not one.
     */
    public JSONObject bodyJson() {
        try {
            // Any text that is not a JSON object, such as an array or plain ok, also ends in null.
            return new JSONObject(bodyString());
        } catch (JSONException e) {
            return null;
        }
    }

    public byte[] bodyBytes() {
        return body == null ? new byte[0] : body.bytes();
    }

    public long bodyContentLength() {
        // -1 means there is no body at all, unlike an empty body's 0.
        return body == null ? -1 : body.contentLength();
    }

    public String bodyContentType() {
        return body == null ? null : body.contentType();
    }

    public static class Builder {
        private FunRequest request;
        private int httpCode = -1;
        private String msg;
        private IFunResponseBody body;

        public Builder request(FunRequest request) {
            this.request = request;
            return this;
        }

        public Builder httpCode(int httpCode) {
            this.httpCode = httpCode;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder body(IFunResponseBody body) {
            this.body = body;
            return this;
        }

        public FunResponse build() {
            return new FunResponse(this);
        }
    }
}
