/*
 * Reads the channel codes stored as manifest meta-data on the app's application entry. Both
 * getters share readMetaData, which returns "" when there is no context, no meta-data bundle, no
 * such key, or a lookup error.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

/**
 * 读取打包时写入应用 manifest meta-data 的渠道号：分包渠道号（fp_sub_channel_code）和头条分包渠道号（tt_channel_code）。
 */
public final class FunChannelReader {

    private FunChannelReader() {
    }

    public static String getSubChannelCode() {
        return readMetaData("fp_sub_channel_code");
    }

    public static String getTTChannelCode() {
        return readMetaData("tt_channel_code");
    }

    private static String readMetaData(String key) {
        Context context = FunSdk.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            // GET_META_DATA is required; without it, info.metaData is left null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Bundle.get returns whatever type the manifest stored, so String.valueOf also covers
            // numeric values, turning 1001 into "1001".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            FunLog.e("[FunChannelReader] read " + key + " failed", e);
            return "";
        }
    }
}
