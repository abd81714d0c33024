/*
 * Subclasses report the player's choice through the listener, and only a true result lets
 * BaseWrapperManager continue.
 */
package com.obterex.sdk.fpx.core.wrapper.privacy;

import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;

/**
 * 隐私 wrapper：FPX.init 时最先运行，玩家同意后 onNext(true) 让初始化继续
 */
public abstract class PrivacyBaseWrapper extends BaseCoreWrapper {

    public abstract void init(OnPrivacyWrapperListener listener);
}
