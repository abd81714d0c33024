/*
 * Static holder for a process-wide Context and Application, written through setters; getContext
 * returns null until setContext has run.
 */
package com.obterex.sdk.tool.util;

import android.app.Application;
import android.content.Context;

/**
 * tools 模块持有的全局上下文，由 FPFileProvider.onCreate 在进程启动时设置。
 */
public class FPTool {
    private static Context sContext;
    private static Application sApplication;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }
}
