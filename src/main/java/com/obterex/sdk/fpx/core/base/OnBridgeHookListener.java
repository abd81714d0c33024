package com.obterex.sdk.fpx.core.base;

/**
 * 桥接层钩子（已废弃），只做保存
 */
@Deprecated
public interface OnBridgeHookListener {
}
