/*
 * Carries only a permission name, as a public mutable field.
 */
package com.obterex.sdk.fpx.core.wrapper.permission;

/**
 * 一个需要申请的权限（WrapperConstant.permission 的各键）
 */
public class PermissionInfo {
    public String name;
}
