/*
 * Static helpers for local notifications. They persist a list of integer IDs as a JSON array
 * string in a private SharedPreferences file, where getList reads what saveList wrote. They also
 * reduce the configured comma-separated sound names to base names, and check and request
 * POST_NOTIFICATIONS against FunSdk's current activity.
 */
package com.obterex.sdk.jpush.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.milavia.sdk.base.FunSdk;
import com.obterex.sdk.jpush.JPushConfig;
import com.obterex.sdk.jpush.bean.PushConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FPPushHelper {
    private static final String FP_NOTIFICATION_PREFS = "com.obterex.notification";
    private static final String FP_NOTIFICATION_LIST = "list";

    /**
     * Replaces the stored list with the whole given list; apply() writes asynchronously.
     */
    public static void saveList(Context context, ArrayList list) {
        JSONArray array = new JSONArray();
        for (Object value : list) {
            array.put(value);
        }
        context.getSharedPreferences(FP_NOTIFICATION_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(FP_NOTIFICATION_LIST, array.toString())
                .apply();
    }

    public static ArrayList<Integer> getList(Context context) {
        String jsonList = context.getSharedPreferences(FP_NOTIFICATION_PREFS, Context.MODE_PRIVATE)
                .getString(FP_NOTIFICATION_LIST, "");
        ArrayList<Integer> list = new ArrayList<>();
        // Nothing stored gives an empty list, and JSON that fails to parse is logged and also
        // gives an empty list.
        if (!TextUtils.isEmpty(jsonList)) {
            try {
                JSONArray array = new JSONArray(jsonList);
                for (int i = 0; i < array.length(); i++)
                    list.add((Integer)array.get(i));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static String[] getSoundsList() {
        try {
            // Example: "a.mp3,b" becomes ["a","b"], while "a.b.mp3" splits into three parts and
            // stays whole. It returns null when nothing is configured or any exception occurs.
            if(!TextUtils.isEmpty(JPushConfig.mSoundName)){
                String[] soundList = JPushConfig.mSoundName.split(",");
                for (int i = 0; i < soundList.length; i++) {
                    if(soundList[i] != null && !TextUtils.isEmpty(soundList[i])){
                        String[] strings = soundList[i].split("\\.");
                        if(strings.length == 2){
                            soundList[i] = soundList[i].split("\\.")[0];
                        }
                    }
                }
                return soundList;
            }else {
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static Boolean checkSelfPermission(){
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(FunSdk.getActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
            return true;
        }
        return false;
    }

    public static void requestPermission(){
        // Requests only when no rationale is due and otherwise does nothing. The answer arrives
        // with request code PushConfig.POST_NOTIFICATIONS.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(FunSdk.getActivity(),
                Manifest.permission.POST_NOTIFICATIONS)) {
            // 申请通知权限
            ActivityCompat.requestPermissions(FunSdk.getActivity(),
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    PushConfig.POST_NOTIFICATIONS);
        }
    }
}
