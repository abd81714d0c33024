/*
 * Builds a dimmed overlay with a centered white card that asks the user to accept the user
 * agreement and privacy policy, then reports the answer through mSelectedCallback. setSizeAdapter
 * picks a portrait or landscape design grid, and initView lays out the card using design-unit
 * numbers passed through realSize and realSizeF. Most children are siblings of the card background
 * and are placed by aligning to its edges, so they move with it. The Key_Sp_Is_Privacy_First
 * preference links runs: it selects the first-time or update title, and both ways of accepting set
 * it to false. setPrivacyText turns the policy names in the body text into links.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.PrivacyInternal;

final class PrivacyTipsViewImpl extends PrivacyTipsView {
    /**
     * Preference key read with a default of true, so the first-time title shows until the user
     * accepts once. Declining never writes it.
     */
    private static final String Key_Sp_Is_Privacy_First = "Key_Sp_Is_Privacy_First";
    /**
     * Captured from the SDK's current activity when the view is constructed. setSizeAdapter
     * fetches it again if it is null, but initView reads it with no null check.
     */
    private Configuration configuration = FunSdk.getActivity().getResources().getConfiguration();
    protected PrivacyTipsViewImpl(Context context) {
        super(context);
    }

    @Override
    protected void setSizeAdapter() {
        if (configuration == null) {
            configuration = FunSdk.getActivity().getResources().getConfiguration();
        }
        // Any orientation other than portrait, including undefined, gets the landscape grid with
        // width and height swapped.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAxureSize(750, 1334);
        } else {
            setAxureSize(1334, 750);
        }
    }

    @Override
    protected void setRootBackground(View mRootView) {
        // An alpha of 76 out of 255 is about 30% black, dimming the screen behind the card.
        mRootView.setBackgroundColor(Color.argb(76/*0.3f*255*/, 0, 0, 0));
    }

    @Override
    protected void initView(Context context) {
        // Card size in design units: 640x720 in portrait and 920x600 in landscape.
        int width;
        int height;
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = realSize(640);
            height = realSize(720);
        } else {
            width = realSize(920);
            height = realSize(600);
        }

        // The title band is 80 units tall, so the top divider sits at its lower edge. 80 + 29 =
        // 109 matches the button height below, so the bottom divider sits on the top edge of the
        // button row.
        int marginCellHeight = realSize(80);
        int bottom_line_margin = realSize(80 + 29);
        int lineColor = Color.rgb(225, 225, 225);
        final GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setCornerRadius(DensityUtil.dip2px(getContext(), 2));
        bgDrawable.setColor(Color.parseColor("#FFFFFF"));
        //白色背景容器
        final View bg_layout = new View(context);
        // Ids are needed because every later view names bg_layout in ALIGN_* rules; without an id
        // those rules could not resolve.
        bg_layout.setId(FunResUtil.generateViewId());
        // bg_layout is a plain sibling, not a container, and only draws the rounded white
        // rectangle.
        LayoutParams bg_layout_LP = new LayoutParams(width, height);
        bg_layout_LP.addRule(CENTER_IN_PARENT);
        bg_layout.setBackground(bgDrawable);
        addView(bg_layout, bg_layout_LP);

        //标题文字
        TextView titleTv = new TextView(context);
        titleTv.setId(FunResUtil.generateViewId());
        titleTv.setIncludeFontPadding(false);
        titleTv.setTextColor(Color.parseColor("#111111"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        titleTv.setGravity(Gravity.CENTER);
        LayoutParams titleTv_LP = new LayoutParams(LayoutParams.WRAP_CONTENT, realSize(80));
        titleTv_LP.addRule(CENTER_HORIZONTAL);
        titleTv_LP.addRule(ALIGN_TOP, bg_layout.getId());
        addView(titleTv, titleTv_LP);
        // A stored false means the user accepted before, which selects the update wording.
        titleTv.setText(FunSPref.getBool(
                getContext(), Key_Sp_Is_Privacy_First, true) ?
                FunResUtil.getString("fp_privacy_policy__user_agreement_and_privacy_policy_tips") :
                FunResUtil.getString("fp_privacy_policy__user_agreement_and_privacy_policy_tips_update"));
        //分割线(横)
        final View top_line = new View(context);
        top_line.setId(FunResUtil.generateViewId());
        top_line.setBackgroundColor(lineColor);
        LayoutParams top_line_LP = new LayoutParams(width, realSize(1));
        top_line_LP.addRule(CENTER_HORIZONTAL);
        top_line_LP.addRule(ALIGN_TOP, bg_layout.getId());
        // Offsets the line by the title band height from the card's top edge.
        top_line_LP.topMargin = marginCellHeight;
        addView(top_line, top_line_LP);
        //分割线(横)
        final View bottom_line = new View(context);
        bottom_line.setId(FunResUtil.generateViewId());
        bottom_line.setBackgroundColor(lineColor);
        LayoutParams bottom_line_LP = new LayoutParams(width, realSize(1));
        bottom_line_LP.addRule(CENTER_HORIZONTAL);
        bottom_line_LP.addRule(ALIGN_BOTTOM, bg_layout.getId());
        bottom_line_LP.bottomMargin = bottom_line_margin;
        addView(bottom_line, bottom_line_LP);
        //不同意
        TextView disagreeTv = new TextView(context);
        disagreeTv.setId(FunResUtil.generateViewId());
        disagreeTv.setIncludeFontPadding(false);
        disagreeTv.setTextColor(Color.parseColor("#666666"));
        disagreeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        disagreeTv.setGravity(Gravity.CENTER);
        // Each button takes half the card width minus the 1-unit divider, with integer division.
        // For example, a 641 px card with a 1 px divider gives (641 - 1) / 2 = 320 px per button.
        LayoutParams disagreeTv_LP = new LayoutParams((width - realSize(1)) / 2, realSize(109));
        disagreeTv_LP.addRule(ALIGN_LEFT, bg_layout.getId());
        disagreeTv_LP.addRule(ALIGN_BOTTOM, bg_layout.getId());
        addView(disagreeTv, disagreeTv_LP);
        disagreeTv.setText(FunResUtil.getString("fp_privacy_policy__disagree"));
        //同意并继续
        TextView agreeTv = new TextView(context);
        agreeTv.setId(FunResUtil.generateViewId());
        agreeTv.setIncludeFontPadding(false);
        agreeTv.setTextColor(Color.parseColor("#FF5A00"));
        // Unlike the disagree label's fixed 14dip, this size is in pixels from the design grid, so
        // it scales with the card.
        agreeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(34));
        agreeTv.setGravity(Gravity.CENTER);
        LayoutParams agreeTv_LP = new LayoutParams((width - realSize(1)) / 2, realSize(109));
        agreeTv_LP.addRule(ALIGN_RIGHT, bg_layout.getId());
        agreeTv_LP.addRule(ALIGN_BOTTOM, bg_layout.getId());
        addView(agreeTv, agreeTv_LP);
        agreeTv.setText(FunResUtil.getString("fp_privacy_policy__agreed_and_continued"));
        //分割线(竖)
        final View button_divider = new View(context);
        button_divider.setId(FunResUtil.generateViewId());
        button_divider.setBackgroundColor(lineColor);
        LayoutParams button_divider_LP = new LayoutParams(realSize(1), realSize(50));
        button_divider_LP.addRule(CENTER_HORIZONTAL);
        button_divider_LP.addRule(ALIGN_BOTTOM, bg_layout.getId());
        // (109 - 50) / 2 = 29.5 centers the 50-unit divider vertically in the 109-unit button row.
        button_divider_LP.bottomMargin = realSize(29.5f);
        addView(button_divider, button_divider_LP);
        //内容信息
        TextView infoTv = new TextView(context);
        infoTv.setId(FunResUtil.generateViewId());
        infoTv.setIncludeFontPadding(false);
        infoTv.setTextColor(Color.rgb(102, 102, 102));
        infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(32));
        infoTv.setLineSpacing(realSize(15), 1);
        infoTv.setLinkTextColor(Color.rgb(102, 142, 206));
        // A transparent highlight hides the pressed-state background that LinkMovementMethod would
        // draw behind a tapped link.
        infoTv.setHighlightColor(Color.TRANSPARENT);
        infoTv.setMovementMethod(LinkMovementMethod.getInstance());
        int infoMargin = realSize(50);
        // There is no bottom padding because the ABOVE rule already keeps the text clear of the
        // bottom divider.
        infoTv.setPadding(infoMargin, infoMargin, infoMargin, 0);
        LayoutParams infoTv_LP = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        infoTv_LP.addRule(ALIGN_LEFT, bg_layout.getId());
        infoTv_LP.addRule(BELOW, top_line.getId());
        // With both BELOW and ABOVE set, the view spans the gap between the two dividers, and its
        // WRAP_CONTENT height does not apply. Text longer than that gap is clipped.
        infoTv_LP.addRule(ABOVE, bottom_line.getId());
        addView(infoTv, infoTv_LP);
        setPrivacyText(infoTv);

        //点击事件
        disagreeTv.setOnClickListener(v -> {
            // The card is hidden before the confirmation dialog shows. The first dialog action
            // accepts exactly as the agree button does. The second reports false and writes
            // nothing, so the next showing keeps the first-time title.
            hideInvisible();
            //弹框内容
            FPDialogView.show(
                    (dialog, which) -> {
                        FunSPref.putBool(getContext(), Key_Sp_Is_Privacy_First, false);
                        mSelectedCallback.onSelected(true);
                        closeCurrentView();
                    },
                    (dialog, which) -> {
                        mSelectedCallback.onSelected(false);
                        closeCurrentView();
                    }
            );
        });

        agreeTv.setOnClickListener(v -> {
            // The preference is written before the callback and close, so it is already stored
            // when the callback runs.
            FunSPref.putBool(getContext(), Key_Sp_Is_Privacy_First, false);
            mSelectedCallback.onSelected(true);
            closeCurrentView();
        });
    }

    /**
     * Chooses the body text by PrivacyInternal.Impl.hasSecrecy(), then finds the first occurrence
     * of each of five labels and attaches a link that opens the matching page. Only the first
     * match of each label is linked, and a label not found in the text is skipped. Each lookup has
     * its own try block, so a failure, such as a null label making indexOf throw, only drops that
     * one link.
     */
    private void setPrivacyText(TextView infoTv) {
        String defInfo;
        if (PrivacyInternal.Impl.hasSecrecy())
            defInfo = FunResUtil.getString("fp_privacy_policy__tips_content_secrecy");
        else
            defInfo = FunResUtil.getString("fp_privacy_policy__tips_content");

        String privacy_policy = FunResUtil.getString("fp_privacy_policy__privacy_policy");
        String user_agreement = FunResUtil.getString("fp_privacy_policy__user_agreement");
        String third_agreement = FunResUtil.getString("fp_privacy_policy__third_agreement");
        String child_agreement = FunResUtil.getString("fp_privacy_policy__child_agreement");
        String secrecy_agreement = FunResUtil.getString("fp_privacy_policy__secrecy_agreement");

        SpannableString spanableInfo = new SpannableString(defInfo);
        ClickableSpan span_privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FPPrivacy.openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // updateDrawState is applied after the view's link color, so this value wins. It
                // equals the rgb(102, 142, 206) set as the link color on infoTv, and the underline
                // is removed.
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            int p = defInfo.indexOf(privacy_policy);
            if (p > -1) {
                spanableInfo.setSpan(span_privacy, p, p + privacy_policy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ClickableSpan span_user_agreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FPPrivacy.openUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            int p = defInfo.indexOf(user_agreement);
            if (p > -1)
                spanableInfo.setSpan(span_user_agreement, p, p + user_agreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ClickableSpan span_secrecy_agreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FPPrivacy.gotoSecrecyAgree();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            // When hasSecrecy() is false, the plain text is used, and the label is only linked if
            // that text happens to contain it.
            int p = defInfo.indexOf(secrecy_agreement);
            if (p > -1)
                spanableInfo.setSpan(span_secrecy_agreement, p, p + secrecy_agreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ClickableSpan span_3rd_agreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FPPrivacy.gotoThirdSDK();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            int p = defInfo.indexOf(third_agreement);
            if (p > -1)
                spanableInfo.setSpan(span_3rd_agreement, p, p + third_agreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ClickableSpan span_child_agreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FPPrivacy.gotoChildren();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {

            int p = defInfo.indexOf(child_agreement);
            if (p > -1)
                spanableInfo.setSpan(span_child_agreement, p, p + child_agreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // LinkMovementMethod is what routes taps to the ClickableSpans. Without it the spans draw
        // but never fire.
        infoTv.setMovementMethod(LinkMovementMethod.getInstance());
        infoTv.setText(spanableInfo);
    }

}
