/*
 * Formats a map as braces around key=value pairs joined by a comma and a space; a null map gives
 * the text null.
 */
package com.obterex.sdk.fpx.core.utils;

import java.util.Map;

/**
 * 日志用的字符串转换
 */
public class StringUtil {

    public static String toString(Map<String, ?> params) {
        if (params == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // A length above one means something already follows the opening brace, so a separator
            // is needed; an empty map yields {}.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.append('}').toString();
    }
}
