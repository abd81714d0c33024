/*
 * Declares the game-side callback that receives the wrapper name, the function name and the JSON
 * result.
 */
package com.obterex.sdk.fpx.core.base;

import org.json.JSONObject;

/**
 * 游戏层回调：每个 wrapper 的结果 {code, msg, data}
 */
public interface OnFPXListener {
    void callback(String wrapperName, String funcName, JSONObject result);
}
