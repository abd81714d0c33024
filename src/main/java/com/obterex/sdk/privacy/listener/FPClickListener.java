/*
 * Generic click callback that passes the dialog along with the button, so the handler can close
 * it.
 */
package com.obterex.sdk.privacy.listener;

import android.view.View;

/**
 * 隐私弹框按钮点击，view 为弹框本身，which 为被点击的按钮。
 */
public interface FPClickListener<T> {
    void onClick(T view, View which);
}
