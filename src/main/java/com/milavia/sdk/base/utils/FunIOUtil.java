/*
 * Holds a shared UTF-8 Charset constant; the class can't be instantiated.
 */
package com.milavia.sdk.base.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class FunIOUtil {

    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    private FunIOUtil() {
    }
}
