/*
 * Builds the deletion prompts. addTipsCard draws the shared dimmed backdrop and a centered white
 * card with a title and message, then returns the card so buttons can be added. The constructor
 * uses it for the channel-account notice, with one confirm button that removes the view from its
 * parent.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunResUtil;

/**
 * 渠道账号的删除提示：账号需在渠道自己的账号中心删除，确定后关闭。
 */
public class ChannelDeleteAccountTipsView extends RelativeLayout {

    /**
     * There is no show method here, so the caller must add this view to a parent itself.
     */
    public ChannelDeleteAccountTipsView(Context context) {
        super(context);
        // The card is already attached to this view by addTipsCard, so buttons added afterwards
        // appear below the message.
        LinearLayout card = addTipsCard(this, FunResUtil.getString("fp_privacy_policy__channel_delete_account_tips"));

        TextView confirm = new TextView(context);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        confirm.setTextColor(Color.parseColor("#FF5A00"));
        confirm.setText(FunResUtil.getString("fp_privacy_policy__confirm"));
        card.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45)));
        confirm.setOnClickListener(v -> {
            // Removing itself is the only way to dismiss it; without a parent the click does
            // nothing.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        });
    }

    /**
     * 删除提示的共用外观：半透明底上居中的白色卡片，标题与提示文字；返回卡片，按钮由调用方加入
     */
    public static LinearLayout addTipsCard(RelativeLayout root, String tips) {
        Context context = root.getContext();
        // #50000000 is black at alpha 0x50 (80 of 255), which dims the game behind the card.
        root.setBackgroundColor(Color.parseColor("#50000000"));

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(context, 20);
        // Bottom padding is 0 so the button row sits flush with the card's bottom edge.
        card.setPadding(padding, padding, padding, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DensityUtil.dip2px(context, 2));
        bg.setColor(Color.WHITE);
        card.setBackground(bg);
        // Fixed 300dp width with height following the content.
        LayoutParams cardLP = new LayoutParams(DensityUtil.dip2px(context, 300), LayoutParams.WRAP_CONTENT);
        cardLP.addRule(CENTER_IN_PARENT);
        // root has to be a RelativeLayout because CENTER_IN_PARENT is a RelativeLayout rule.
        root.addView(card, cardLP);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(FunResUtil.getString("fp_privacy_policy__delete_account_action_title"));
        card.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tipsView = new TextView(context);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipsView.setTextColor(Color.parseColor("#666666"));
        // The message gets 20dp above and below, the same as the card padding, separating it from
        // the title and the buttons.
        tipsView.setPadding(0, padding, 0, padding);
        tipsView.setText(tips);
        card.addView(tipsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return card;
    }
}
