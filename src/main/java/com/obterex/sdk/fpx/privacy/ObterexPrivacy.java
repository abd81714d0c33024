/*
 * Runs the privacy-agreement flow as an eager singleton. attachBaseContext reads the company id
 * and default agreement paths from the FPX config, and it must run before init, which passes the
 * app and channel identity, companyId and those paths to FPPrivacy and then opens the agreement
 * dialog at once. Each agreement result goes to the stored wrapper listener and is also posted as
 * a "privacy" event. deleteAccount finds the first login-capable SDK in the platform wrapper
 * config and, by its id, deletes through FPPrivacy, hands off to the platform wrapper, or shows a
 * tips view.
 */
package com.obterex.sdk.fpx.privacy;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperConfigInternal;
import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.obterex.sdk.fpx.privacy.privacy_cn.BuildConfig;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.view.ChannelDeleteAccountTipsView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ObterexPrivacy extends PrivacyTemplate {

    private static final ObterexPrivacy sInstance = new ObterexPrivacy();

    public static ObterexPrivacy getInstance() {
        return sInstance;
    }

    static {
        // Runs once when the class loads, so the version line is logged before any instance method
        // is called.
        FunLog.logVersion("fpx.privacy.cn", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    /**
     * Stays null if reading "company_id" fails in attachBaseContext, and is then passed to
     * FPPrivacy.attach as null.
     */
    private String companyId;
    private Config platformConfig;
    /**
     * Set in init and read by the open callback, so a result that arrives before init stores a
     * listener only posts the event.
     */
    private OnPrivacyWrapperListener listener;

    @Override
    public void attachBaseContext(Context context, String config) {
        FunLog.v("---------- ObterexPrivacy | attachBaseContext ----------");
        // Created before the try, so a failed config read still leaves init a Config with all
        // empty strings, and init then sets no default URLs.
        this.platformConfig = new Config();
        try {
            this.companyId = BaseWrapperManager.getInstance().getFpxConfig("company_id").toString();
            // A value that is not a JSONObject throws ClassCastException here and is caught below,
            // leaving every path empty.
            JSONObject jPrivacyData = (JSONObject) BaseWrapperManager.getInstance().getFpxConfig("company_privacy");

            if (jPrivacyData != null) {
                // A missing key yields the empty-string default, which init treats as not
                // configured.
                platformConfig.defaultPrivacyPolicy = FunJson.optString(jPrivacyData, "privacy_path", "");
                platformConfig.defaultUserAgreement = FunJson.optString(jPrivacyData, "user_path", "");
                platformConfig.defaultChildrenAgreement = FunJson.optString(jPrivacyData, "child_protect_path", "");
                platformConfig.defaultThirdAgreement = FunJson.optString(jPrivacyData, "sdk_path", "");
                platformConfig.defaultSecrecyAgreement = FunJson.optString(jPrivacyData, "secrecy_agreement_link", "");
            }
        } catch (Throwable e) {
            // Any failure is only printed, and fields set before the failure keep their values.
            e.printStackTrace();
        }
    }

    @Override
    public void init(OnPrivacyWrapperListener listener) {
        super.init(listener);

        this.listener = listener;

        // Each toString throws if its key yields null, and init then stops here, before the dialog
        // opens.
        FPPrivacy.attach(BaseWrapperManager.getInstance().getFpxConfig("app_id").toString(),
                BaseWrapperManager.getInstance().getHttpDomainUrl("privacy"),
                BaseWrapperManager.getInstance().getFpxConfig("channel_id").toString(),
                BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id").toString(),
                BaseWrapperManager.getInstance().getFpxConfig("package_id").toString(),
                companyId);

        // Default URLs are set only when both the user agreement and the privacy policy are
        // non-empty. The five-argument form also needs the children and third-party paths, and the
        // secrecy path may be empty. Example: privacy and user paths set, children path empty,
        // gives the two-argument call.
        if (platformConfig != null && !platformConfig.defaultUserAgreement.isEmpty() && !platformConfig.defaultPrivacyPolicy.isEmpty()) {
            if (!platformConfig.defaultChildrenAgreement.isEmpty() && !platformConfig.defaultThirdAgreement.isEmpty()) {
                FPPrivacy.setDefaultUrl(platformConfig.defaultPrivacyPolicy, platformConfig.defaultUserAgreement, platformConfig.defaultChildrenAgreement, platformConfig.defaultThirdAgreement, platformConfig.defaultSecrecyAgreement);
            } else {
                FPPrivacy.setDefaultUrl(platformConfig.defaultPrivacyPolicy, platformConfig.defaultUserAgreement);
            }
        }

        FunLog.v("---------- ObterexPrivacy | init ----------");

        // Opening with null params shows the dialog as soon as init finishes.
        open(null);
    }

    public void open(Map<String, Object> params) {
        FunLog.v("---------- ObterexPrivacy | open ----------");

        // Every time the callback fires, the result goes to the listener when one is set, and the
        // event is posted even when none is.
        FPPrivacy.openPrivacy(isAgree -> {
            FunLog.i("[ObterexPrivacy] isAgree:[{0}]", isAgree);
            if (listener != null) {
                listener.onNext(isAgree);
            }

            FPXEventHandler.buildEvent().setTag("privacy").put("isAgree", isAgree).post();
        }, params);
    }

    public boolean hasDeleteAccount(Map<String, Object> params) {
        // Returns true for any params.
        return true;
    }

    @Override
    public String getName() {
        return "obterex privacy";
    }

    @Override
    public String getVersion() {
        return "1.0.2";
    }

    /**
     * Walks the platform's SDK list in order and acts on the first entry typed login-only or
     * login-and-pay. Entries of other types are skipped, but each overwrites platName, so the
     * final log shows the last id read. Example: a pay-only entry "a" followed by a login entry
     * "b" acts on "b" and logs "b". With no login entry nothing is deleted.
     */
    public void deleteAccount(Map<String, Object> params) {
        String platName = "";
        try {
            JSONObject platformObj = (JSONObject) WrapperConfigInternal.getInstance().getWrapperConfig(FunSdk.getAppContext()).get(WrapperConstant.platform.WRAPPER_NAME);
            JSONArray sdkList = new JSONArray();
            if (platformObj != null) {
                // optJSONArray returns null when the key is missing, which the length check below
                // handles.
                sdkList = platformObj.optJSONArray(WrapperConstant.SDK_LIST);
            }
            if (sdkList != null && sdkList.length() > 0) {
                for (int i = 0; i < sdkList.length(); i++) {
                    JSONObject obj = sdkList.optJSONObject(i);
                    if (obj != null) {
                        platName = obj.optString(WrapperConstant.SDK_ID);
                        String sdkType = obj.optString(WrapperConstant.SDK_TYPE);
                        // only the first login-capable channel decides how the account is deleted
                        if (WrapperConstant.SDK_TYPE_ONLY_LOGIN.equals(sdkType) || "ChannelUseTypeLoginPay".equals(sdkType)) {
                            // "fp_account_cn" deletes through FPPrivacy, the second named id asks
                            // the platform wrapper to delete, and any other id only shows the tips
                            // view.
                            if ("fp_account_cn".equals(platName)) {
                                deleteAccountByOfficial();
                            } else if ("bilibili".equals(platName)) {
                                Map<String, Object> map = new HashMap<>();
                                BaseWrapperManager.getInstance().innerCommunication(WrapperConstant.platform.WRAPPER_NAME, "deleteAccount", map);
                            } else {
                                showChannelDeleteAccountTipsView();
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no result.
            FunLog.d("deleteAccount error" + e.getMessage());
        }
        FunLog.d("deleteAccount platName is " + platName);
    }

    private void deleteAccountByOfficial() {
        // Uses the current user's sessionKey. Only code 1 triggers a logout through the platform
        // wrapper, tagged with logoutSource 1, and every other code is just logged.
        FPPrivacy.deleteAccountWithAccount(FPXData.getInstance().getUserData().sessionKey, code -> {
            if (code == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", 1);
                map.put("msg", "logout success");
                map.put("logoutSource", 1);
                BaseWrapperManager.getInstance().innerCommunication(WrapperConstant.platform.WRAPPER_NAME, "logout", map);
            } else {
                FunLog.d("deleteAccount failed:" + code);
            }
        });
    }

    private void showChannelDeleteAccountTipsView() {
        // The view is built and shown inside the UI-thread task, because Android views must be
        // created on the main thread.
        ThreadUtil.runOnUI(() -> FunViewManager.showView(new ChannelDeleteAccountTipsView(FunSdk.getActivity())));

    }
}
