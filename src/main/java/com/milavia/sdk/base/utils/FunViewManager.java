/*
 * Stacks SDK overlays over the current game Activity and handles the back key for them. showView
 * adds a view to the content frame and pushes it; isConsumeBackPressed drops entries whose views
 * have already been detached, then either keeps a held view or removes the top one. Both methods
 * work on the view hierarchy, so they must be called on the main thread, which also keeps the
 * unsynchronized static collections consistent.
 */
package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * 把 SDK 的界面盖在游戏当前 Activity 的内容之上，按显示顺序入栈，返回键关闭最上面的一个。
 */
public final class FunViewManager {

    /**
     * The top of the deque is the most recently shown view.
     */
    private static final Deque<View> sViews = new ArrayDeque<>();
    /** 只能由自己的按钮关闭的界面：在最上面时返回键被消费，界面保持不变 */
    private static final Set<View> sHeldViews = new HashSet<>();

    private FunViewManager() {
    }

    public static void showView(View view) {
        showView(view, true);
    }

    /**
     * @param closeOnBack false 时返回键不关闭它（如隐私协议与其确认弹框，只能由玩家点按钮决定）
     */
    public static void showView(View view, boolean closeOnBack) {
        Activity activity = FunSdk.getActivity();
        if (activity == null || view == null) {
            FunLog.e("[FunViewManager|showView] activity or view is null");
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // MATCH_PARENT on both axes lets the overlay cover the whole content area and take touches
        // meant for the game underneath.
        content.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sViews.push(view);
        if (!closeOnBack) {
            sHeldViews.add(view);
        }
    }

    /**
     * 有 SDK 界面显示时返回 true（返回键被消费），并关闭最上面的一个，除非它只能由自己的按钮关闭；没有时返回 false。
     */
    public static boolean isConsumeBackPressed() {
        // 界面自己移除后留在栈里的先丢掉
        while (!sViews.isEmpty() && sViews.peek().getParent() == null) {
            // Example: stack [B, A] with B on top and A held; if B has detached itself, B is
            // popped here, A stays on top and the back key is consumed without closing it.
            sHeldViews.remove(sViews.pop());
        }
        if (sViews.isEmpty()) {
            return false;
        }
        if (sHeldViews.contains(sViews.peek())) {
            return true;
        }
        View top = sViews.pop();
        ((ViewGroup) top.getParent()).removeView(top);
        return true;
    }
}
