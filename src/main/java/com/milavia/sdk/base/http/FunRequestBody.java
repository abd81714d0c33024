/*
 * Immutable request body: bytes ready to send plus the Content-Type and optional Content-Encoding
 * that FunHttpHelper sets before the request's own headers. Both factories encode text as UTF-8;
 * createJsonBody sends it as is, createGzipBody compresses it in memory first.
 */
package com.milavia.sdk.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * A request body: its bytes, its Content-Type and, for compressed bodies, its Content-Encoding. Headers
 * the request sets itself take precedence over these two.
 */
public class FunRequestBody {
    private final String contentType;
    private final String contentEncoding;
    private final byte[] bytes;

    private FunRequestBody(String contentType, String contentEncoding, byte[] bytes) {
        this.contentType = contentType;
        this.contentEncoding = contentEncoding;
        this.bytes = bytes;
    }

    public static FunRequestBody createJsonBody(String json) {
        // No Content-Encoding is set, so the JSON goes uncompressed.
        return new FunRequestBody("application/json; charset=utf-8", null, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The text in UTF-8, compressed in the gzip format (RFC 1952).
     */
    public static FunRequestBody createGzipBody(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream, which writes its trailer, before toByteArray
        // runs; reading out inside the try would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // 内存流不会出现 IO 异常
            throw new IllegalStateException(e);
        }
        // Content-Encoding gzip marks the bytes as compressed, while the type still names the
        // decoded plain text.
        return new FunRequestBody("text/plain; charset=utf-8", "gzip", out.toByteArray());
    }

    public String contentType() {
        return contentType;
    }

    public String contentEncoding() {
        return contentEncoding;
    }

    public byte[] bytes() {
        return bytes;
    }
}
