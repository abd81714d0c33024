/*
 * Forwards a Runnable to ThreadUtil.runOnUI so that callers depend only on this class.
 */
package com.obterex.sdk.fpx.core.utils;

import com.milavia.sdk.base.utils.thread.ThreadUtil;

/**
 * 线程切换
 */
public class FunExecutors {

    public static void runOnUI(Runnable runnable) {
        ThreadUtil.runOnUI(runnable);
    }
}
