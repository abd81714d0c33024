/*
 * Declares a per-request hook that takes a FunResponse and returns a FunResponse, whether the
 * request succeeded or not.
 */
package com.milavia.sdk.base.http.interfaces;

import com.milavia.sdk.base.http.FunResponse;

/**
 * Applied to every response of its request (failed ones too, httpCode -1) before the caller sees it.
 */
public interface IFunResponseInterceptor {
    FunResponse handleResponse(FunResponse response);
}
