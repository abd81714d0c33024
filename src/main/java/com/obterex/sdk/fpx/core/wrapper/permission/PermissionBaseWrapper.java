/*
 * BaseWrapperManager calls the list overload with the permissions every wrapper requests and a
 * listener, and the remaining wrappers start only after that listener fires.
 */
package com.obterex.sdk.fpx.core.wrapper.permission;

import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;

import java.util.List;
import java.util.Map;

/**
 * 权限 wrapper：FPX.init 时先申请各 wrapper 提供的权限，结束后继续初始化
 */
public abstract class PermissionBaseWrapper extends BaseCoreWrapper {

    public abstract void init(List<PermissionInfo> permissionInfoList, OnPermissionWrapperListener initListener);

    public abstract boolean checkPermission(Map<String, Object> data);
}
