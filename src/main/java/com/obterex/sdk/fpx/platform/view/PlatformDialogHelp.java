/*
 * Ends the game once the player confirms exit: the Activity is finished first, and the process
 * kill is queued through ThreadUtil rather than run inline.
 */
package com.obterex.sdk.fpx.platform.view;

import android.app.Activity;
import android.os.Process;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

/**
 * 平台弹窗的收尾动作
 */
public class PlatformDialogHelp {

    /**
     * 玩家确认退出：结束游戏 Activity；进程稍后结束，让调用方先把退出结果回调给游戏
     */
    public static void exitApp(Activity activity) {
        FunLog.i("[PlatformDialogHelp] exit app");
        if (activity != null) {
            activity.finish();
        }
        // The kill takes this process's own pid, so it ends the whole app, not just the Activity.
        ThreadUtil.runOnUI(() -> Process.killProcess(Process.myPid()), 200);
    }
}
