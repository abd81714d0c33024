/*
 * Immutable holder for one video request's arguments, set once in the constructor and read through
 * getters.
 */
package com.obterex.sdk.stream_media.bean;

/**
 * openVideo 的参数：播放地址、是否可跳过(1/0)、播完是否自动关闭(1/0)、视频名。
 */
public class OpenVideoMethod {
    private final String url;
    /**
     * Stored as an int, not a boolean, so values other than 1 and 0 pass through unchanged.
     */
    private final int closeEnable;
    private final int autoClose;
    private final String videoName;

    public OpenVideoMethod(String url, int closeEnable, int autoClose, String videoName) {
        this.url = url;
        this.closeEnable = closeEnable;
        this.autoClose = autoClose;
        this.videoName = videoName;
    }

    public String getUrl() {
        return url;
    }

    public int getCloseEnable() {
        return closeEnable;
    }

    public int getAutoClose() {
        return autoClose;
    }

    public String getVideoName() {
        return videoName;
    }

    @Override
    public String toString() {
        // Used for logging; url and videoName appear in quotes, and a null value prints as null
        // inside them.
        return "OpenVideoMethod{url='" + url + "', closeEnable=" + closeEnable
                + ", autoClose=" + autoClose + ", videoName='" + videoName + "'}";
    }
}
