/*
 * Holds the current account and game role values as one shared singleton. Strings start as "" and
 * numbers as 0 until something sets them. Setters store the value as given, including null, so
 * readers see exactly what was last written. Every field is volatile, so a value set on one thread
 * is seen by later reads on another without locking; each field is independent, so a reader can
 * observe a mix of old and new values while several setters are running.
 */
package com.obterex.sdk.bi;

/**
 * 当前账号与游戏角色信息，打点时读入每个事件的基础字段。
 */
public class FPCacheManager {

    /**
     * Holder-class idiom: the instance is created lazily on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceImpl {
        private static final FPCacheManager mInstance = new FPCacheManager();
    }

    public static FPCacheManager getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Account fields: the account id and its creation time.
     */
    private volatile String fpid = "";
    private volatile long userCreateTimeTs;
    /**
     * Game role fields: the role uid, its creation time, level, VIP level and aid.
     */
    private volatile String gameUid = "";
    private volatile long gameUidCreateTs;
    private volatile int level;
    private volatile int vipLevel;
    private volatile String aid = "";
    /**
     * Game context: server id, game version and area id, all "" until set.
     */
    private volatile String gameServerId = "";
    private volatile String gameVersion = "";
    private volatile String areaID = "";

    public String getFpid() {
        return fpid;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public long getUserCreateTimeTs() {
        return userCreateTimeTs;
    }

    public void setUserCreateTimeTs(long userCreateTimeTs) {
        this.userCreateTimeTs = userCreateTimeTs;
    }

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public long getGameUidCreateTs() {
        return gameUidCreateTs;
    }

    public void setGameUidCreateTs(long gameUidCreateTs) {
        this.gameUidCreateTs = gameUidCreateTs;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }
}
