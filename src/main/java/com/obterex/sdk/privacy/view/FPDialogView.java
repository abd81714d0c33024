/*
 * Abstract confirm-or-exit dialog. show creates the concrete FPDialogViewImpl, wires both
 * listeners and shows it through FunViewManager. Subclasses build their layout in initView and
 * dismiss with closeCurrentView.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.privacy.listener.FPClickListener;

/**
 * 隐私确认弹框：确认继续或退出游戏，盖在当前界面之上。
 */
public abstract class FPDialogView extends RelativeLayout {

    public FPDialogView(@NonNull Context context) {
        super(context);
        // initView runs inside the base constructor, before subclass field initializers, so it
        // must not rely on them.
        initView();
    }

    public static void show(FPClickListener<FPDialogView> onConfirm, FPClickListener<FPDialogView> onCancel) {
        FPDialogView dialogView = new FPDialogViewImpl();
        dialogView.setOnConfirmClickListener(onConfirm);
        dialogView.setOnCancelClickListener(onCancel);
        FunViewManager.showView(dialogView, false);
    }

    protected abstract void initView();

    public abstract void setOnConfirmClickListener(@NonNull FPClickListener<FPDialogView> l);

    public abstract void setOnCancelClickListener(@NonNull FPClickListener<FPDialogView> l);

    /**
     * Checks the parent first, so calling it twice does nothing the second time.
     */
    protected void closeCurrentView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
