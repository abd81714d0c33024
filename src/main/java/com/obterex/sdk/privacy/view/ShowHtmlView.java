/*
 * A RelativeLayout base for a page that hosts a FunWebView under a title, where the page's script
 * can report an account-deletion result back to native code. The constructor reads the title and
 * path from params, then calls the subclass hooks in a fixed order: size setup, root background,
 * and finally initView with a web view already bound to the H5 bridge. show() builds the
 * ShowHtmlViewImpl subclass on the UI thread and hands it to FunViewManager. Subclasses convert
 * design sizes through setAxureSize and realSize, and remove themselves with closeCurrentView.
 */
package com.obterex.sdk.privacy.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.sdk.h5.FunH5SDK;
import com.obterex.sdk.privacy.delete_account.DeleteCallbackManager;

/**
 * 网页界面：标题 mTitleText，网页 mHtmlPath。页面可通过 H5 桥回报删除账号的结果
 * （action "deleteAccount"，data 为结果码）。尺寸按设计稿（setAxureSize）换算（realSize）。
 */
public abstract class ShowHtmlView extends RelativeLayout {

    protected final String mTitleText;
    protected final String mHtmlPath;
    /**
     * Stays 1 until setAxureSize runs, so realSize returns design sizes unchanged before then.
     */
    private float mScale = 1f;

    protected ShowHtmlView(Context context, Object[] params) {
        super(context);
        // params must hold the title at index 0 and the path at index 1, as show() builds it.
        mTitleText = (String) params[0];
        mHtmlPath = (String) params[1];
        // setSizeAdapter runs before initView so any setAxureSize call there sets the scale that
        // layout code in initView reads.
        setSizeAdapter();
        setRootBackground(this);
        FunWebView webView = new FunWebView(context);
        FunH5SDK.getInstance().bind(webView, (action, data) -> {
            if ("deleteAccount".equals(action)) {
                try {
                    // A non-numeric code is logged and dropped, so no deletion result is delivered
                    // for it.
                    DeleteCallbackManager.getInstance().onDeleteResult(Integer.parseInt(data));
                } catch (NumberFormatException e) {
                    FunLog.w("[ShowHtmlView] bad deleteAccount code: {0}", data);
                }
            }
        });
        initView(context, webView);
    }

    public static void show(Activity activity, String title, String url) {
        // The view is built inside the UI-thread task because views must be created and attached
        // on the main thread.
        ThreadUtil.runOnUI(() -> {
            FunLog.i("[ShowHtmlView] show {0}: {1}", title, url);
            FunViewManager.showView(new ShowHtmlViewImpl(activity, new Object[]{title, url}));
        });
    }

    protected abstract void setSizeAdapter();

    protected abstract void setRootBackground(View mRootView);

    protected abstract void initView(Context context, FunWebView fun_web_view);

    protected abstract void onDetached();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetached();
    }

    /**
     * 设计稿尺寸；按宽、高中较小的比例缩放
     */
    protected void setAxureSize(int width, int height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Taking the smaller ratio keeps the whole design on screen: a 1280x720 design on
        // 1920x1200 gives min(1.5, 1.667) = 1.5, so realSize(10) returns 15.
        mScale = Math.min(dm.widthPixels / (float) width, dm.heightPixels / (float) height);
    }

    protected int realSize(float axureSize) {
        return Math.round(realSizeF(axureSize));
    }

    protected float realSizeF(float axureSize) {
        return axureSize * mScale;
    }

    protected void closeCurrentView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
