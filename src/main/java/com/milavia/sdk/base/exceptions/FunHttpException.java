/*
 * Message reads httpCode:CODE, msg:MSG, for example httpCode:404, msg:Not Found; httpInfo returns
 * that same text.
 */
package com.milavia.sdk.base.exceptions;

/**
 * A request that got no 2xx answer: httpCode is the HTTP status, or -1 when no answer came; msg is
 * the answer's body text or the failure's message.
 */
public class FunHttpException extends Exception {

    public FunHttpException(int httpCode, String msg) {
        super("httpCode:" + httpCode + ", msg:" + msg);
    }

    public String httpInfo() {
        return getMessage();
    }
}
