/*
 * Reports push analytics through FunLogAgent. Both methods send a "fpx_push_info" event of kind
 * "custom" carrying the current JPushConfig.userId and the notification title, differing only in
 * type: "info_arrived" or "info_click".
 */
package com.obterex.sdk.jpush.bi;

import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.jpush.JPushConfig;

import java.util.HashMap;
import java.util.Map;

public class BIManager {

    private static BIManager instance;

    /**
     * Creates the shared instance on first use and returns it thereafter.
     */
    public static BIManager getInstance() {
        if (null == instance) {
            instance = new BIManager();
        }
        return instance;
    }

    public void pushReceiver(String title){
        Map<String,Object> map = new HashMap<>();
        map.put("type","info_arrived");
        map.put("account_id", JPushConfig.userId);
        map.put("info_title",title);
        FunLogAgent.getInstance().track("fpx_push_info","custom",map);
    }
    public void pushReceiverClick(String title){
        Map<String,Object> map = new HashMap<>();
        map.put("type","info_click");
        map.put("account_id", JPushConfig.userId);
        map.put("info_title",title);
        FunLogAgent.getInstance().track("fpx_push_info","custom",map);

    }

}
