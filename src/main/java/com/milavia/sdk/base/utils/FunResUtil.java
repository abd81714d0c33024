/*
 * Looks up string resources by name at runtime, and gives out fresh view ids.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;
import android.view.View;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

public final class FunResUtil {

    private FunResUtil() {
    }

    /**
     * 按资源名在应用包内取字符串；找不到时返回空串。
     */
    public static String getString(String name) {
        Context context = FunSdk.getAppContext();
        if (context == null) {
            FunLog.e("[FunResUtil|getString] app context is null, name: {0}", name);
            return "";
        }
        // getIdentifier returns 0 when no string with that name exists in the app's own package.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            FunLog.e("[FunResUtil|getString] string not found: {0}", name);
            return "";
        }
        return context.getString(id);
    }

    public static int generateViewId() {
        // View.generateViewId returns an id that doesn't clash with the ids generated in R, so it
        // is safe for views built in code.
        return View.generateViewId();
    }
}
