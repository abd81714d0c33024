/*
 * Enum singleton holding the privacy settings and the agreed state. attach and setDefaultUrl fill
 * in the server, channel and agreement URLs. checkPrivacy either reports earlier agreement at once
 * or shows the tips view. The goto methods open the stored agreement pages in an HTML view on the
 * current Activity.
 */
package com.obterex.sdk.privacy;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.privacy.listener.FPCallback;
import com.obterex.sdk.privacy.view.PrivacyTipsView;
import com.obterex.sdk.privacy.view.ShowHtmlView;

import java.util.Map;

/**
 * 隐私协议的状态：服务地址、渠道参数、各协议地址，以及用户是否已同意。
 */
public enum PrivacyInternal {
    /**
     * The single enum constant is the instance, and the JVM creates it once.
     */
    Impl;

    /**
     * 同意后由提示界面写为 false，之后启动不再弹出
     */
    private static final String Key_Sp_Is_Privacy_First = "Key_Sp_Is_Privacy_First";

    /**
     * All fields start as empty strings rather than null, so logging before attach prints blanks.
     */
    public String mAppId = "";
    public String mBaseUrl = "";
    public String mChannelId = "";
    public String mSubChannelId = "";
    public String mPackageId = "";
    private String mCompanyId = "";

    private String mPrivacyPolicyUrl = "";
    private String mUserAgreementUrl = "";
    private String mChildrenUrl = "";
    private String mThirdSDKUrl = "";
    private String mSecrecyUrl = "";

    /**
     * Sets only the app id and server. Channel, package and company keep their previous values,
     * which is why the log line can still show them.
     */
    public void attach(String appId, String serverUrl) {
        mAppId = appId;
        mBaseUrl = serverUrl;
        FunLog.d("[PrivacyInternal] attach appId:{0} server:{1} channel:{2}/{3} package:{4} company:{5}",
                mAppId, mBaseUrl, mChannelId, mSubChannelId, mPackageId, mCompanyId);
    }

    /**
     * Stores the channel fields first and then delegates, so the shared log line in the
     * two-argument form already sees them.
     */
    public void attach(String appId, String serverUrl, String channelId, String subChannelId, String packageId) {
        mChannelId = channelId;
        mSubChannelId = subChannelId;
        mPackageId = packageId;
        attach(appId, serverUrl);
    }

    /**
     * The same chain one level up: company first, then the channel fields, then the app id and
     * server.
     */
    public void attach(String appId, String serverUrl, String channelId, String subChannelId, String packageId, String companyId) {
        mCompanyId = companyId;
        attach(appId, serverUrl, channelId, subChannelId, packageId);
    }

    public void setDefaultUrl(String privacyPolicy, String userAgreement) {
        mPrivacyPolicyUrl = privacyPolicy;
        mUserAgreementUrl = userAgreement;
    }

    /**
     * Reuses the two-URL form; calling only the two-URL form leaves the children, third-party and
     * secrecy links unchanged.
     */
    public void setDefaultUrl(String privacyPolicy, String userAgreement, String children, String thirdSDK, String secrecy) {
        setDefaultUrl(privacyPolicy, userAgreement);
        mChildrenUrl = children;
        mThirdSDKUrl = thirdSDK;
        mSecrecyUrl = secrecy;
    }

    /**
     * Lets callers hide the secrecy link when no URL is set; null and empty both count as absent.
     */
    public boolean hasSecrecy() {
        return mSecrecyUrl != null && !mSecrecyUrl.isEmpty();
    }

    public void checkPrivacy(FPCallback callback) {
        checkPrivacy(callback, null);
    }

    public void checkPrivacy(FPCallback callback, Map<String, Object> params) {
        // A missing key defaults to true, so a fresh install always shows the tips; only a stored
        // false skips them.
        if (!FunSPref.getBool(FunSdk.getAppContext(), Key_Sp_Is_Privacy_First, true)) {
            FunLog.d("[PrivacyInternal] already agreed, params:{0}", params);
            // Reports agreement synchronously on the calling thread, without any UI.
            callback.onSelected(true);
            return;
        }
        FunLog.d("[PrivacyInternal] show privacy tips, params:{0}", params);
        // The view is built on the UI thread, and the callback only fires later, when the player
        // chooses.
        PrivacyTipsView.show(callback);
    }

    public void gotoPrivacyPolicy() {
        openPage("fp_privacy_policy__privacy_policy", mPrivacyPolicyUrl);
    }

    public void gotoUserAgreement() {
        openPage("fp_privacy_policy__user_agreement", mUserAgreementUrl);
    }

    public void gotoChildren() {
        openPage("fp_privacy_policy__child_agreement", mChildrenUrl);
    }

    public void gotoThirdSDK() {
        openPage("fp_privacy_policy__third_agreement", mThirdSDKUrl);
    }

    public void gotoSecrecyAgree() {
        openPage("fp_privacy_policy__secrecy_agreement", mSecrecyUrl);
    }

    /**
     * With a null or empty URL it logs and opens nothing, so a missing link is skipped quietly.
     */
    private void openPage(String titleName, String url) {
        if (url == null || url.isEmpty()) {
            FunLog.w("[PrivacyInternal] no url for {0}", titleName);
            return;
        }
        // titleName is a string resource key and is turned into the page title here.
        ShowHtmlView.show(FunSdk.getActivity(), FunResUtil.getString(titleName), url);
    }
}
