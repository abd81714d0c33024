/*
 * Builds, entirely in code, the consent dialog that asks the user to accept the privacy documents
 * before continuing. initView lays out a fixed-size card over a dimmed backdrop with a title, a
 * scrollable body and a two-button row. setPrivacyText then turns each document name found in the
 * body text into a tappable link that opens that document through FPPrivacy. The two listener
 * setters attach the caller's handler to the buttons, and both close the dialog after the handler
 * runs. The exit button then also tears down the app's tasks and process. The buttons exist only
 * after initView, so the setters depend on it having run.
 */
package com.obterex.sdk.privacy.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.PrivacyInternal;
import com.obterex.sdk.privacy.listener.FPClickListener;

/**
 * 声明有关隐私的对话框
 */
public class FPDialogViewImpl extends FPDialogView {
    /**
     * Preference key read in initView; a missing value counts as true and selects the first-time
     * title.
     */
    private static final String Key_Sp_Is_Privacy_First = "Key_Sp_Is_Privacy_First";
    private TextView tv_exitGame;
    private TextView tv_agreeAndContinue;

    public FPDialogViewImpl() {
        this(FunSdk.getActivity());
    }

    public FPDialogViewImpl(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The card is fixed at 300 by 200 dp, converted to pixels for the current density, and the
        // title, body and buttons must all fit inside it.
        int cWidth = DensityUtil.dip2px(getContext(),300);
        int cHeight = DensityUtil.dip2px(getContext(),200);

        // #50000000 is black at alpha 0x50, which is 80 of 255 or about 31%, dimming whatever lies
        // behind the card.
        setBackgroundColor(Color.parseColor("#50000000"));
        RelativeLayout rl_container = new RelativeLayout(getContext());
        rl_container.setId(FunResUtil.generateViewId());
        rl_container.setId(FunResUtil.generateViewId());
        GradientDrawable gd_container_bg = new GradientDrawable();
        gd_container_bg.setShape(GradientDrawable.RECTANGLE);
        gd_container_bg.setCornerRadius(DensityUtil.dip2px(getContext(),2));
        gd_container_bg.setColor(Color.parseColor("#F9F9F9"));
        rl_container.setBackground(gd_container_bg);
        // Only 12 dp of top padding, so the button row sits flush with the card's bottom and
        // sides.
        rl_container.setPadding(
                DensityUtil.dip2px(getContext(),0),
                DensityUtil.dip2px(getContext(),12),
                DensityUtil.dip2px(getContext(),0),
                DensityUtil.dip2px(getContext(),0)
        );
        RelativeLayout.LayoutParams params_rl_container = new RelativeLayout.LayoutParams(cWidth, cHeight);
        params_rl_container.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rl_container,params_rl_container);


        int cLargeTextColor = Color.parseColor("#333333");
        TextView tv_privacy_title = new TextView(getContext());
        tv_privacy_title.setId(FunResUtil.generateViewId());
        tv_privacy_title.setIncludeFontPadding(false);
        tv_privacy_title.setSingleLine();
        tv_privacy_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        tv_privacy_title.setTextColor(cLargeTextColor);
        tv_privacy_title.setGravity(Gravity.CENTER);
        tv_privacy_title.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams params_tv_privacy_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_container.addView(tv_privacy_title,params_tv_privacy_title);
        // When the preference is absent or true, the first-time title is shown; when it is false,
        // the update title is shown instead.
        boolean isPrivacyFirst = FunSPref.getBool(getContext(),Key_Sp_Is_Privacy_First,true);
        tv_privacy_title.setText(isPrivacyFirst ? FunResUtil.getString("fp_privacy_policy__user_agreement_and_privacy_policy_tips") : FunResUtil.getString("fp_privacy_policy__user_agreement_and_privacy_policy_tips_update"));

