/*
 * Reports the language the app is running in, taken from the app's configuration rather than the
 * device default. The system default locale is used only when there is no app context or the
 * configuration has no locales.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;

import java.util.Locale;

public final class FunLanguageUtils {

    private FunLanguageUtils() {
    }

    /**
     * 应用当前使用的语言，如 zh-CN、en-US；没有地区时只有语言，如 en。
     */
    public static String getLocaleLang() {
        Locale locale = getAppLocale();
        return TextUtils.isEmpty(locale.getCountry())
                ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 应用地区不是中国大陆时为海外（global）。
     */
    public static boolean isAPPGlobal() {
        // The match ignores case; any other country, and an empty one, counts as global, so zh-TW
        // and plain "zh" both return true.
        return !"CN".equalsIgnoreCase(getAppLocale().getCountry());
    }

    private static Locale getAppLocale() {
        Context context = FunSdk.getAppContext();
        if (context == null || context.getResources().getConfiguration().getLocales().isEmpty()) {
            return Locale.getDefault();
        }
        // The first locale in the list is the one the app's resources resolve against.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
