/*
 * Defines a pluggable report channel: initialize it with a Context, feed it events, and read its
 * channel name.
 */
package com.obterex.sdk.attribution.interfaces;

import android.content.Context;

import com.obterex.sdk.attribution.bean.ReportEvent;

/**
 * 事件上报通道：初始化后接收事件并负责存储与发送。
 */
public interface IReportChannel {

    void init(Context context);

    void report(ReportEvent event);

    String getReportChannel();
}
