/*
 * Base class for privacy plugins that the privacy wrapper creates, configures and then starts.
 */
package com.obterex.sdk.fpx.privacy;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;

/**
 * 隐私插件的模板：PrivacyWrapper 按 sdk_list 创建插件（静态 getInstance()），先交给它本条配置
 * （attachBaseContext），FPX 初始化时调 init，插件把玩家的选择交给 listener.onNext；
 * 游戏的调用按方法名转到插件的 public name(Map) 方法。
 */
public abstract class PrivacyTemplate {

    public abstract String getName();

    public abstract String getVersion();

    /**
     * @param config sdk_list 中本插件的那一条
     */
    public abstract void attachBaseContext(Context context, String config);

    /**
     * The default only logs and never calls listener.onNext, so a plugin that reports the player's
     * choice has to override this.
     */
    public void init(OnPrivacyWrapperListener listener) {
        FunLog.i("[privacy] init plugin {0} {1}", getName(), getVersion());
    }
}
