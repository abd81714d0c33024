/*
 * Application subclass that forwards its two startup hooks to FPXInternal, each after calling the
 * superclass method.
 */
package com.obterex.sdk.fpx.core;

import android.app.Application;
import android.content.Context;

/**
 * 以下内容只是展示最新构成
 * 可以根据自己实际业务情况进行灵活设计整合
 */
public class FPXApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FPXInternal.getInstance().applicationAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FPXInternal.getInstance().applicationOnCreate(this);
    }

}
