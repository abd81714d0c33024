/*
 * BaseWrapperManager continues initialization only on the first call with true.
 */
package com.obterex.sdk.fpx.core.wrapper.privacy;

/**
 * 隐私协议结果：同意后初始化继续
 */
public interface OnPrivacyWrapperListener {
    void onNext(boolean agreed);
}