        // 标题下的线
        View title_line = new View(getContext());
        title_line.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams params_title_line = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(),0.5f));
        // The divider is anchored below the title by id, which is why the title needs a generated
        // id.
        params_title_line.addRule(RelativeLayout.BELOW,tv_privacy_title.getId());
        params_title_line.topMargin = DensityUtil.dip2px(getContext(),12);
        title_line.setBackgroundColor(Color.parseColor("#E1E1E1"));
        rl_container.addView(title_line,params_title_line);



        TextView tv_privacy_agreement = new TextView(getContext());
        tv_privacy_agreement.setId(FunResUtil.generateViewId());
        tv_privacy_agreement.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_privacy_agreement.setTextColor(Color.rgb(102,102,102));
        tv_privacy_agreement.setLinkTextColor(Color.rgb(102,142,206));
        // Set in px after a dp conversion, so 14 dp at density 2.0 becomes 28 px; the system font
        // scale is not applied.
        tv_privacy_agreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(),14));
        tv_privacy_agreement.getPaint().setFakeBoldText(false);
        // A transparent highlight hides the background that LinkMovementMethod draws over a
        // pressed link.
        tv_privacy_agreement.setHighlightColor(Color.TRANSPARENT);
        // Replaces the scrolling method set above; LinkMovementMethod extends
        // ScrollingMovementMethod, so the body still scrolls while link spans receive taps.
        tv_privacy_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        // The body fills the card below the divider, and its 45 dp bottom margin equals the button
        // row's height, so the text never runs under the buttons.
        RelativeLayout.LayoutParams params_tv_privacy_agreement = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params_tv_privacy_agreement.addRule(RelativeLayout.BELOW,title_line.getId());
        params_tv_privacy_agreement.bottomMargin = DensityUtil.dip2px(getContext(),45);
        params_tv_privacy_agreement.leftMargin = DensityUtil.dip2px(getContext(),20);
        params_tv_privacy_agreement.rightMargin = DensityUtil.dip2px(getContext(),20);
        tv_privacy_agreement.setPadding(0 ,DensityUtil.dip2px(getContext(),15),0 ,0 );
        rl_container.addView(tv_privacy_agreement,params_tv_privacy_agreement);


        LinearLayout ll_buttons = new LinearLayout(getContext());
        ll_buttons.setOrientation(LinearLayout.HORIZONTAL);
        ll_buttons.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams params_ll_buttons = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(),45));
        // Pinned to the card's bottom edge, independent of how tall the body text is.
        params_ll_buttons.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_container.addView(ll_buttons,params_ll_buttons);

        tv_exitGame = new TextView(getContext());
        tv_exitGame.setId(FunResUtil.generateViewId());
        tv_exitGame.setSingleLine();
        tv_exitGame.setGravity(Gravity.CENTER);
        tv_exitGame.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(getContext(),15));
        tv_exitGame.setTextColor(Color.parseColor("#666666"));
        tv_exitGame.setText(FunResUtil.getString("fp_privacy_policy__exit_game"));

        LinearLayout.LayoutParams params_tv_exitGame = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Both buttons use MATCH_PARENT width with weight 1, so LinearLayout gives each exactly
        // half of the width left after the 0.5 dp divider.
        params_tv_exitGame.weight = 1;
        ll_buttons.addView(tv_exitGame,params_tv_exitGame);

        View v_line = new View(getContext());
        RelativeLayout.LayoutParams params_v_line = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(),0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
        v_line.setBackgroundColor(Color.parseColor("#E1E1E1"));
        // The 6 dp top and bottom margins make the vertical divider stop short of the row's edges.
        params_v_line.setMargins(0, DensityUtil.dip2px(getContext(),6),0,DensityUtil.dip2px(getContext(),6));
        ll_buttons.addView(v_line,params_v_line);

        tv_agreeAndContinue = new TextView(getContext());
        tv_agreeAndContinue.setSingleLine();
        tv_agreeAndContinue.setGravity(Gravity.CENTER);
        tv_agreeAndContinue.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(getContext(),15));
        tv_agreeAndContinue.setTextColor(Color.parseColor("#FF5A00"));
        tv_agreeAndContinue.setText(FunResUtil.getString("fp_privacy_policy__agreed_and_continued"));

        LinearLayout.LayoutParams params_tv_agreeAndContinue = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params_tv_agreeAndContinue.weight = 1;
        ll_buttons.addView(tv_agreeAndContinue,params_tv_agreeAndContinue);

        // 底部分开的线
        View bottom_line = new View(getContext());
        RelativeLayout.LayoutParams params_bottom_line = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(),0.5f));
        // Aligning to the top of the button row draws this 0.5 dp line along the row's upper edge,
        // separating body and buttons.
        params_bottom_line.addRule(RelativeLayout.ALIGN_TOP,ll_buttons.getId());
        bottom_line.setBackgroundColor(Color.parseColor("#E1E1E1"));
        rl_container.addView(bottom_line,params_bottom_line);

        // Links are applied last, once the body view exists.
        setPrivacyText(tv_privacy_agreement);
    }

    private void setPrivacyText(TextView tv){
        String privacyStr;
        // With a secrecy document configured, the template that names it is used; otherwise the
        // plain template is used.
        if(PrivacyInternal.Impl.hasSecrecy()){
            privacyStr = FunResUtil.getString("fp_privacy_policy__tips_content_confirm_secrecy");
        }else {
            privacyStr = FunResUtil.getString("fp_privacy_policy__tips_content_confirm");
        }
        String privacyPolicy = FunResUtil.getString("fp_privacy_policy__privacy_policy");
        String agreement = FunResUtil.getString("fp_privacy_policy__user_agreement");
        String thirdAgreement = FunResUtil.getString("fp_privacy_policy__third_agreement");
        String childAgreement = FunResUtil.getString("fp_privacy_policy__child_agreement");
        String secrecyAgreement = FunResUtil.getString("fp_privacy_policy__secrecy_agreement");

        SpannableString spannableString = new SpannableString(privacyStr);
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FPPrivacy.openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // #FF668ECE equals rgb(102,142,206), the body's link color. Underlines are
                // removed, so links differ from plain text only by color.
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            // indexOf finds only the first occurrence, so a name repeated in the template is
            // linked once, and a name absent from it (-1) gets no link. Example: in "Read User
            // Agreement and Privacy Policy", "Privacy Policy" starts at 24 and the span covers 24
            // to 38.
            int start = privacyStr.indexOf(privacyPolicy);
            if(start > -1){
                spannableString.setSpan(privacyPolicySpan,start,start+privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }catch (Throwable e){
            // If a label string is null, indexOf throws; the catch prints the trace and drops only
            // that link, so the remaining links are still applied.
            e.printStackTrace();
        }

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FPPrivacy.openUserAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            int start = privacyStr.indexOf(agreement);
            if(start>-1){
                spannableString.setSpan(userAgreementSpan,start,start+agreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }


        ClickableSpan secrecyAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FPPrivacy.gotoSecrecyAgree();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            // Same lookup as above, so a template without the secrecy name leaves this span
            // unattached.
            int start = privacyStr.indexOf(secrecyAgreement);
            if(start>-1){
                spannableString.setSpan(secrecyAgreementSpan,start,start+secrecyAgreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }



        ClickableSpan thirdAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FPPrivacy.gotoThirdSDK();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            int start = privacyStr.indexOf(thirdAgreement);
            if(start>-1){
                spannableString.setSpan(thirdAgreementSpan,start,start+thirdAgreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }


        ClickableSpan childAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FPPrivacy.gotoChildren();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF668ECE"));
                ds.setUnderlineText(false);
            }
        };
        try {
            int start = privacyStr.indexOf(childAgreement);
            if(start>-1){
                spannableString.setSpan(childAgreementSpan,start,start+childAgreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        // LinkMovementMethod is what dispatches taps to ClickableSpan.onClick; without it, the
        // spans would only be styled.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableString);
    }

    @Override
    public void setOnConfirmClickListener(@NonNull FPClickListener<FPDialogView> l) {
        // The caller's handler runs first and the dialog closes after it. tv_agreeAndContinue is
        // null until initView runs, so calling this setter earlier throws.
        tv_agreeAndContinue.setOnClickListener(view -> {
            l.onClick(this, view);
            closeCurrentView();
        });
    }

    @Override
    public void setOnCancelClickListener(@NonNull FPClickListener<FPDialogView> l) {
        // The order is handler, close, then exitApp, so the handler must not rely on the app
        // continuing after it returns.
        tv_exitGame.setOnClickListener(view -> {
            l.onClick(this, view);
            closeCurrentView();
            exitApp(getContext());
        });
    }
    private void exitApp(Context context) {
        // A null context skips shutdown entirely, and the app keeps running.
        if (context != null) {
            try {
                // Every task of this app is finished and removed before the process is killed.
                for (ActivityManager.AppTask task : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks()) {
                    task.finishAndRemoveTask();
                }

                // Killing this process's own pid normally ends execution here, so System.exit is
                // reached only if that call returns.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Throwable e) {
                // Any failure while finishing tasks or killing the process is logged and
                // swallowed; the dialog is already closed and the app stays alive.
                FunLog.d("[FunUserVerify|exitApp] fail:" + e.getMessage());
            }

        }
    }
}
