/*
 * Connects the game to the Vivo union SDK. attachBaseContext reads app_id from the platform
 * config, and init registers with the SDK on the UI thread and reports the init result. A login
 * request returns nothing directly: the result arrives in vivoAccountCallback, which runs an
 * optional real-name age gate, then server verification, then reports to both PlatformCallback and
 * Vivo. appId and mActivity are set by attachBaseContext and init, so orders, payments, login and
 * exit need those calls first.
 */
package com.obterex.sdk.fpx.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.base.ActivityStackManager;
import com.obterex.sdk.fpx.core.base.FPXException;
import com.obterex.sdk.fpx.core.base.ICallback;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXGameData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.fpx.core.utils.FunExecutors;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.PlatformCallback;
import com.obterex.sdk.fpx.platform.PlatformTemplate;
import com.obterex.sdk.fpx.platform.api.PlatformApi;
import com.obterex.sdk.fpx.platform.info.account.AccountInfo;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.pay.IFPXPay;
import com.obterex.sdk.fpx.platform.view.PlatformDialogHelp;
import com.obterex.sdk.fpx.vivo.util.VivoApiHelper;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformVivo extends PlatformTemplate implements IFPXPay {

    static {
        FunLog.logVersion("fpx.platform.vivo", "1.17.4",
                "2.17.5", "08049d482009aa821e0774e85cc2ab886f82eee1");
    }

    /**
     * The holder class builds the instance on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once even across threads.
     */
    public static PlatformVivo getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformVivo mInstance = new PlatformVivo();
    }

    private static final String CHANNEL_ID = "vivo";
    /**
     * Stays null until init runs, so login, pay or exit before init pass a null activity to the
     * SDK.
     */
    private Activity mActivity;
    /**
     * Stays null if the config is empty or parsing fails, and createOrder and pay then build Vivo
     * data with a null appId.
     */
    private String appId;
    private Boolean needCheckAdult = false;

    @Override
    public void attachBaseContext(Context context, String platformConfig) {
        // An empty config reports 10200. The success path sends no callback here, because init
        // reports success.
        if (TextUtils.isEmpty(platformConfig)) {
            PlatformCallback.getInstance().initCallback(10200,
                    "配置参数获取失败!");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(platformConfig);
                // If "extr" is absent, optJSONObject returns null and the next line throws
                // NullPointerException, which the catch below reports as 10200.
                JSONObject jsonObjectExtr = jsonObject.optJSONObject("extr");
                appId = jsonObjectExtr.optString("app_id");
            } catch (Throwable t) {
                PlatformCallback.getInstance().initCallback(10200,
                        "初始化失败：" + t.getMessage());
            }
        }
    }

    @Override
    public void init() {
        super.init();
        this.mActivity = ActivityStackManager.getInstance().getGameActivity();
        // The SDK calls and both init callbacks run inside this UI-thread block, so the caller
        // gets the init result asynchronously.
        ThreadUtil.runOnUI(() -> {
            boolean initSuccess = true;
            // If any of the three calls throws, the rest are skipped, 10200 is reported once and
            // no success callback follows.
            try {
                VivoUnionSDK.onPrivacyAgreed(mActivity);
                VivoApiHelper.registerMissOrderEventHandler(mActivity);
                VivoUnionSDK.registerAccountCallback(mActivity, vivoAccountCallback);
            } catch (Throwable t) {
                initSuccess = false;
                PlatformCallback.getInstance().initCallback(10200,
                        "初始化失败：" + t.getMessage());
            }
            if (initSuccess) {
                PlatformCallback.getInstance().initCallback(1, "初始化成功");
                needCheckAdult = FunJson.optBool(BaseWrapperManager.getInstance().getHttpDomainConfig("auth"),
                        "limit18");
                FunLog.i("needCheckAdult:" + needCheckAdult);
            }
        });
    }

    VivoAccountCallback vivoAccountCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String username, String openid, String authToken) {
            // Runs for every Vivo login, before and whatever the result of the real-name gate.
            VivoApiHelper.queryMissOrderResult(openid);

            final AccountInfo accountInfo = new AccountInfo();
            accountInfo.token = authToken;
            accountInfo.userId = openid;
            getRealNameInfo(new ICallback<Boolean, Integer>() {
                @Override
                public void onSuccess(Boolean isRealName) {
                    // Server verification starts only after the real-name gate passes.
                    PlatformApi.loginVerify(accountInfo, result -> {
                        if (result.code == 1) {
                            JSONObject loginData = null;
                            try {
                                // If loginData is not valid JSON, the error is printed and login
                                // is still reported as success with null data.
                                loginData = new JSONObject(((FPXUserData) result.data).loginData);
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                            FPXData.getInstance().updateUserData((FPXUserData) result.data);
                            PlatformCallback.getInstance().loginCallback(1, result.msg, loginData);
                            //统计渠道登陆状态
                            reportLoginResultToChannel(true);
                        } else {
                            // A failed server verification maps to 10108 and is reported to Vivo
                            // as "-1".
                            PlatformCallback.getInstance().loginCallback(10108, result.msg, null);
                            //统计渠道登陆状态
                            reportLoginResultToChannel(false);
                        }
                    });
                }

                @Override
                public void onFail(Integer code, FPXException e) {
                    // Every gate failure (-1 not verified or lookup failed, -2 under 18) maps to
                    // 10101 with the code in the message; no verification runs and nothing is
                    // reported to Vivo.
                    PlatformCallback.getInstance().loginCallback(10101,
                            "获取实名认证失败：code:" + code + "==" + e.getMessage(), null);
                }
            });
        }

        @Override
        public void onVivoAccountLogout(int retCode) {
            // Forwarded as a successful logout whatever retCode is.
            PlatformCallback.getInstance().logoutCallback(1, "注销成功");
        }

        @Override
        public void onVivoAccountLoginCancel() {
            PlatformCallback.getInstance().loginCallback(10100, "取消登录", null);
        }
    };

    /**
     * Vivo gets "0" for a verified login and "-1" for a rejected one.
     */
    private void reportLoginResultToChannel(boolean isVerifySuccess) {
        String code = "-1";
        if (isVerifySuccess) {
            code = "0";
        }

        VivoUnionSDK.reportLoginResult(mActivity, code, "");
    }

    private void getRealNameInfo(ICallback<Boolean, Integer> callback) {
        // The auth config is read again on each login. When limit18 is not true, the gate passes
        // at once without calling Vivo.
        boolean limit = FunJson.optBool(BaseWrapperManager.getInstance().getHttpDomainConfig("auth"), "limit18");
        if (!limit) {
            callback.onSuccess(true);
            return;
        }
        VivoUnionSDK.getRealNameInfo(mActivity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                FunLog.d("[PlatformVivo] getRealNameInfo isRealName:" + isRealName + " age:" + age);
                if (isRealName) {
                    // For example, a verified player aged 16 gets the toast and fails with -2,
                    // while one aged 18 passes.
                    if (age < 18) {
                        // The toast goes through runOnUI so it is shown on the UI thread whichever
                        // thread delivers this callback.
                        ThreadUtil.runOnUI(() -> Toast.makeText(FunSdk.getActivity(), FunResUtil.getString("fpx__limit18"), Toast.LENGTH_SHORT).show());
                        callback.onFail(-2, new FPXException(-2, "已实名但未成年，年龄:" + age));
                    } else {
                        callback.onSuccess(true);
                    }
                } else {
                    callback.onFail(-1, new FPXException(-1, "玩家未实名"));
                }
            }

            @Override
            public void onGetRealNameInfoFailed() {
                callback.onFail(-1, new FPXException(-1, "获取实名制信息失败"));
            }

        });
    }

    @Override
    public void openStore(Map<String, Object> params) {
        // Always opens the Vivo forum; params is ignored and openStoreEnable always returns true.
        VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);
    }

    @Override
    public boolean openStoreEnable(Map<String, Object> params) {
        return true;
    }

    @Override
    public void login(Map<String, Object> paramsMap) {
        // Only starts the Vivo login on the UI thread; the outcome comes through
        // vivoAccountCallback.
        FunExecutors.runOnUI(() -> VivoUnionSDK.login(mActivity));
    }

    @Override
    public void createOrder(FpxOrderInfo orderInfo) {
        // The Vivo extra data is attached before the base createOrder, so the base class sees it.
        orderInfo.setChannelExtraData(VivoApiHelper.getVIVOExtraData(appId, orderInfo));
        super.createOrder(orderInfo);
    }

    @Override
    public void pay(FpxOrderInfo orderInfo) {
        // The base pay step runs first, then the Vivo payment. Code 0 reports success and marks
        // the transaction complete by its trans number; any other code reports 10300.
        super.pay(orderInfo);
        VivoPayInfo vivoPayInfo = VivoApiHelper.createPayInfo(appId, orderInfo);
        VivoApiHelper.payV2(mActivity, vivoPayInfo, (code, orderResultInfo) -> {
            FunLog.d("onVivoPayResult,code{0},msg:{1}", code, orderResultInfo.toString());
            if (code == 0) {
                PlatformCallback.getInstance().payCallback(1, "支付完毕", null, orderInfo);
                VivoApiHelper.reportOrderComplete(orderResultInfo.getTransNo(), false);
            } else {
                PlatformCallback.getInstance().payCallback(10300, "支付失败", null, orderInfo);
            }
        });
    }

    @Override
    public void logout() {
        // Reports success locally without calling the Vivo SDK.
        PlatformCallback.getInstance().logoutCallback(1, "注销成功");
    }

    @Override
    public void exit() {
        // On confirm, the app is closed before the exit callback fires. Cancel sends no callback
        // at all, so the caller hears nothing.
        FunExecutors.runOnUI(() -> VivoUnionSDK.exit(mActivity,new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                PlatformDialogHelp.exitApp(mActivity);
                PlatformCallback.getInstance().exitCallback(1, "退出游戏");
            }

            @Override
            public void onExitCancel() {
            }
        }));
    }

    @Override
    public void enterGame(FPXGameData gameData) {
        try {
            // The gameData argument is ignored and the stored game data is read instead; any
            // exception here, such as one from missing game data, is only logged.
            VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(FPXData.getInstance().getGameData().roleId,
                    FPXData.getInstance().getGameData().roleLevel,
                    FPXData.getInstance().getGameData().roleName,
                    FPXData.getInstance().getGameData().serverId,
                    FPXData.getInstance().getGameData().serverName));
        } catch (Exception e) {
            FunLog.e("submitRoleData err");
        }
    }

    @Override
    public String getPlatformName() {
        return CHANNEL_ID;
    }

    @Override
    public String getPlatformVersion() {
        // The same literal that the static block logs as the SDK version.
        return "2.17.5";
    }
}
