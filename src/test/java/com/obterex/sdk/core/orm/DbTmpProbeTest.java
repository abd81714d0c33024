package com.obterex.sdk.core.orm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obterex.sdk.core.orm.config.DbConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbTmpProbeTest {
    static class N { Integer id; String t; }

    private void run() {
        DbManagerImpl.initDB(RuntimeEnvironment.getApplication());
        DbManager db = DbManagerImpl.getInstance(DbConfigs.BI.getConfig());
        N n = new N(); n.t = "x"; db.saveOrUpdate(n);
        System.out.println("PROBE id=" + n.id + " rows=" + db.findLast(N.class, "id", 10).size());
    }
    @Test public void a() { run(); }
    @Test public void b() { run(); }
}
