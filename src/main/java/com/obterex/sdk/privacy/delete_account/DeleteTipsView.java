/*
 * Full-screen prompt built on the shared card from ChannelDeleteAccountTipsView, with two equal
 * buttons. showView creates it on the UI thread over the current Activity. Each button removes the
 * prompt before acting, so it is gone before the next step shows.
 */
package com.obterex.sdk.privacy.delete_account;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.view.ChannelDeleteAccountTipsView;

/**
 * 账号处于删除等待期时的提示：取消删除打开账号删除页面（页面里撤销删除并回报结果）；
 * 保留删除则回调 1（账号仍会被删除，调用方按已删除处理）。
 */
public class DeleteTipsView extends RelativeLayout {

    /**
     * count is a string filled into the tips text, not a number; sessionKey is used only if the
     * player cancels the deletion.
     */
    public static void showView(String accountId, String sessionKey, String count, OnDeleteCallback onDeleteCallback) {
        ThreadUtil.runOnUI(() -> FunViewManager.showView(
                new DeleteTipsView(FunSdk.getActivity(), accountId, sessionKey, count, onDeleteCallback)));
    }

    private DeleteTipsView(Context context, String accountId, String sessionKey, String count, OnDeleteCallback onDeleteCallback) {
        super(context);
        // The tips resource is a format string: accountId fills the first placeholder and count
        // the second.
        LinearLayout card = ChannelDeleteAccountTipsView.addTipsCard(this,
                String.format(FunResUtil.getString("fp_privacy_policy__relieve_account_tips"), accountId, count));

        LinearLayout buttons = new LinearLayout(context);
        // The button row spans the card width and is 45dp high.
        card.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45)));
        TextView keep = new TextView(context);
        keep.setGravity(Gravity.CENTER);
        keep.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        keep.setTextColor(Color.parseColor("#666666"));
        keep.setText(FunResUtil.getString("fp_privacy_policy__keep_deletion"));
        // Width 0 with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(keep, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView relieve = new TextView(context);
        relieve.setGravity(Gravity.CENTER);
        relieve.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        relieve.setTextColor(Color.parseColor("#FF5A00"));
        relieve.setText(FunResUtil.getString("fp_privacy_policy__relieve_account"));
        buttons.addView(relieve, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        keep.setOnClickListener(v -> {
            close();
            // Keeping the deletion reports 1 at once, the same code that means the account is
            // deleted.
            onDeleteCallback.onDeleteResult(1);
        });
        relieve.setOnClickListener(v -> {
            close();
            // The same callback is handed on, so the caller hears the deletion page's result
            // instead of a result from this view.
            FPPrivacy.deleteAccountWithAccount(sessionKey, onDeleteCallback);
        });
    }

    /**
     * The parent is checked first, so if the view is already detached the call does nothing.
     */
    private void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
