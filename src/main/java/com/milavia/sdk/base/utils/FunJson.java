/*
 * Reads and writes JSONObject fields without throwing. A null object yields the default (null, "",
 * 0 or false), and a write to a null object or with a null key is skipped. Parse and put failures
 * are logged through FunLog instead of propagating, so callers always get a usable value back.
 */
package com.milavia.sdk.base.utils;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject 的空安全读写：json 为 null 或解析失败时取默认值，不抛异常。
 */
public final class FunJson {

    private FunJson() {
    }

    /**
     * 解析 JSON 字符串；null、空串或非法 JSON 返回空的 JSONObject。
     */
    public static JSONObject toJObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            // Bad input is logged in full together with the parse error, and the caller gets an
            // empty object that it can keep reading from.
            return new JSONObject(json);
        } catch (JSONException e) {
            FunLog.e("[FunJson|toJObject] bad json: " + json, e);
            return new JSONObject();
        }
    }

    public static JSONObject optJObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static String optString(JSONObject json, String key) {
        return optString(json, key, "");
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return json == null ? defaultValue : json.optString(key, defaultValue);
    }

    public static int optInt(JSONObject json, String key) {
        // org.json coerces when it can, so a stored "12" returns 12; a missing key or text that
        // isn't a number returns 0.
        return json == null ? 0 : json.optInt(key);
    }

    public static boolean optBool(JSONObject json, String key) {
        // A stored "true" string also counts as true; anything else gives false.
        return json != null && json.optBoolean(key);
    }

    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            // JSONObject.put throws on a NaN or infinite double; that failure is only logged, and
            // the key is left as it was.
            json.put(key, value);
        } catch (JSONException e) {
            FunLog.e("[FunJson|put] key: " + key, e);
        }
    }
}
