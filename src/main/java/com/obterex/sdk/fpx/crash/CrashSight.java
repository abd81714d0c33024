/*
 * Wraps the CrashSight crash-report client as a lazily created singleton. attachBaseContext must
 * run first: it keeps the Context and reads app_id and debug_mode from the extr object of a JSON
 * config string. init then picks the overseas or domestic upload URL, starts CrashReport and
 * queues device and launch ids as user data. The remaining public methods take a Map of loosely
 * typed values, check and convert them, forward them to CrashReport or CrashSightLog, and log on
 * missing or empty input.
 */
package com.obterex.sdk.fpx.crash;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.bi.component.CoreComponent;
import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;
import com.obterex.sdk.fpx.crash.bugly.BuildConfig;
import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashSight extends CrashTemplate {

    /**
     * Holder-class idiom: mInstance is created only when InstanceImpl is first loaded, on the
     * first getInstance call, and JVM class initialization makes that creation thread-safe.
     */
    public static CrashSight getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final CrashSight mInstance = new CrashSight();
    }

    static {
        // Runs once, when the class is initialised, so the version line is logged a single time
        // however often getInstance is called.
        FunLog.logVersion("fpx.crash.sight", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }
    @Override
    public String getName() {
        return "crash-sight";
    }

    @Override
    public String getVersion() {
        return BuildConfig.SDK_VERSION;
    }

    /**
     * appId, debugMode and context are set only by attachBaseContext; until then init does no
     * setup.
     */
    private String appId;

    private Boolean debugMode;
    private Context context;

    @Override
    public void attachBaseContext(Context base, String config) {
        // The context is stored before any parsing, so it is kept even when the config is empty or
        // malformed.
        this.context = base;
        try {
            FunLog.d("CrashSight|attachBaseContext: config:" + config);
            if (TextUtils.isEmpty(config)) {
                FunLog.e("CrashSight:配置参数获取失败!");
            } else {
                try {
                    // A config that is not valid JSON throws here and leaves appId and debugMode
                    // unchanged.
                    JSONObject json = FunJson.optJObject(new JSONObject(config), WrapperConstant.EXTR);
                    this.appId = json.optString("app_id");
                    this.debugMode = "true".equals(json.optString("debug_mode"));
                } catch (Throwable e) {
                    FunLog.e("CrashSight:配置参数获取失败：" + e.getMessage());
                }
            }
        } catch (Throwable e) {
            FunLog.e("CrashSight init fail! error:" + e.getMessage());
        }
    }

    /**
     * 功能: 初始化crashsight
     */
    @Override
    public void init() {
        super.init();
        // Without a prior attachBaseContext the context is null and init skips setup silently.
        if (context !=null ) {
            try {
                // An empty app_id stops init before CrashReport is touched, so no reporting
                // starts.
                if (this.appId == null || this.appId.isEmpty()) {
                    FunLog.e("CrashSight:配置参数获取失败：appId == null");
                    return;
                }
                String url;
                if (FunLanguageUtils.isAPPGlobal()) {
                    url = Config.OVERSEAURL;
                } else {
                    url = Config.CNURL;
                }
                FunLog.i("CrashSight|init: url:" + url);
                // The server URL is set before initCrashReport, so the client starts with the
                // chosen endpoint.
                CrashReport.setServerUrl(url);
                CrashReport.initCrashReport(context, appId, debugMode);

                //添加基础参数
                loadSDKParams();
            } catch (Throwable e) {
                FunLog.e("CrashSight init fail! error:" + e.getMessage());
            }
        }
    }

    private void loadSDKParams() {
        // The three ids are handed to ThreadUtil.runOnUI together with 1000 instead of being
        // written inline, and are stored under fixed sdk_ keys.
        ThreadUtil.runOnUI(() -> {
            CrashReport.putUserData(context,"sdk_fp_device_id", FunDevice.getFpDeviceId());
            CrashReport.putUserData(context,"sdk_device_id", DeviceUtils.getDeviceInfo().deviceId);
            CrashReport.putUserData(context,"sdk_launch_id", CoreComponent.getInstance().mLaunchId);
        }, 1000);

    }

    /**
     * 功能: 设置用户id
     * 说明: crashSight.setUserId({"userId":"你的应用的自己的用户id"})
     */
    public void setUserId(Map<String, Object> map ) {
        if (map == null) {
            FunLog.e("CrashSight: setUserId params is null");
            return;
        }
        // The value is cast directly, so a non-String userId throws ClassCastException here; a
        // null or empty string is only logged.
        String userId = (String)map.get("userId");
        if (userId != null && !userId.isEmpty()) {
            CrashReport.setUserId(userId);
        } else {
            FunLog.e("CrashSight: setUserId userId is null");
        }
    }

    /**
     * 功能: 设置当前场景id
     * 说明: crashSight.setUserSceneTag({"tagId":14513})
     * 注意:其中ID为正整数，不能大于2^31，为数字格式
     */
    public void setUserSceneTag(Map<String, Object> map ) {
        if (map == null) {
            FunLog.e("CrashSight: setUserId params is null");
            return;
        }
        int tagId = 0;
        try {
            // The cast unboxes an Integer. A missing key (NullPointerException) or a Long or
            // String value (ClassCastException) is caught and logged, and 0 is rejected.
            tagId = (int)map.get("tagId");
            if (tagId != 0) {
                CrashReport.setUserSceneTag(tagId);
            } else {
                FunLog.e("CrashSight: tagId is zero");
            }
        } catch (Exception e) {
            FunLog.e("CrashSight: " + e.getMessage());
        }
    }

    /**
     * 功能: 设置组件自定义参数
     * 说明: crashSight.setCustomKey({"golang_version":"1.8.3"})
     */
    public void setCustomKey(Map<String, Object> map) {
        if (map == null) {
            FunLog.e("CrashSight: setCustomKey params is null");
            return;
        }
        // This needs the context from attachBaseContext; without it the whole map is dropped
        // silently.
        if (context == null) {
            return;
        }

        // Each non-empty key becomes user data through toString, and null values are stored as "":
        // {"golang_version":"1.8.3","a":null} writes golang_version=1.8.3 and a="".
        for(Map.Entry<String, Object> entry:map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    CrashReport.putUserData(context,key, "");
                } else {
                    CrashReport.putUserData(context,key, value.toString());
                }
            }
        }
    }

    /**
     * 功能: 打印日志
     * 说明:
     * - debug: CrashSight.crashLog({"log_message":"CrashSight log test","level":"debug","tag":"CrashSight"})
     * - info: CrashSight.crashLog({"log_message":"CrashSight log test","level":"info","tag":"CrashSight"})
     * - warn: CrashSight.crashLog({"log_message":"CrashSight log test","level":"warn","tag":"CrashSight"})
     * - verbose:CrashSight.crashLog({"log_message":"CrashSight log test","level":"verbose","tag":"CrashSight"})
     * - error:CrashSight.crashLog({"log_message":"CrashSight log test","level":"error","tag":"CrashSight"})
     * 释意:向CrashSight后台上报日志
     * 注意: level 的值为"debug"，"info"，"warn"，"verbose"，"error" 5 种之一，用来表示日志的级别，tag为空时使用"CrashSight"
     */
    public void crashLog(Map<String, Object> map) {
        if (map == null) {
            FunLog.e("CrashSight: crashLog params is null");
            return;
        }
        String message = "";
        String level = "";
        String tag = "";
        // Non-String values count as missing, so a numeric log_message leaves message empty and
        // nothing is sent.
        if (map.get("log_message") != null && map.get("log_message") instanceof String) {
            message = (String) map.get("log_message");
        }
        if (map.get("level") != null && map.get("level") instanceof String) {
            level = (String) map.get("level");
        }
        if (map.get("tag") != null && map.get("tag") instanceof String) {
            tag = (String) map.get("tag");
        }
        if (message != null && !message.isEmpty()) {
            if (level != null && !level.isEmpty()) {
                if (tag == null || tag.isEmpty()) {
                    tag = "CrashSight";
                }
                // The level must equal one of the five lowercase strings; "INFO" or "fatal" passes
                // the checks above, matches no case and is dropped without a log.
                switch (level) {
                    case "info":
                        CrashSightLog.i(tag,message);
                        break;
                    case "verbose":
                        CrashSightLog.v(tag,message);
                        break;
                    case "warn":
                        CrashSightLog.w(tag,message);
                        break;
                    case "debug":
                        CrashSightLog.d(tag,message);
                        break;
                    case "error":
                        CrashSightLog.e(tag,message);
                        break;
                }
            } else {
                FunLog.e("CrashSight: crashLog label is null");
            }
        } else {
            FunLog.e("CrashSight: crashLog message is null");
        }
    }

    /**
     * 功能:上报CrashException
     * 释意:记录自定义Exception
     */
    public void recordException(Map<String, Object> map) {
        if (map == null ) {
            FunLog.e("CrashSight: recordException params is null");
            return;
        }
        // A non-null log_message takes priority and is posted as a plain Throwable carrying its
        // toString text; otherwise the name, reason, stackTrace, category and info fields are
        // used.
        if (map.containsKey("log_message") && map.get("log_message")!=null) {
            Object messageObj = map.get("log_message");
            String message = Objects.requireNonNull(messageObj).toString();
            Throwable exception = new Throwable(message);
            CrashReport.postCatchedException(exception); // 上报这个throwable
        } else {
            Object nameObj = map.get("name");
            Object reasonObj = map.get("reason");
            Object stackTraceObj = map.get("stackTrace");
            Object categoryObj = map.get("category");
            Object infoObj = map.get("info");
            // A non-String or empty category becomes "4"; a non-numeric string makes parseInt
            // below throw, and the catch logs it.
            String category = categoryObj instanceof String?(String) categoryObj:"";
            if (category == null || category.isEmpty()) {
                category = "4";
            }
            HashMap info = new HashMap();
            StringBuilder stack = new StringBuilder();
            try {
                // info is used only when it is a HashMap; any other Map type is replaced by an
                // empty map.
                if (infoObj instanceof HashMap) {
                    info = (HashMap) infoObj;
                }
                // A List is read as JSONObjects joined with newlines, skipping nulls, and a
                // non-JSONObject element lands in the catch; a JSONArray or String is used as its
                // text.
                if (stackTraceObj instanceof List) {
                    for (JSONObject param : ((List<JSONObject>) stackTraceObj)) {
                        if (param != null) {
                            stack.append(param);
                            stack.append("\n");
                        }
                    }
                } else if (stackTraceObj instanceof JSONArray) {
                    stack = new StringBuilder(stackTraceObj.toString());
                } else if (stackTraceObj instanceof String) {
                    stack = new StringBuilder(stackTraceObj.toString());
                }
                // For example, {"name":"E","reason":"r","stackTrace":"at a"} posts category 4,
                // name "E", reason "r", stack "at a" and an empty info map.
                CrashReport.postException(Integer.parseInt(category), nameObj==null?"":nameObj.toString(), reasonObj==null?"":reasonObj.toString(),stack.toString(),info);
            } catch (Exception e) {
                FunLog.e("[CrashFirebase.recordException] fail:", e);
            }

        }

    }

}
