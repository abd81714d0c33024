/*
 * Singleton relay for the account deletion page. setDeleteCallback registers a callback and resets
 * the flag. onDeleteResult records whether the code was 1 and forwards the code.
 */
package com.obterex.sdk.privacy.delete_account;

import com.milavia.sdk.base.log.FunLog;

/**
 * 保存删除账号页面的回调；页面通过 H5 桥回报结果后记录是否删除成功。
 */
public final class DeleteCallbackManager {
    private OnDeleteCallback mDeleteCallback;
    private boolean mDeleteAccountSuccess;

    private static class InstanceImpl {
        private static final DeleteCallbackManager mInstance = new DeleteCallbackManager();
    }

    public static DeleteCallbackManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private DeleteCallbackManager() {
    }

    public void setDeleteCallback(OnDeleteCallback callback) {
        // 每次打开删除页面重新开始
        mDeleteCallback = callback;
        mDeleteAccountSuccess = false;
    }

    public boolean getDeleteAccountSuccessState() {
        return mDeleteAccountSuccess;
    }

    public void onDeleteResult(int code) {
        FunLog.i("[DeleteCallbackManager] onDeleteResult code:{0}", code);
        // Only code 1 counts as success; 0 or 2, for example, both leave the flag false.
        mDeleteAccountSuccess = code == 1;
        // With no callback registered, the result is still recorded in the flag.
        if (mDeleteCallback != null) {
            mDeleteCallback.onDeleteResult(code);
        }
    }
}
