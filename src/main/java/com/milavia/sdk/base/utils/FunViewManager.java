package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 把 SDK 的界面盖在游戏当前 Activity 的内容之上，按显示顺序入栈，返回键关闭最上面的一个。
 */
public final class FunViewManager {

    private static final Deque<View> VIEWS = new ArrayDeque<>();

    private FunViewManager() {
    }

    public static void showView(View view) {
        Activity activity = FunSdk.getActivity();
        if (activity == null || view == null) {
            FunLog.e("[FunViewManager|showView] activity or view is null");
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        VIEWS.push(view);
    }

    /**
     * 有 SDK 界面显示时关闭最上面的一个并返回 true（返回键被消费）；没有时返回 false。
     */
    public static boolean isConsumeBackPressed() {
        // 界面自己移除后留在栈里的先丢掉
        while (!VIEWS.isEmpty() && VIEWS.peek().getParent() == null) {
            VIEWS.pop();
        }
        if (VIEWS.isEmpty()) {
            return false;
        }
        View top = VIEWS.pop();
        ((ViewGroup) top.getParent()).removeView(top);
        return true;
    }
}
