/*
 * Read-only view of a response body as length, type, text, bytes or stream, with a close method.
 */
package com.milavia.sdk.base.http.interfaces;

import java.io.InputStream;

public interface IFunResponseBody {
    long contentLength();

    String contentType();

    String string();

    byte[] bytes();

    InputStream byteStream();

    void close();
}
