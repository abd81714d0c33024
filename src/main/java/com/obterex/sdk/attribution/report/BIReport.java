/*
 * Uploads attribution events on one background thread. report stores each event in the database
 * and tries to send it at once. init starts a loop that reads a batch of stored events, posts it,
 * and deletes those rows only when the server confirms. The loop waits out the configured interval
 * on a main-thread Handler, then hands the next run back to the same single-thread limiter, so
 * uploads never overlap and rows left by a failed or offline send are retried later.
 */
package com.obterex.sdk.attribution.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.limiter.FunTaskLimiter;
import com.obterex.sdk.attribution.FunAttrConfManager;
import com.obterex.sdk.attribution.bean.ReportEvent;
import com.obterex.sdk.attribution.db.ReportDBHelper;
import com.obterex.sdk.attribution.interfaces.IReportChannel;
import com.obterex.sdk.attribution.net.ApiManager;
import com.obterex.sdk.core.orm.DbManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BIReport implements IReportChannel {

    private static final int PID = 0;

    public static final String REPORT_ATTRIBUTION = "attribution";

    private Boolean isInit = false;
    private Context mContext;

    private static BIReport report;

    /**
     * One worker thread with an unbounded queue runs every ReportRunnable in turn, so inserts,
     * sends and deletes from different runs never interleave.
     */
    private final FunTaskLimiter taskLimiter = new FunTaskLimiter(1, new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(),
            runnable -> {
                FunLog.d("[Attribution-Thread|newThread] name: {0}", "Attribution-Thread");
                return new Thread(runnable, "Attribution-Thread");
            })
    );

    /**
     * Only used to wait out the report interval; the delayed task just queues the next run back on
     * the worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    private BIReport() {
    }

    /**
     * Lazily creates the single instance, checking again inside the lock so two first callers
     * don't both construct one.
     */
    public static BIReport getInstance() {
        if (report == null) {
            synchronized (BIReport.class) {
                if (report == null) {
                    report = new BIReport();
                }
            }
        }
        return report;
    }

    @Override
    public void init(Context context) {
        if (isInit) {
            FunLog.d("[BIReport|init]: BIReport already init");
            return;
        }
        DbManagerImpl.initDB(context);
        mContext = context;
        // A null event turns the runnable into the batch loop, which keeps rescheduling itself
        // from then on; a second init returns early because of isInit.
        this.taskLimiter.exec(() -> new ReportRunnable(null).run());
        isInit = true;
    }

    @Override
    public void report(ReportEvent event) {
        if (event != null) {
            // Null events are dropped; a non-null one is saved and sent on its own, apart from the
            // periodic batch.
            this.taskLimiter.firstExec(new ReportRunnable(event));
        }
    }


    private void pushEvent(ReportEvent event) {
        ReportDBHelper.getInstance().exec(() -> {
            try {
                ReportDBHelper.getInstance().insert(event);
            } catch (Exception e) {
                FunLog.e("[Attribution insert] pushEvent error", e);
            }
        });
    }

    @Override
    public String getReportChannel() {
        return REPORT_ATTRIBUTION;
    }

    private class ReportRunnable implements Runnable {
        private final ReportEvent event;

        public ReportRunnable(ReportEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            try {
                if (event != null) {
                    // Saving before the network check means an event reported offline, or one
                    // whose send fails, stays in the database for the batch loop to pick up.
                    ReportDBHelper.getInstance().insert(event);
                }

                if (!FunHttpHelper.isNetworkAvailable(mContext)) {
                    return;
                }

                List<ReportEvent> events;
                //先进行数据库缓存的日志的上报
                if (event == null) {
                    // Reads up to getLogAgentReportSize stored events; an empty result ends this
                    // run, but the finally block still schedules the next one.
                    events = ReportDBHelper.getInstance().getLastEvent(FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentReportSize());
                    if (events == null || events.isEmpty()) {
                        return;
                    }
                } else {
                    events = new ArrayList<>();
                    events.add(event);
                }

                FunResponse response = FunHttpHelper.sendSync(ApiManager.getRequest(events));
                FunLog.i("[Attribution Report] httpCode:[{0}], msg:[{1}]", response.httpCode(), response.msg());
                if (response.isSuccessful()) {
                    // Rows are deleted only when the HTTP call succeeds and the response message
                    // is "ok" in any letter case; anything else keeps them for a retry.
                    if ("ok".equalsIgnoreCase(response.msg())) {
                        ReportDBHelper.getInstance().delete(events);
                    }
                }
            } catch (Exception e) {
                FunLog.e("[Attribution Report] ReportRunnable err", e);
            } finally {
                // Only the batch-loop runnable reschedules, and it does so after early returns and
                // exceptions too, so once started the loop does not stop; single-event runnables
                // end here.
                if (event == null) {
                    handler.postDelayed(() -> taskLimiter.exec(new ReportRunnable(null)), FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentReportTime());
                }
            }
        }
    }

}
