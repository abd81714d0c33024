/*
 * Async callback that delivers either a result or a failure code together with an FPXException.
 */
package com.obterex.sdk.fpx.core.base;

/**
 * 通用异步回调
 *
 * @param <T> 成功结果类型
 * @param <E> 失败码类型
 */
public interface ICallback<T, E> {
    void onSuccess(T result);

    void onFail(E code, FPXException e);
}
