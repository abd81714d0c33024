/*
 * Holds the database file name; DbManagerImpl keeps one manager for each distinct name.
 */
package com.obterex.sdk.core.orm.config;

/**
 * Which database file a {@link com.obterex.sdk.core.orm.DbManager} works on.
 */
public class DbConfig {
    private final String dbName;

    public DbConfig(String dbName) {
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }
}
