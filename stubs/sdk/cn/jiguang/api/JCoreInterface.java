// Stand-in for the outside JPush/JCore SDK (cn.jiguang): keeps whether the SDK may wake other apps.
package cn.jiguang.api;

import android.content.Context;
import android.util.Log;

public class JCoreInterface {
    private static boolean sWakeEnable = true;

    public static void setWakeEnable(Context context, boolean enable) {
        // This stub only stores and logs the flag; the real JCore SDK uses it to control waking.
        sWakeEnable = enable;
        Log.d("JCore", "wake enable: " + sWakeEnable);
    }
}
