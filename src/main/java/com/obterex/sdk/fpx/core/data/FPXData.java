/*
 * Process-wide singleton holding the current user and role data. The update methods replace the
 * whole object, and clear resets both to empty defaults, so the getters never return null.
 */
package com.obterex.sdk.fpx.core.data;

/**
 * 运行期的用户与角色数据
 */
public class FPXData {

    private FPXUserData mUserData = new FPXUserData();
    private FPXGameData mGameData = new FPXGameData();

    private static class InstanceImpl {
        private static final FPXData mInstance = new FPXData();
    }

    private FPXData() {
    }

    public static FPXData getInstance() {
        return InstanceImpl.mInstance;
    }

    public FPXUserData getUserData() {
        return mUserData;
    }

    public void updateUserData(FPXUserData userData) {
        // A null argument becomes an empty instance, which keeps getUserData non-null for every
        // caller.
        mUserData = userData == null ? new FPXUserData() : userData;
    }

    public FPXGameData getGameData() {
        return mGameData;
    }

    public void updateGameData(FPXGameData gameData) {
        mGameData = gameData == null ? new FPXGameData() : gameData;
    }

    /**
     * 登出时清空用户与角色数据
     */
    public void clear() {
        mUserData = new FPXUserData();
        mGameData = new FPXGameData();
    }
}
