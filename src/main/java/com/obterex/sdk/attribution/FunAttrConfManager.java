/*
 * Holds runtime state for the attribution code as an enum singleton: the init configuration, a
 * Context, the user and role ids, and a pending open event. Setters are package-private, so only
 * classes in this package can change the state, while others can read it. The volatile fields make
 * a write on one thread visible to reads on another without locking; initConfig and context are
 * plain fields.
 */
package com.obterex.sdk.attribution;

import android.content.Context;

import com.obterex.sdk.attribution.bean.AttributionConfig;
import com.obterex.sdk.attribution.bean.AttributionEvent;

/**
 * 归因 SDK 的运行期数据：初始化配置、context、用户 id、角色 id，以及等待 fp_device_id 补报的 open 事件。
 */
public enum FunAttrConfManager {

    INSTANCE;

    private AttributionConfig initConfig;
    private Context context;
    private volatile AttributionEvent openEvent;
    private volatile String userId;
    private volatile String uid;

    public AttributionConfig getInitConfig() {
        return initConfig;
    }

    void setInitConfig(AttributionConfig initConfig) {
        this.initConfig = initConfig;
    }

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    AttributionEvent getOpenEvent() {
        return openEvent;
    }

    void setOpenEvent(AttributionEvent openEvent) {
        this.openEvent = openEvent;
    }

    public String getUserId() {
        return userId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    void setUid(String uid) {
        this.uid = uid;
    }
}
