/*
 * Shows a sandbox watermark. showView builds a semi-transparent red text line on the UI thread and
 * adds it across the top of the current Activity's content frame, on top of the game.
 */
package com.obterex.sdk.fpx.platform.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

/**
 * 沙盒环境水印：盖在游戏界面顶部的一行提示，不拦截点击，不随返回键关闭
 */
public class PlatformIsDebugTipsView extends TextView {

    public PlatformIsDebugTipsView(Context context) {
        super(context);
        setText(FunResUtil.getString("fpx__is_debug_tips"));
        // Alpha 160 of 255 keeps the text partly see-through, so the game under it stays visible.
        setTextColor(Color.argb(160, 255, 0, 0));
        setGravity(Gravity.CENTER);
        setClickable(false);
        setFocusable(false);
    }

    public static void showView() {
        ThreadUtil.runOnUI(() -> {
            Activity activity = FunSdk.getActivity();
            // Without a current Activity there is nowhere to attach the view, so the watermark is
            // skipped and only an error is logged.
            if (activity == null) {
                FunLog.e("[PlatformIsDebugTipsView] activity is null");
                return;
            }
            // android.R.id.content is the Activity's content frame, a FrameLayout, so
            // FrameLayout.LayoutParams with Gravity.TOP pins the full-width line to the top edge.
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(new PlatformIsDebugTipsView(activity), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        });
    }
}
