/*
 * Exposes the privacy module's static entry points and forwards most of them to
 * PrivacyInternal.Impl, which holds the app id, base URL, channel values and document URLs. An
 * attach overload must run first. It stores that configuration and then starts the H5 SDK on the
 * current activity. The account-deletion calls read the stored base URL back and stop when it is
 * unset. The open and goto methods each show one document, while deleteAccountWithAccount builds a
 * query URL, registers the caller's callback and opens the URL in an HTML view.
 */
package com.obterex.sdk.privacy;

import android.net.Uri;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.sdk.h5.FunH5SDK;
import com.obterex.sdk.privacy.delete_account.DeleteCallbackManager;
import com.obterex.sdk.privacy.delete_account.DeleteTipsView;
import com.obterex.sdk.privacy.delete_account.OnDeleteCallback;
import com.obterex.sdk.privacy.listener.FPCallback;
import com.obterex.sdk.privacy.view.ShowHtmlView;
import com.obterex.sdk.privacy_policy.BuildConfig;

import java.util.Locale;
import java.util.Map;

public final class FPPrivacy {
    public final static String VIEW_GROUP = FPPrivacy.class.getName();

    static {
        // Runs once, when the class is first loaded, so the version line is logged before any
        // entry point executes.
        FunLog.logVersion("fp.privacy",BuildConfig.FPX_VERSION,BuildConfig.SDK_VERSION,BuildConfig.GCID);
    }

    public static void attach(String appId,String serverUrl){
        // Configuration is stored before the H5 SDK starts, and the H5 SDK receives whatever
        // activity the base SDK holds at this moment.
        PrivacyInternal.Impl.attach(appId,serverUrl);
        FunH5SDK.getInstance().init(FunSdk.getActivity());
    }
    public static void attach(String appId,String serverUrl,String channelId,String subChannelId,String packageId){
        PrivacyInternal.Impl.attach(appId,serverUrl,channelId,subChannelId,packageId);
        FunH5SDK.getInstance().init(FunSdk.getActivity());
    }

    public static void attach(String appId,String serverUrl,String channelId,String subChannelId,String packageId,String companyId){
        PrivacyInternal.Impl.attach(appId,serverUrl,channelId,subChannelId,packageId,companyId);
        FunH5SDK.getInstance().init(FunSdk.getActivity());
    }

    public static void setDefaultUrl(String defaultPrivacyPolicy, String defaultUserAgreement){
        PrivacyInternal.Impl.setDefaultUrl(defaultPrivacyPolicy,defaultUserAgreement);
    }

    public static void setDefaultUrl(String defaultPrivacyPolicy, String defaultUserAgreement,String defaultChildren,String defaultThirdSDK){
        // Passes an empty string as the secrecy URL, so this form acts like the five-argument form
        // with no secrecy document.
        PrivacyInternal.Impl.setDefaultUrl(defaultPrivacyPolicy,defaultUserAgreement,defaultChildren,defaultThirdSDK,"");
    }

    public static void setDefaultUrl(String defaultPrivacyPolicy, String defaultUserAgreement,String defaultChildren,String defaultThirdSDK,String defaultSecrecy){
        PrivacyInternal.Impl.setDefaultUrl(defaultPrivacyPolicy,defaultUserAgreement,defaultChildren,defaultThirdSDK,defaultSecrecy);
    }

    public static void openPrivacy(FPCallback callback){
        // Only forwards the callback; whether a dialog appears, and when the callback fires, is
        // decided in PrivacyInternal.Impl.checkPrivacy.
        PrivacyInternal.Impl.checkPrivacy(callback);
    }

    public static void openPrivacy(FPCallback callback,Map<String,Object> params){
        PrivacyInternal.Impl.checkPrivacy(callback,params);
    }

    /**
     * 打开隐私
     */
    public static void openPrivacyPolicy(){
        PrivacyInternal.Impl.gotoPrivacyPolicy();
    }

    public static void gotoChildren(){
        PrivacyInternal.Impl.gotoChildren();
    }

    public static void gotoThirdSDK(){
        PrivacyInternal.Impl.gotoThirdSDK();
    }

    public static void gotoSecrecyAgree(){
        PrivacyInternal.Impl.gotoSecrecyAgree();
    }

    /**
     * 打开用户协议
     */
    public static void openUserAgreement(){
        PrivacyInternal.Impl.gotoUserAgreement();
    }

    /**
     * 打开删除账号页面。
     * @param sessionKey 会话 key
     */
    public static void deleteAccountWithAccount(String sessionKey, OnDeleteCallback onDeleteCallback){
        // The query is built in a fixed order by plain concatenation, e.g.
        // "?app_id=A&channel_id=C&sub_channel_id=S&package_id=P&session_key=K&...&os=android".
        // Each value is URL-encoded.
        String url = PrivacyInternal.Impl.mBaseUrl;
        // An empty base URL ends the call before the callback is registered, so onDeleteCallback
        // is never invoked in that case.
        if(url.isEmpty()){return;}

        // app_id
        url = url + "?app_id=" + Uri.encode(PrivacyInternal.Impl.mAppId);

        // channel_id
        url = url + "&channel_id=" + Uri.encode(PrivacyInternal.Impl.mChannelId);

        // sub_channel_id
        url = url + "&sub_channel_id=" + Uri.encode(PrivacyInternal.Impl.mSubChannelId);

        // package_id
        url = url + "&package_id=" + Uri.encode(PrivacyInternal.Impl.mPackageId);

        // session_key
        url = url + "&session_key=" + Uri.encode(sessionKey);

        // country_code
        url  = url + "&country_code=" + Uri.encode(Locale.getDefault().getCountry());

        // device_id
        url = url + "&device_id=" + Uri.encode(DeviceUtils.getAndroidId());

        // lang
        url = url + "&lang=" + Uri.encode(FunLanguageUtils.getLocaleLang());

        // os
        url = url + "&os=android";

        // callback
        DeleteCallbackManager.getInstance().setDeleteCallback(onDeleteCallback);

        // session_key 不写入日志
        FunLog.d("[DeleteAccount] url:" + url.replaceAll("session_key=[^&]*", "session_key=***"));

        // The callback is registered before the page opens. The log redaction above stops at the
        // next '&', turning "...&session_key=abc123&country_code=US" into
        // "...&session_key=***&country_code=US".
        ShowHtmlView.show(FunSdk.getActivity(), FunResUtil.getString("fp_privacy_policy__delete_account_action_title"),url);
    }

    /**
     * @param accountId 账号ID
     * @param sessionKey 会话 key
     * @param count 数量
     */
    public static void showRelieveAccountWithAccountId(String accountId,String sessionKey,String count,OnDeleteCallback onDeleteCallback){
        // Both a null and an empty base URL count as not initialised; the call then only logs and
        // never invokes the callback.
        if(PrivacyInternal.Impl.mBaseUrl == null || PrivacyInternal.Impl.mBaseUrl.isEmpty()){
            FunLog.d("[FPPrivacy] must init!");
            return;
        }

        // accountId, sessionKey and count reach the tips view unchanged, and count stays a string.
        DeleteTipsView.showView(accountId,sessionKey,count,onDeleteCallback);
    }
}
