/*
 * BaseWrapperManager hands this callback type to each wrapper's init and sends every result out
 * through it.
 */
package com.obterex.sdk.fpx.core.base;

import org.json.JSONObject;

/**
 * wrapper 回调：结果为 {code, msg, data}
 */
public interface OnWrapperListener {
    void callback(String wrapperName, String funcName, JSONObject result);
}
