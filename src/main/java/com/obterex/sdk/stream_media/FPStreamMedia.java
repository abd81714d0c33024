/*
 * Static entry point that plays one video at a time in a full-screen dialog and reports the result
 * as JSON. openVideo builds the player view and a dialog that the user can't cancel, then starts
 * playback with a callback. On finish, the callback calls removeVideoView and sends a JSON message
 * to the listener set by initSDKListener. The static singlePlayerWithJumpView field is the busy
 * flag that both openVideo and closeVideo check. sDialog holds the dialog that removeVideoView
 * dismisses, and the dialog's dismiss listener clears it.
 */
package com.obterex.sdk.stream_media;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.obterex.sdk.stream_media.bean.OpenVideoMethod;
import com.obterex.sdk.stream_media.utils.FunStreamLog;
import com.obterex.sdk.stream_media.widget.FullScreenDialog;
import com.obterex.sdk.stream_media.widget.SinglePlayerWithJumpView;

import org.json.JSONException;
import org.json.JSONObject;

public class FPStreamMedia {
    private static final String TAG = FPStreamMedia.class.getSimpleName();
    private static GSSLiveListener sGssListener = null;
    private static Dialog sDialog = null;

    private static final String GSS_SDK_LISTENER_TYPE_VIDEO_CLOSE_REASON = "videoPlayOnClose";
    private static SinglePlayerWithJumpView singlePlayerWithJumpView = null;


    /**
     * Only one listener is kept, and a later call replaces it. Pass null to stop result messages.
     */
    public static void initSDKListener(GSSLiveListener gssLiveListener) {
        FunStreamLog.i(TAG, "GSSDK::initSDKListener");
        sGssListener = gssLiveListener;
    }


    public static void openVideo(Activity activity,  String url, String videoName, boolean closeEnable, boolean autoClose) {
        // The booleans are stored as 1 or 0 and read back with "== 1" when playback starts.
        OpenVideoMethod openMethod = new OpenVideoMethod(url, closeEnable ? 1 : 0, autoClose ? 1 : 0, videoName);
        FunStreamLog.d(TAG, "method_open_video: " + openMethod.toString());
        if (activity == null) {
            FunStreamLog.e("EVENT_GAME_VIDEO_STREAMING", "ERROR: reason - activity is null");
            return;
        }
        // A null or empty URL returns before any view or dialog is made.
        if (TextUtils.isEmpty(openMethod.getUrl())) {
            FunStreamLog.e("EVENT_GAME_VIDEO_STREAMING", "ERROR: reason - date is null");
            return;
        }

        // A second call made while a view exists is ignored. The guard lifts only when
        // removeVideoView sets the field to null.
        if (singlePlayerWithJumpView != null) {
            FunStreamLog.e("EVENT_GAME_VIDEO_STREAMING", "warning: reason - play view not is null");
            return;
        }

        // The field is set before the dialog is shown, so a call that comes in meanwhile already
        // hits the guard above.
        singlePlayerWithJumpView = new SinglePlayerWithJumpView(activity);
        FullScreenDialog gssPlayerDialog = new FullScreenDialog(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        gssPlayerDialog.setContentView(singlePlayerWithJumpView, params);
        // Clearing sDialog here covers every dismissal path, including the dismiss() inside
        // removeVideoView; a dialog opened meanwhile stays in sDialog.
        gssPlayerDialog.setOnDismissListener(dialog -> {
            // The dialog is cleared only if it is still the current one, so an older dialog
            // closing late can't wipe the reference to a newer one.
            if (sDialog == dialog) {
                sDialog = null;
            }
        });
        gssPlayerDialog.setCanceledOnTouchOutside(false);
        gssPlayerDialog.setCancelable(false);
        gssPlayerDialog.show();
        sDialog = gssPlayerDialog;
        singlePlayerWithJumpView.showAndPlay(openMethod.getUrl(), openMethod.getCloseEnable() == 1, openMethod.getAutoClose() == 1, (reason, code, message) -> {
            // The view is removed before the listener is called, so a listener that opens another
            // video right away passes the guard.
            removeVideoView();
            FunStreamLog.d("EVENT_GAME_VIDEO_STREAMING", "player over:reason_" + reason);
            // With no listener, cleanup has already run and nothing is reported.
            if (sGssListener == null) {
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("type", GSS_SDK_LISTENER_TYPE_VIDEO_CLOSE_REASON);
                json.put("reason", reason);
                json.put("videoName", openMethod.getVideoName());
                // reason 2: the video failed to play
                if (reason == SinglePlayerWithJumpView.REASON_ERROR) {
                    json.put("code", code);
                    json.put("message", message);
                    FunStreamLog.d(TAG, "video play error: " + code + " & " + message);
                } else {
                    // Any reason other than REASON_ERROR reports code 0 and message "ok", no
                    // matter what code and message the player passed.
                    json.put("code", 0);
                    json.put("message", "ok");
                }
                sGssListener.sendVideoMessage(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                FunStreamLog.e("EVENT_GAME_VIDEO_STREAMING", "warning:json_exception_reason_" + e.getMessage());
            }
        });
    }


    /**
     * The activity is only checked for null and is not used otherwise.
     */
    public static void closeVideo(Activity activity) {
        FunStreamLog.w("method_close_video:");
        if (activity == null) {
            FunStreamLog.e("EVENT_GAME_VIDEO_STREAMING", "ERROR:close_video_reason - activity is null");
            return;
        }
        if (singlePlayerWithJumpView == null) {
            FunStreamLog.e("EVENT_GAME_VIDEO_STREAMING", "warning:close_video_reason - play view is null");
            return;
        }
        removeVideoView();
    }


    /**
     * The view is taken out of its parent, the busy field is cleared, and the dialog is dismissed.
     * Dismissing fires the listener that sets sDialog to null.
     */
    private static void removeVideoView() {
        if (singlePlayerWithJumpView != null) {
            ViewParent parent = singlePlayerWithJumpView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(singlePlayerWithJumpView);
            }
            singlePlayerWithJumpView = null;
        }
        if (sDialog != null) {
            sDialog.dismiss();
        }
    }
}
