/*
 * Wraps an operation outcome: the boolean becomes code SUCCESS (1) or FAIL (-1), stored alongside
 * a message.
 */
package com.obterex.sdk.jpush.bean;

public class ApiResult {
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    public int code;
    public String msg;

    public ApiResult(boolean result, String msg) {
        if (result) {
            code = SUCCESS;
        } else {
            code = FAIL;
        }
        this.msg = msg;
    }

}
