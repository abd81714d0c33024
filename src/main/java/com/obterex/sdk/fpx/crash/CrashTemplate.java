/*
 * Defines what a crash-reporting plugin must provide: CrashWrapper hands it its sdk_list entry
 * through attachBaseContext and later calls init, which by default only logs the plugin name and
 * version.
 */
package com.obterex.sdk.fpx.crash;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;

/**
 * 崩溃上报插件的模板：CrashWrapper 按 sdk_list 创建插件（静态 getInstance()），先交给它本条配置
 * （attachBaseContext），FPX 初始化时再调 init；游戏的调用按方法名转到插件的 public name(Map) 方法。
 */
public abstract class CrashTemplate {

    public abstract String getName();

    public abstract String getVersion();

    /**
     * @param config sdk_list 中本插件的那一条（插件从 "extr" 读参数）
     */
    public abstract void attachBaseContext(Context base, String config);

    public void init() {
        FunLog.i("[crash] init plugin {0} {1}", getName(), getVersion());
    }
}
