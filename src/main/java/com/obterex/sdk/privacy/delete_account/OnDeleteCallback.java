/*
 * Callback for account deletion outcomes, shared by the prompt and the deletion flow.
 */
package com.obterex.sdk.privacy.delete_account;

/**
 * 删除账号结果，code 为 1 表示账号已删除。
 */
public interface OnDeleteCallback {
    void onDeleteResult(int code);
}
