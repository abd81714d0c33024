/*
 * Callback through which video events reach the game as JSON text.
 */
package com.obterex.sdk.stream_media;

/**
 * 游戏接收视频消息的回调，message 为 JSON 文本（type、reason、code、message、videoName）。
 */
public interface GSSLiveListener {
    void sendVideoMessage(String message);
}
