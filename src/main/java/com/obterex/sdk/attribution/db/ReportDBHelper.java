/*
 * Wraps the BI database for queued report events: reading the newest rows, deleting sent ones,
 * inserting new ones, and running work on a background thread. One shared instance is created
 * lazily. If the database manager cannot be opened, every method quietly does nothing or returns
 * an empty list.
 */
package com.obterex.sdk.attribution.db;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.attribution.bean.ReportEvent;
import com.obterex.sdk.core.orm.DbManager;
import com.obterex.sdk.core.orm.DbManagerImpl;
import com.obterex.sdk.core.orm.config.DbConfigs;

import java.util.ArrayList;
import java.util.List;

public class ReportDBHelper {

  /**
   * Volatile so the double-checked lock in getInstance publishes a fully built helper.
   */
  private static volatile ReportDBHelper helper;

  private DbManager dbManager;

  public ReportDBHelper() {
    try {
      dbManager = DbManagerImpl.getInstance(DbConfigs.BI.getConfig());
    } catch (Throwable e) {
      FunLog.e(e.getMessage(), e);
    }
  }

  public static ReportDBHelper getInstance() {
    if (helper == null) {
      synchronized (ReportDBHelper.class) {
        if (helper == null) {
          helper = new ReportDBHelper();
        }
      }
    }

    return helper;
  }

  public List<ReportEvent> getLastEvent(int limit) {
    if (dbManager == null) {
      return new ArrayList<>();
    }
    try {
      return dbManager.findLast(ReportEvent.class, "id", limit);
    } catch (Exception e) {
      return new ArrayList<>();
    }
  }

  public void delete(List<ReportEvent> sentEvents) {

    if (dbManager == null) {
      return;
    }
    try {
      // An exception stops the loop: rows already deleted stay deleted, and the rest remain.
      for (ReportEvent event : sentEvents) {
        dbManager.delete(event);

      }
    } catch (Exception e) {
      FunLog.e("ReportDBHelper|delete", e);
    }
  }

  public void insert(ReportEvent event) {
    if (dbManager == null) {
      return;
    }
    try {
      dbManager.saveOrUpdate(event);
      FunLog.i("ReportDBHelper insert event:{0}", event.getEventData());
    } catch (Exception e) {
      FunLog.e("ReportDBHelper|insert", e);
    }
  }

  public void exec(Runnable runnable) {
    // Without a database the runnable is dropped, not run.
    if (dbManager != null) {
      ThreadUtil.exec(runnable);
    }
  }
}
