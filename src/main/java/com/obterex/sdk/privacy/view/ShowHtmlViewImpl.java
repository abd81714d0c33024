/*
 * Shows a full-screen white page that loads mHtmlPath in the supplied FunWebView, under a 100-unit
 * header showing mTitleText. setSizeAdapter picks a portrait or landscape design grid, and
 * initView builds the header, the back and close buttons and the web view, then loads the page
 * last. The back button steps through the web view's history unless DeleteCallbackManager reports
 * a successful account deletion, in which case it closes the view. The close button always closes.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.sdk.img_loader.ImgLoader;
import com.obterex.sdk.privacy.delete_account.DeleteCallbackManager;

final class ShowHtmlViewImpl extends ShowHtmlView {
    /**
     * Captured at construction from the SDK's current activity. setSizeAdapter fetches it again if
     * it is null.
     */
    private Configuration configuration = FunSdk.getActivity().getResources().getConfiguration();

    protected ShowHtmlViewImpl(Context context, Object[] params) {
        super(context, params);
    }

    @Override
    protected void setSizeAdapter() {
        if (configuration == null) {
            configuration = FunSdk.getActivity().getResources().getConfiguration();
        }
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAxureSize(750, 1334);
        } else {
            setAxureSize(1334, 750);
        }
    }

    @Override
    protected void setRootBackground(View mRootView) {
        mRootView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void initView(Context context, FunWebView fun_web_view) {

        // 添加头部
        LinearLayout ll_header = new LinearLayout(context);
        ll_header.setGravity(Gravity.CENTER);
        ll_header.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams ll_header_LP = new LayoutParams(LayoutParams.MATCH_PARENT, realSize(100));
        addView(ll_header, ll_header_LP);

        //logo控件
        final ImageView logoIV = new ImageView(context);
        logoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams logoIV_LP = new LinearLayout.LayoutParams(realSize(208), realSize(57));
        ll_header.addView(logoIV, logoIV_LP);

        //加载logo图片
        ImgLoader.load("android_asset://privacy_policy/fp__logo.png")
                .size(logoIV_LP.width, logoIV_LP.height)
                .into(logoIV);
        // The logo and the vertical divider below are both set to GONE, so they take no space and
        // the centered header shows only the title.
        logoIV.setVisibility(View.GONE);

        //竖线
        final View logo_divider = new View(context);
        logo_divider.setBackgroundColor(Color.rgb(17, 17, 17));
        LinearLayout.LayoutParams logo_divider_LP = new LinearLayout.LayoutParams(realSize(1), realSize(27));
        logo_divider_LP.leftMargin = logo_divider_LP.rightMargin = realSize(30);
        ll_header.addView(logo_divider, logo_divider_LP);
        logo_divider.setVisibility(View.GONE);

        //标题TV
        final TextView title = new TextView(context);
        title.setSingleLine();
        title.setIncludeFontPadding(false);
        title.setTextColor(Color.rgb(17, 17, 17));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(32));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams title_LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll_header.addView(title, title_LP);

        //返回按钮
        final ImageView backIV = new ImageView(context);
        backIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backIV.setPadding(realSize(20), realSize(12.5f), realSize(36), realSize(12.5f));
        int backIV_width = realSize(120);
        int backIV_height = realSize(60);
        LayoutParams backIV_LP = new LayoutParams(backIV_width, backIV_height);
        // Back and close are added to the root layout, not to ll_header, so they are drawn over
        // the header band at fixed margins.
        backIV_LP.addRule(ALIGN_PARENT_LEFT);
        backIV_LP.topMargin = realSize(25);
        backIV_LP.leftMargin = realSize(40);
        addView(backIV, backIV_LP);
        ImgLoader.load("android_asset://privacy_policy/fp__back.png")
                .size(backIV_height)
                .into(backIV);

        //关闭按钮
        final ImageView closeIV = new ImageView(context);
        closeIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int closePadding = realSize(13);
        // Horizontal padding is twice the vertical padding, which makes the icon smaller within
        // its 120x60 tap area.
        closeIV.setPadding(closePadding * 2, closePadding, closePadding * 2, closePadding);
        int closeWidth = realSize(120);
        int closeHeight = realSize(60);
        LayoutParams closeIV_LP = new LayoutParams(closeWidth, closeHeight);
        closeIV_LP.addRule(ALIGN_PARENT_RIGHT);
        closeIV_LP.topMargin = realSize(25);
        closeIV_LP.rightMargin = realSize(40);
        addView(closeIV, closeIV_LP);
        ImgLoader.load("android_asset://privacy_policy/fp__close.png")
                .size(closeHeight)
                .into(closeIV);

        // 头部分割线
        final View header_line = new View(context);
        header_line.setId(FunResUtil.generateViewId());
        header_line.setBackgroundColor(Color.rgb(225, 225, 225));
        LayoutParams header_line_LP = new LayoutParams(LayoutParams.MATCH_PARENT, realSize(1));
        // A top margin of 100 equals the header height, so the line sits right under the header.
        // It needs an id because the web view is placed BELOW it.
        header_line_LP.topMargin = realSize(100);
        addView(header_line, header_line_LP);

        //WebView
        fun_web_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LayoutParams fun_web_view_LP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fun_web_view_LP.addRule(BELOW, header_line.getId());
        // Start and end margins, rather than left and right, mirror correctly in right-to-left
        // layouts.
        fun_web_view_LP.setMarginStart(realSize(60));
        fun_web_view_LP.setMarginEnd(realSize(60));
        fun_web_view.setBackgroundColor(Color.WHITE);
        addView(fun_web_view, fun_web_view_LP);

        //点击事件
        backIV.setOnClickListener(v -> {
            // History navigation is skipped after an account deletion, so back closes the page
            // instead of returning to pages from before the deletion.
            if (fun_web_view.canGoBack()) {
                if (!DeleteCallbackManager.getInstance().getDeleteAccountSuccessState()) {
                    fun_web_view.goBack();
                    return;
                }
            }
            closeCurrentView();
        });
        closeIV.setOnClickListener(v -> closeCurrentView());

        //设置标题文字
        title.setText(mTitleText);
        //WebView 加载url
        fun_web_view.loadUrl(mHtmlPath);
    }

    @Override
    protected void onDetached() {

    }

}
