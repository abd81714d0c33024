/*
 * Builds the upload request for a batch of report events. Each event's data string is joined with
 * newlines into one text body. The URL carries the app id, a millisecond timestamp, an MD5
 * signature and the event count, all read from the FunAttrConfManager init config, which must
 * already be set.
 */
package com.obterex.sdk.attribution.net;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.obterex.sdk.attribution.FunAttrConfManager;
import com.obterex.sdk.attribution.bean.ReportEvent;

import java.util.List;
import java.util.Locale;

public class ApiManager {
    public static final String URL_FORMAT = "%s/log?pid=%d&app_id=%s&timestamp=%s&signature=%s&num=%d";
    public static final int PID = 0;

    public static FunRequest getRequest(List<ReportEvent> events) {
        StringBuilder stringBuilder = new StringBuilder();
        for (ReportEvent event : events) {
            if (stringBuilder.length() + event.getEventData().length() >= Integer.MAX_VALUE) {
                break;
            }
            stringBuilder.append(event.getEventData());
            stringBuilder.append("\n");
        }

        // 删除最后一个换行符
        if (stringBuilder.length() > 0) {
            // Drops the newline added after the last event, so the parts "a" and "b" give "a\nb";
            // an empty list yields an empty body.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        String content = stringBuilder.toString();

        FunLog.i("[BIReport] FPRequest:[{0}]", content);

        // 签名: md5(appId:appKey:timestamp)
        long timestamp = System.currentTimeMillis();
        // For example, app id "a1", key "k" and timestamp 1000 sign the string "a1:k:1000"; the
        // same timestamp goes into the URL, so both must come from this one read of the clock.
        String signStr = FunEncrypt.md5(FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentAppId() + ":" + FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentAppKey() + ":" + timestamp);
        // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale is; num is the full
        // size of the list passed in.
        String url = String.format(Locale.ENGLISH, URL_FORMAT, FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentUrl(), PID, FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentAppId(), timestamp, signStr, events.size());

        return new FunRequest.Builder()
                .url(url)
                .addHeader("Content-Type", "text/plain")
                .addHeader("Content-Encoding", "deflate")
                .post(FunRequestBody.createGzipBody(content))
                .build();
    }
}
