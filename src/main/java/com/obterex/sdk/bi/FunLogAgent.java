/*
 * Public entry point of the log agent, reached through a single lazily created instance.
 * initLogAgent must run first: it stores the context and config, starts the report channel, sends
 * cached events, launches the core component, hooks app lifecycle callbacks and listens for
 * "traceRum" notifications. After that, the track methods hand events to BaseComponent, the set
 * methods write user and game fields into FPCacheManager, and session changes go to CoreComponent.
 * RUM events are additionally sampled per device through setRUMFrequency.
 */
package com.obterex.sdk.bi;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.event_notify.FunNotify;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.bi.component.BaseComponent;
import com.obterex.sdk.bi.component.CoreComponent;
import com.obterex.sdk.bi.component.HeartBeatInternal;
import com.obterex.sdk.bi.component.MonitorComponent;
import com.obterex.sdk.bi.util.FunSPUtil;
import com.obterex.sdk.core.orm.DbManagerImpl;
import com.obterex.sdk.log_agent.BuildConfig;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FunLogAgent {
    public static final String VERSION = "1.8.0";
    public static final String ACTIVATE = "RUMActivate";
    public static final String FREQUENCY = "RUMFrequency";

    static {
        //注册
        FunLog.logVersion("fp.logAgent", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    /**
     * Holder idiom: the JVM creates mInstance on the first getInstance call, exactly once, without
     * explicit locking.
     */
    private static class InstanceImpl {
        private static final FunLogAgent mInstance = new FunLogAgent();
    }

    public static FunLogAgent getInstance() {
        return InstanceImpl.mInstance;
    }

    public interface onReportCallback {
        void onCallback(List<ReportEvent> list);
    }

    private boolean isInit = false;
    private Context mContext;
    private FPLogAgentConfig mConfig;
    private onReportCallback onReportCallback;

    /**
     * Whether this device was sampled into RUM reporting; it stays false until setRUMFrequency
     * runs with a context available.
     */
    private Boolean mRUMActivate = false;

    /**
     * Handles "traceRum" notifications; the event is forwarded only when params holds a Map under
     * "details", and trackRUM then still applies the sampling check.
     */
    FunNotify.Listener listener = (action, params) -> {
        if ("traceRum".equals(action) && params != null) {
            String eventName = (String) params.get("eventName");
            String eventTag = (String) params.get("tag");
            if (params.get("details") != null && params.get("details") instanceof Map) {
                trackRUM(eventName, eventTag, (Map<String, Object>) params.get("details"));
            }
        }
    };

    public void preInit(Context context) {
        if (context == null) {
            FunLog.e("[BIReport|preInit]:context == null");
            return;
        }
        FunLog.i("[BIReport|preInit]:preInit success");
        // Only prepares the database; no reporting starts until initLogAgent is called.
        DbManagerImpl.initDB(context);
    }

    public void initLogAgent(Context context, FPLogAgentConfig config) {
        if (context == null) {
            FunLog.e("[BIReport|init]:context == null");
            return;
        }
        if (config == null) {
            FunLog.e("[BIReport|init]:config == null");
            return;
        }
        // A repeated call returns here without replacing the stored context or config.
        if (isInit) {
            FunLog.i("[BIReport|init]:init success");
            return;
        }
        this.mContext = context;
        this.mConfig = config;
        // The report channel is started before isInit is set and before cached events are reported
        // and the launch is recorded, so those events have a channel to go to.
        BIReport.getInstance().init(mContext);
        this.isInit = true;
        BaseComponent.getInstance().reportCache();
        getCoreComponent().launch();
        FunLog.d("[LogAgent] init success:[" + VERSION + "]");
        registerLifecycleCallback();

        addFunNotify();
    }

    private void addFunNotify() {
        // Removing before adding keeps the listener registered only once even if this runs again.
        FunNotify.delete(listener);
        FunNotify.add(listener);
    }

    public void setRUMFrequency(int frequency) {
        // frequency is per mille, 0 to 1000; the call also returns while mContext is null, that is
        // before initLogAgent, with the same log message.
        if (frequency < 0 || frequency > 1000 || mContext == null) {
            FunLog.d("[LogAgent] frequency out of range");
            return;
        }

        int originFrequency = FunSPUtil.getInt(mContext, FREQUENCY, -1);
        // A new draw happens only on first use or when the frequency changes, so a device keeps
        // its stored sampling result across launches while the value stays the same.
        if (originFrequency == -1 || frequency != originFrequency) {
            int rand = new Random().nextInt(1000); //0-999
            // rand is 0 to 999, so 1000 always activates and 0 never does; with frequency 250,
            // rand 100 activates and rand 300 does not.
            FunSPUtil.putBool(mContext, ACTIVATE, rand < frequency);
            FunSPUtil.putInt(mContext, FREQUENCY, frequency);
            FunLog.d("[LogAgent] frequency:" + frequency + "result: " + rand);
        }
        mRUMActivate = FunSPUtil.getBool(mContext, ACTIVATE);
        FunLog.d("[LogAgent] RUMActivate:" + mRUMActivate);
    }

    private void registerLifecycleCallback() {
        // Coming to the foreground starts the heartbeat and focus tracking and going to the
        // background stops them; onDestroyed ends the session and then the launch.
        FunSdk.registerLifecycleCallback("FunLogAgent", new FunLifecycle.LifecycleCallback() {
            @Override
            public void onResumed() {
                HeartBeatInternal.getInstance().start(false);
                CoreComponent.getInstance().focusIn();
            }

            @Override
            public void onStopped() {
                HeartBeatInternal.getInstance().stop();
                CoreComponent.getInstance().focusOut();
            }

            @Override
            public void onDestroyed() {
                CoreComponent.getInstance().sessionEnd();
                CoreComponent.getInstance().launchEnd();
            }
        });
    }


    public CoreComponent getCoreComponent() {
        return CoreComponent.getInstance();
    }

    public MonitorComponent getMonitorComponent() {
        return MonitorComponent.getInstance();
    }

    public FPLogAgentConfig getConfig() {
        return mConfig;
    }

    public Context getContext() {
        return mContext;
    }

    ///////////////////////// 以下是SDK对外的核心接口 /////////////////////////

    /**
     * 设置用户信息
     *
     * @param userId           用户ID
     * @param userCreateTimeMs 用户创建时间 毫秒
     */
    public void setUserInfo(String userId, long userCreateTimeMs) {
        // Values are only stored in FPCacheManager here; nothing is sent by these setters.
        FPCacheManager.getInstance().setFpid(userId);
        FPCacheManager.getInstance().setUserCreateTimeTs(userCreateTimeMs);
    }

    /**
     * 设置游戏信息
     */
    public void setPlayerInfo(String gameUid, long gameUidCreateTs, int level, int vipLevel, String aid, String gameServerId) {
        FPCacheManager.getInstance().setGameUid(gameUid);
        FPCacheManager.getInstance().setGameUidCreateTs(gameUidCreateTs);
        FPCacheManager.getInstance().setLevel(level);
        FPCacheManager.getInstance().setVipLevel(vipLevel);
        FPCacheManager.getInstance().setAid(aid);
        FPCacheManager.getInstance().setGameServerId(gameServerId);
    }

    /**
     * 设置游戏数据 gameVersion
     *
     * @param gameVersion 游戏版本信息
     */
    public void setGameInfo(String gameVersion) {
        FPCacheManager.getInstance().setGameVersion(gameVersion);
    }

    /**
     * 设置游戏区服大区ID
     *
     * @param areaID 游戏大区 ID
     */
    public void setAreaID(String areaID) {
        FPCacheManager.getInstance().setAreaID(areaID);
    }

    public void antiAddictionKickOff() {
        CoreComponent.getInstance().antiAddictionKickOff();
    }

    /**
     * 游戏中主动上报用户防沉迷状态
     *
     * @param certificateStatus 玩家防沉迷状态
     */
    public void userCertification(int certificateStatus) {
        CoreComponent.getInstance().userCertification(certificateStatus);
    }


    public void onGameStart() {
        CoreComponent.getInstance().onGameStart();
    }

    public void onSwitchAccount() {
        CoreComponent.getInstance().sessionEnd();
        // Clears only the player fields; the user id from setUserInfo, the game version and the
        // area ID keep their values.
        FPCacheManager.getInstance().setGameUid("");
        FPCacheManager.getInstance().setGameUidCreateTs(0);
        FPCacheManager.getInstance().setVipLevel(0);
        FPCacheManager.getInstance().setAid("");
        FPCacheManager.getInstance().setLevel(0);
        FPCacheManager.getInstance().setGameServerId("");
    }

    /**
     * 无参上报 eg:交易
     *
     * @param eventName 事件名
     * @param eventTag  自定义事件标签名
     */
    public void track(String eventName, String eventTag) {
        BaseComponent.getInstance().traceEvent(eventName, eventTag, null, null);
    }

    /**
     * 只有EventDetails上报 eg:交易
     */
    public void track(String eventName, String eventTag, Map<String, Object> eventDetails) {
        BaseComponent.getInstance().traceEvent(eventName, eventTag, eventDetails, null);
    }

    /**
     * 自定义日志
     *
     * @param eventTag     事件标签
     * @param eventDetails 事件详情键值对
     */
    public void trackCustom(String eventTag, Map<String, Object> eventDetails) {
        BaseComponent.getInstance().trackCustom(eventTag, eventDetails);
    }

    public void trackRUM(String eventName, String eventTag, Map<String, Object> eventDetails) {
        if (mRUMActivate) {
            // Sent under the fixed name "service_monitoring" whatever eventName is passed, and
            // only on devices sampled in by setRUMFrequency.
            BaseComponent.getInstance().traceEvent("service_monitoring", eventTag, false, eventDetails, null, null);
        }
    }

    public void trackRisk(String eventName, String eventTag, Map<String, Object> eventDetails) {
        // Same call shape as trackRUM, but it keeps the caller's eventName and skips the sampling
        // check.
        BaseComponent.getInstance().traceEvent(eventName, eventTag, false, eventDetails, null, null);
    }

    public void trackNetProbe(String eventName, Map<String, Object> eventDetails) {
        // Dropped silently before initLogAgent, unlike the track methods, which call BaseComponent
        // regardless of isInit.
        if (isInit) {
            BaseComponent.getInstance().traceNetProbe(eventName, eventDetails);
        }
    }

    /**
     * 交易日志上报 eg:交易
     */
    public void track(String eventName, String eventTag, Map<String, Object> eventDetails, Map<String, Object> eventProperties) {
        BaseComponent.getInstance().traceEvent(eventName, eventTag, eventDetails, eventProperties);
    }

    public void track(String eventName, String eventTag, Map<String, Object> eventDetails, Map<String, Object> properties, Map<String, Object> overrideBasic) {
        BaseComponent.getInstance().traceEvent(eventName, eventTag, eventDetails, properties, overrideBasic);
    }

    public onReportCallback getReportCallback() {
        // The callback is only stored and returned here; nothing in this class invokes it.
        return this.onReportCallback;
    }

    public void setReportCallback(onReportCallback onReportCallback) {
        this.onReportCallback = onReportCallback;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * @return 当前基础信息的 JSON 字符串, 未初始化时返回空串
     */
    public String getTrackingInfo() {
        if (isInit) {
            Map<String, Object> infoMap = BaseComponent.getInstance().basicForGame();
            // Serialises the basic info map through org.json into a JSON object string.
            return new JSONObject(infoMap).toString();
        }
        return "";
    }


}
