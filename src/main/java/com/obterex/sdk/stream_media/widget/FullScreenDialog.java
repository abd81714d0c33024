/*
 * Dialog whose only behaviour is applying the platform's black, title-less fullscreen theme.
 */
package com.obterex.sdk.stream_media.widget;

import android.app.Activity;
import android.app.Dialog;

/**
 * 全屏、无标题栏的黑底对话框，用来承载视频播放 view。
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
