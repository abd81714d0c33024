/*
 * Queues BI events in a local database and sends them in batches over HTTP. One single-thread
 * executor runs every save and send, so no two sends overlap and the same batch is never in flight
 * twice. A batch is deleted only after a successful response whose message is "ok"; any other
 * outcome, including an exception, leaves the rows for the next attempt. Batch size, app id, key
 * and base URL are read from FunLogAgent's config at send time, and a registered report callback
 * gets each delivered batch.
 */
package com.obterex.sdk.bi;

import android.content.Context;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.core.orm.DbManager;
import com.obterex.sdk.core.orm.DbManagerImpl;
import com.obterex.sdk.core.orm.config.DbConfigs;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志先入库，再按批（最多 reportSize 条）发往收集端 <url>/bi；收集端答 "ok" 后才删除这些行，
 * 其余的留到下一次上报。入库、上报、删除都在同一个后台线程上依次执行。
 */
public class BIReport {
    /**
     * With base "<url>", app id 10, timestamp 1700000000000 and 3 events, this gives
     * "<url>/bi?app_id=10&timestamp=1700000000000&signature=<md5>&num=3".
     */
    public static final String URL_FORMAT = "%s/bi?app_id=%s&timestamp=%d&signature=%s&num=%d";

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceImpl {
        private static final BIReport mInstance = new BIReport();
    }

    public static BIReport getInstance() {
        return InstanceImpl.mInstance;
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "LogAgent-Thread"));
    /**
     * Written on the caller's thread and read on the executor thread; the volatile write also
     * publishes mContext, which is assigned just before it.
     */
    private volatile boolean isInit = false;
    private Context mContext;

    private BIReport() {
    }

    public void init(Context context) {
        // The database is set up before isInit turns true, so a report that sees isInit already
        // has a usable database to save into.
        DbManagerImpl.initDB(context);
        mContext = context;
        isInit = true;
    }

    /**
     * 入库；初始化之后紧接着上报一批（连同之前未送出的）。
     */
    public void report(ReportEvent event) {
        executor.execute(() -> {
            try {
                db().saveOrUpdate(event);
            } catch (Throwable e) {
                FunLog.e("[BIReport|report] save error", e);
                // A failed save skips the send, so this event is not retried.
                return;
            }
            if (isInit) {
                send();
            }
        });
    }

    /**
     * Queues a send of whatever rows are already stored, behind any pending saves.
     */
    public void reportCache() {
        executor.execute(this::send);
    }

    private DbManager db() {
        return DbManagerImpl.getInstance(DbConfigs.BI.getConfig());
    }

    private void send() {
        try {
            if (!FunHttpHelper.isNetworkAvailable(mContext)) {
                return;
            }
            FPLogAgentConfig config = FunLogAgent.getInstance().getConfig();
            // Returns at most reportSize rows, so a backlog drains one batch per call.
            List<ReportEvent> events = db().findLast(ReportEvent.class, "id", config.getReportSize());
            if (events == null || events.isEmpty()) {
                return;
            }
            FunResponse response = FunHttpHelper.sendSync(request(config, events));
            FunLog.i("[BIReport|send] num:{0}, httpCode:{1}, msg:{2}", events.size(), response.httpCode(), response.msg());
            // Both checks must pass: an HTTP success code with any message other than "ok" keeps
            // the rows.
            if (response.isSuccessful() && "ok".equalsIgnoreCase(response.msg())) {
                for (ReportEvent event : events) {
                    db().delete(event);
                }
                if (FunLogAgent.getInstance().getReportCallback() != null) {
                    FunLogAgent.getInstance().getReportCallback().onCallback(events);
                }
            }
        } catch (Throwable e) {
            FunLog.e("[BIReport|send] error", e);
        }
    }

    /**
     * Body: JSON array of the events. Signature: md5(appId:appKey:timestamp), with the same
     * timestamp in the URL.
     */
    private FunRequest request(FPLogAgentConfig config, List<ReportEvent> events) throws Exception {
        // Each stored row holds one JSON object as text; a row that fails to parse throws, and the
        // whole batch stays stored.
        JSONArray array = new JSONArray();
        for (ReportEvent event : events) {
            array.put(new JSONObject(event.getEventData()));
        }
        long timestamp = System.currentTimeMillis();
        // Example: app id 10, key k and timestamp 1700000000000 sign "10:k:1700000000000", and
        // that same timestamp goes into the URL.
        String signature = FunEncrypt.md5(config.getAppId() + ":" + config.getAppKey() + ":" + timestamp);
        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale is.
        String url = String.format(Locale.ENGLISH, URL_FORMAT, config.getUrl(), config.getAppId(), timestamp, signature, events.size());
        return new FunRequest.Builder()
                .url(url)
                .post(FunRequestBody.createJsonBody(array.toString()))
                .build();
    }
}
