/*
 * Receives JPush SDK callbacks and forwards them into PushHelper.Impl. Extras from arrived and
 * dismissed notifications go to setData, and arrivals are also logged to BIManager; opened and
 * unshown notifications are only logged. The registration ID reaches setJPushRegistrationID by
 * three paths: onRegister, onConnected (passing the real connection state), and onCommandResult
 * for command 2005.
 */
package com.obterex.sdk.jpush.services;

import android.content.Context;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.jpush.PushHelper;
import com.obterex.sdk.jpush.bi.BIManager;

public class JPushReceiver extends JPushMessageService {

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        FunLog.d("[JPushReceiver|onNotifyMessageOpened] message:{0}", notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        FunLog.d("[JPushReceiver|onNotifyMessageArrived] message:{0}", notificationMessage.toString());
        BIManager.getInstance().pushReceiver(notificationMessage.notificationTitle);
        // The extras are handed over unparsed, unlike FPPushReceiver, which extracts a nested
        // field first.
        PushHelper.Impl.setData(notificationMessage.notificationExtras);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        FunLog.d("[JPushReceiver|onNotifyMessageDismiss] message:{0}", notificationMessage.toString());
        PushHelper.Impl.setData(notificationMessage.notificationExtras);
    }

    @Override
    public void onConnected(Context context, boolean isConnected){
        FunLog.d("[JPushReceiver|onNotifyMessageDismiss] isConnected:{0}", isConnected);
        // The registration ID is read through the callback context, and isConnected is passed on as the
        // connection state.
        final String id = JPushInterface.getRegistrationID(context);
        FunLog.d("[JPushReceiver|onNotifyMessageDismiss] id:{0}", id);
        PushHelper.Impl.setJPushRegistrationID(isConnected,id);
    }

    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage notificationMessage) {
        FunLog.d("[JPushReceiver|onNotifyMessageUnShow] message:{0}", notificationMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        FunLog.d("[JPushReceiver|onCommandResult] message:{0}", cmdMessage.toString());
        // Only command code 2005 is treated as carrying a registration ID in msg; every other
        // command is just logged.
        if (cmdMessage.cmd == 2005) {
            PushHelper.Impl.setJPushRegistrationID(true, cmdMessage.msg);
        }
    }

    @Override
    public void onRegister(Context context, String rid) {
        FunLog.d("[JPushReceiver|onRegister] id:{0}", rid);
        // Registration always reports connected as true, unlike onConnected, which passes the
        // actual state.
        PushHelper.Impl.setJPushRegistrationID(true, rid);
    }

}
