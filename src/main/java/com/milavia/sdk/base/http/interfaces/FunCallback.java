/*
 * Receives the outcome of FunHttpHelper.send, on the main thread or the worker thread as the
 * request chose; one of the two methods is called per request.
 */
package com.milavia.sdk.base.http.interfaces;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunResponse;

/**
 * Result of {@link com.milavia.sdk.base.http.helper.FunHttpHelper#send}: onResponse for a 2xx answer,
 * onFailure for any other code or when no answer came (httpCode -1).
 */
public interface FunCallback {
    void onResponse(FunResponse response);

    void onFailure(FunHttpException exception);
}
