/*
 * Plays one video URL with MediaPlayer onto a SurfaceView and reports the end through a single
 * OnPlayOverListener call. showAndPlay wires the player's prepared, completion and error
 * listeners, attaches the surface through a holder callback, then starts asynchronous preparation;
 * playback begins once preparation finishes. finish is the one exit that releases the player and
 * notifies, and its null check turns any later completion, skip or error into a no-op. Detaching
 * from the window releases a still-live player without notifying.
 */
package com.obterex.sdk.stream_media.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunResUtil;

/**
 * 单个视频播放 view：MediaPlayer 播放到 SurfaceView 上，右上角可选一个"Skip"跳过按钮。
 * 播放结束（autoClose 时）、点击跳过或播放出错时，通过 OnPlayOverListener 回调一次。
 */
public class SinglePlayerWithJumpView extends FrameLayout {
    /**
     * 结束原因：0 播放完成自动关闭，1 用户跳过，2 播放出错
     */
    public static final int REASON_COMPLETE = 0;
    public static final int REASON_SKIP = 1;
    public static final int REASON_ERROR = 2;

    public interface OnPlayOverListener {
        void onPlayOver(int reason, int code, String message);
    }

    private final SurfaceView surfaceView;
    private final TextView jumpView;
    /**
     * Null before showAndPlay and after finish or detach; finish and the surface callbacks test it
     * to know whether playback is live.
     */
    private MediaPlayer mediaPlayer;
    private OnPlayOverListener listener;

    public SinglePlayerWithJumpView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        jumpView = new TextView(context);
        jumpView.setText(FunResUtil.getString("fp_stream_media__skip"));
        jumpView.setTextColor(Color.WHITE);
        jumpView.setBackgroundColor(0x80000000);
        // Padding and margins are raw pixels and are not scaled by screen density.
        jumpView.setPadding(30, 12, 30, 12);
        jumpView.setVisibility(GONE);
        // Skip goes through finish, so a tap after the player is released does nothing.
        jumpView.setOnClickListener(v -> finish(REASON_SKIP, 0, "skip"));
        LayoutParams jumpParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        jumpParams.setMargins(0, 40, 40, 0);
        addView(jumpView, jumpParams);
    }

    public void showAndPlay(String url, boolean closeEnable, boolean autoClose, OnPlayOverListener listener) {
        this.listener = listener;
        jumpView.setVisibility(closeEnable ? VISIBLE : GONE);
        mediaPlayer = new MediaPlayer();
        // Playback starts as soon as asynchronous preparation completes; this class makes no other
        // start call.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        // 不自动关闭时停在最后一帧，等待跳过或 closeVideo
        mediaPlayer.setOnCompletionListener(mp -> {
            if (autoClose) {
                finish(REASON_COMPLETE, 0, "ok");
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also fire the
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            finish(REASON_ERROR, what, "play error, extra: " + extra);
            return true;
        });
        // Attaches the display when the surface is created and clears it when destroyed, each
        // guarded against an already released player.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures from setDataSource or prepareAsync report REASON_ERROR with the
            // unknown-error code; String.valueOf turns a null message into the text null.
            finish(REASON_ERROR, MediaPlayer.MEDIA_ERROR_UNKNOWN, String.valueOf(e.getMessage()));
        }
    }

    /**
     * 只回调一次：释放播放器后再通知。
     */
    private void finish(int reason, int code, String message) {
        if (mediaPlayer == null) {
            return;
        }
        // The player is released and nulled before notifying, so it is already gone when the
        // listener runs.
        mediaPlayer.release();
        mediaPlayer = null;
        if (listener != null) {
            listener.onPlayOver(reason, code, message);
        }
    }

    /**
     * closeVideo 移除 view 时释放播放器，不再回调。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
