package com.obterex.sdk.fpx.core.base;

/**
 * 带错误码的 FPX 异常
 */
public class FPXException extends Exception {
    private final int code;

    public FPXException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
