/*
 * Immutable settings for the log agent: the collector URL, app id and app key given at
 * construction, plus a fixed batch size and heartbeat interval that callers read through getters.
 */
package com.obterex.sdk.bi;

/**
 * logAgent 配置：收集端地址与应用的 id/key（签名用），以及批量上报条数和心跳间隔。
 */
public class FPLogAgentConfig {
    private final String url;
    private final String appId;
    private final String appKey;
    /**
     * Fixed at 20 for every instance; the constructor cannot change it.
     */
    private final int reportSize = 20;
    /**
     * In milliseconds: 60 * 1000 = 60000, which is one minute between heartbeats.
     */
    private final int heartbeatInterval = 60 * 1000;

    public FPLogAgentConfig(String url, String appId, String appKey) {
        this.url = url;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getReportSize() {
        return reportSize;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }
}
