// Stand-in for the outside JPush/JCore SDK (cn.jiguang): the user's consent to data collection;
// without it the JPush stand-in does not start.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean sAuth = false;

    public static void setAuth(Context context, boolean auth) {
        sAuth = auth;
    }

    public static boolean getAuth(Context context) {
        return sAuth;
    }
}
