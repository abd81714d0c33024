/*
 * Holds one local notification request. The static tryParse builds it from a JSON string whose
 * keys notificationID, title, subtitle, body, userInfo, soundName, delayInterval, repeats and
 * repeatInterval map onto the public fields.
 */
package com.obterex.sdk.jpush.bean;

import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

public class FPNotification {
    public int id = 0;
    public String title;
    public String subTitle;
    public String message;
    public String data;
    public String soundName;
    public int delaySeconds = 0;
    public boolean repeat = false;
    public int intervalSeconds = 0;

    /**
     * Every key is read through FunJson's opt helpers, so an absent key takes that helper's
     * fallback rather than the field initialisers, which are always overwritten here. This code
     * returns a new object on every call.
     */
    public static FPNotification tryParse(String dataJson) {
        JSONObject jsonObject = FunJson.toJObject(dataJson);
        FPNotification notification = new FPNotification();
        notification.id = FunJson.optInt(jsonObject, "notificationID");
        notification.title = FunJson.optString(jsonObject, "title");
        notification.subTitle = FunJson.optString(jsonObject, "subtitle");
        notification.message = FunJson.optString(jsonObject, "body");
        notification.data = FunJson.optString(jsonObject, "userInfo");
        notification.soundName = FunJson.optString(jsonObject, "soundName");
        notification.delaySeconds = FunJson.optInt(jsonObject, "delayInterval");
        notification.repeat = FunJson.optBool(jsonObject, "repeats");
        notification.intervalSeconds = FunJson.optInt(jsonObject, "repeatInterval");
        return notification;
    }
}
