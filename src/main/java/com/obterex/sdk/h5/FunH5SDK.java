/*
 * Singleton bridge from web pages to native code. bind exposes a JsBridge object to JavaScript in
 * a WebView. Each postMessage from the page goes to that WebView's listener, on the UI thread of
 * the Activity given to init. init must run before messages arrive, or they are dropped.
 */
package com.obterex.sdk.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.milavia.sdk.base.log.FunLog;

import java.lang.ref.WeakReference;

/**
 * H5 页面与 SDK 之间的桥：页面调用 window.FunH5SDK.postMessage(action, data)，
 * 消息在 init 传入的 Activity 的 UI 线程上交给页面的监听。
 */
public final class FunH5SDK {
    private static final String JS_NAME = "FunH5SDK";

    /**
     * Weak, so the bridge never keeps a finished Activity alive; it starts empty, so postMessage
     * before init finds null.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public interface OnH5MessageListener {
        void onMessage(String action, String data);
    }

    private static class InstanceImpl {
        private static final FunH5SDK mInstance = new FunH5SDK();
    }

    public static FunH5SDK getInstance() {
        return InstanceImpl.mInstance;
    }

    private FunH5SDK() {
    }

    public void init(Activity activity) {
        FunLog.d("[FunH5SDK] init activity:{0}", activity);
        mActivity = new WeakReference<>(activity);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void bind(WebView webView, OnH5MessageListener listener) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Each bind creates its own JsBridge holding that WebView's listener, but all bridges
        // share the singleton's Activity.
        webView.addJavascriptInterface(new JsBridge(listener), JS_NAME);
    }

    public final class JsBridge {
        private final OnH5MessageListener mListener;

        private JsBridge(OnH5MessageListener listener) {
            mListener = listener;
        }

        /**
         * JavaScript interface calls arrive on a WebView background thread, which is why the
         * listener is moved onto the UI thread below.
         */
        @JavascriptInterface
        public void postMessage(String action, String data) {
            FunLog.i("[FunH5SDK] postMessage action:{0} data:{1}", action, data);
            Activity activity = mActivity.get();
            // Covers both cases: init not yet called, and the Activity already collected.
            if (activity == null) {
                FunLog.w("[FunH5SDK] not init, message dropped: {0}", action);
                return;
            }
            activity.runOnUiThread(() -> mListener.onMessage(action, data));
        }
    }
}
