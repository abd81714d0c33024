/*
 * Requests runtime permissions through the current game Activity, both at SDK start-up and when
 * the game asks for one. The outcome is read on the next onResume, not in a permission-result
 * callback. The two flows keep separate state: mInitListener resumes start-up, and
 * mPendingPermission marks a game request whose result must be reported. Results go to
 * BaseWrapperManager.wrapperCallback with code 1 for granted or 0 for denied, along with the
 * permission name and a granted flag.
 */
package com.obterex.sdk.fpx.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.base.ActivityStackManager;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;
import com.obterex.sdk.fpx.core.wrapper.permission.OnPermissionWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 权限申请：通过游戏 Activity 向系统申请，系统对话框关闭、游戏回到前台（onResume）时读取结果。
 */
public class WrapperInternal {

    /**
     * Both flows use the same request code, and no result is matched against it here because
     * onResume checks the permission again itself.
     */
    private static final int REQUEST_CODE = 0x4650;

    /** 初始化时的申请结束后继续初始化 */
    private OnPermissionWrapperListener mInitListener;
    /** 游戏通过 requestPermission 申请、等待结果的权限 */
    private String mPendingPermission;

    public void init(List<PermissionInfo> permissionInfoList, OnPermissionWrapperListener initListener) {
        List<String> missing = new ArrayList<>();
        for (PermissionInfo info : permissionInfoList) {
            // Skips null names and duplicates, and drops permissions that are already granted, so
            // a list of CAMERA, CAMERA and a granted LOCATION asks only for CAMERA.
            if (info.name != null && !isGranted(info.name) && !missing.contains(info.name)) {
                missing.add(info.name);
            }
        }
        Activity activity = ActivityStackManager.getInstance().getGameActivity();
        // If there is nothing to ask for, or no Activity can host the dialog, start-up continues
        // at once instead of waiting for onResume.
        if (missing.isEmpty() || activity == null) {
            initListener.onNext();
            return;
        }
        FunLog.i("permission init request: {0}", missing);
        mInitListener = initListener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onResume() {
        if (mInitListener != null) {
            // The listener is cleared before it is called, so a later onResume cannot continue
            // start-up a second time.
            OnPermissionWrapperListener listener = mInitListener;
            mInitListener = null;
            listener.onNext();
        }
        if (mPendingPermission != null) {
            String permission = mPendingPermission;
            mPendingPermission = null;
            report(permission);
        }
    }

    public boolean checkPermission(Map<String, Object> data) {
        return isGranted(String.valueOf(data.get(WrapperConstant.permission.KEY_PERMISSION_NAME)));
    }

    /**
     * 游戏申请一个权限：已授权时直接回调，否则弹出系统对话框
     */
    public void requestPermission(Map<String, Object> data) {
        String permission = String.valueOf(data.get(WrapperConstant.permission.KEY_PERMISSION_NAME));
        Activity activity = ActivityStackManager.getInstance().getGameActivity();
        // Without an Activity the result is reported at once, as granted only if the permission is
        // already held.
        if (isGranted(permission) || activity == null) {
            report(permission);
            return;
        }
        mPendingPermission = permission;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    private void report(String permission) {
        // The permission is checked again when reporting, so the game sees its current state
        // whatever the dialog returned.
        boolean granted = isGranted(permission);
        JSONObject result = new JSONObject();
        FunJson.put(result, WrapperConstant.permission.KEY_PERMISSION_NAME, permission);
        FunJson.put(result, "granted", granted);
        BaseWrapperManager.getInstance().wrapperCallback(WrapperConstant.permission.WRAPPER_NAME,
                WrapperConstant.permission.FUNC_REQUEST, granted ? 1 : 0, granted ? "granted" : "denied", result);
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(FunSdk.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
