/*
 * Abstract privacy prompt. show builds PrivacyTipsViewImpl on the UI thread, hands it the callback
 * and shows it. The constructor calls setSizeAdapter, setRootBackground and initView in that
 * order, so the scale is set before any layout uses realSize.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.privacy.listener.FPCallback;

/**
 * 隐私协议提示：盖在游戏之上，玩家的选择交给 mSelectedCallback。
 * 尺寸按设计稿（setAxureSize）等比换算到屏幕（realSize）。
 */
public abstract class PrivacyTipsView extends RelativeLayout {

    protected FPCallback mSelectedCallback;
    /**
     * Stays 1 until setAxureSize runs, so realSize returns design sizes unchanged.
     */
    private float mScale = 1f;

    protected PrivacyTipsView(Context context) {
        super(context);
        // setSizeAdapter has to set the scale here, before initView sizes anything.
        setSizeAdapter();
        setRootBackground(this);
        initView(context);
    }

    public static void show(FPCallback callback) {
        ThreadUtil.runOnUI(() -> {
            PrivacyTipsView view = new PrivacyTipsViewImpl(FunSdk.getActivity());
            // Set after construction, so initView cannot use the callback; only later clicks can.
            view.mSelectedCallback = callback;
            FunViewManager.showView(view, false);
        });
    }

    protected abstract void setSizeAdapter();

    protected abstract void setRootBackground(View mRootView);

    protected abstract void initView(Context context);

    /**
     * 设计稿尺寸；按宽、高中较小的比例缩放，整张设计稿都能放进屏幕
     */
    protected void setAxureSize(int width, int height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1080x1920 screen with a 750x1334 design gives min(1.44, about 1.439), so
        // height sets the scale.
        mScale = Math.min(dm.widthPixels / (float) width, dm.heightPixels / (float) height);
    }

    protected int realSize(float axureSize) {
        // Rounds to the nearest pixel; for example, 10 at scale 1.44 gives 14.4, which becomes 14.
        return Math.round(realSizeF(axureSize));
    }

    protected float realSizeF(float axureSize) {
        return axureSize * mScale;
    }

    /**
     * Hides the view but keeps it attached and holding its layout space; closeCurrentView removes
     * it.
     */
    protected void hideInvisible() {
        setVisibility(View.INVISIBLE);
    }

    protected void closeCurrentView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
