/*
 * Lazy singleton whose init only checks whether the application is built debuggable and logs that
 * flag as the test mode; nothing is stored.
 */
package com.obterex.sdk.fpx.core.bitest;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.milavia.sdk.base.log.FunLog;

/**
 * BI 测试模式：可调试的包打开测试模式，便于核对打点
 */
public class BITestManager {

    private static class InstanceImpl {
        private static final BITestManager mInstance = new BITestManager();
    }

    private BITestManager() {
    }

    public static BITestManager getInstance() {
        return InstanceImpl.mInstance;
    }

    public void init(Application application) {
        // The result is nonzero only when the app is marked debuggable, so release builds log
        // false.
        boolean testMode = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        FunLog.d("BITestManager init, test mode: {0}", testMode);
    }
}
