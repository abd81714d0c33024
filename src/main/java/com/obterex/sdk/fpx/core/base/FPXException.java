/*
 * A checked exception carrying a message, passed to ICallback.onFail alongside a separate failure
 * code.
 */
package com.obterex.sdk.fpx.core.base;

/**
 * 带错误码的 FPX 异常
 */
public class FPXException extends Exception {

    public FPXException(int code, String message) {
        super(message);
    }
}
