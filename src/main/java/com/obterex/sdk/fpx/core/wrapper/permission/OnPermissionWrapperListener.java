/*
 * BaseWrapperManager passes a callback whose onNext initializes all remaining wrappers.
 */
package com.obterex.sdk.fpx.core.wrapper.permission;

/**
 * 初始化时的权限申请结束，初始化继续
 */
public interface OnPermissionWrapperListener {
    void onNext();
}
