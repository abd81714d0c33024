/*
 * Receives the ApiResult of an operation once it completes.
 */
package com.obterex.sdk.jpush.interfaces;

import com.obterex.sdk.jpush.bean.ApiResult;

public interface ApiCallback {
    void onResult(ApiResult result);
}
