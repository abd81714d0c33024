/*
 * Configures a WebView for SDK pages with JavaScript and DOM storage turned on. A plain
 * WebViewClient keeps navigation inside this view instead of handing links to an external browser.
 */
package com.milavia.sdk.base.widget.fun_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 页面用的 WebView：开启 JavaScript，链接在本视图内打开（可 goBack）。
 */
public class FunWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public FunWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
