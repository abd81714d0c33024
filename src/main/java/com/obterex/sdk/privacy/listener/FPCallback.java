/*
 * Single-method callback through which the privacy check reports the player's choice.
 */
package com.obterex.sdk.privacy.listener;

/**
 * 隐私协议选择结果：true 同意，false 不同意。
 */
public interface FPCallback {
    void onSelected(boolean isAgree);
}
