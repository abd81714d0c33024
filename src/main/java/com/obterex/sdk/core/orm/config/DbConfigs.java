/*
 * Each constant wraps one fixed DbConfig; BI names the file "fp_bi.db" and is meant for use with
 * DbManagerImpl.getInstance through getConfig().
 */
package com.obterex.sdk.core.orm.config;

/**
 * The SDK's databases. BI holds the report queues of the log agent and of attribution.
 */
public enum DbConfigs {
    BI(new DbConfig("fp_bi.db"));

    private final DbConfig config;

    DbConfigs(DbConfig config) {
        this.config = config;
    }

    public DbConfig getConfig() {
        return config;
    }
}
