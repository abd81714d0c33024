/*
 * Builds one attribution event as a nested map and renders it as JSON text. The constructor first
 * fills the top-level map with the event name, extra info, timestamp and ids from
 * FunAttrConfManager.INSTANCE and the channel readers. It then fills a second map with device and
 * app properties and nests it under "properties". Both steps read the manager's init config and
 * context, so the manager must be set up before any event is made. Every value passes through
 * mapPut, which turns null into an empty string.
 */
package com.obterex.sdk.attribution.bean;

import android.text.TextUtils;

import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunChannelReader;
import com.milavia.sdk.base.utils.FunDevice;
import com.obterex.sdk.attribution.FunAttrConfManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AttributionEvent {

  /**
   * ConcurrentHashMap rejects null keys and values, which is why every put goes through mapPut.
   */
  private Map<String, Object> dataMap = new ConcurrentHashMap<String, Object>();
  private Map<String, Object> propertiesMap = new ConcurrentHashMap<String, Object>();

  public AttributionEvent(String eventName, Map<String, Object> eventExtraInfo) {
    buildBasicParam(eventName, eventExtraInfo);
    buildPropertiesParam();
  }

  /**
   * An empty or null id is ignored, keeping the id captured at construction.
   */
  public void updateFpDeviceId(String id) {
    if (!TextUtils.isEmpty(id)) {
      mapPut(dataMap, "fp_device_id", id);
    }
  }

  private void buildBasicParam(String event, Map<String, Object> extraInfoMap) {
    if (extraInfoMap == null) {
      // A null map becomes an empty one so extra_info always appears, as {} in the JSON; a given
      // map is stored by reference.
      extraInfoMap = new ConcurrentHashMap<>();
    }
    mapPut(dataMap, "event", event);
    mapPut(dataMap, "extra_info", extraInfoMap);
    // Stamped when the event object is built, not when it is sent.
    mapPut(dataMap, "event_ts", System.currentTimeMillis());
    mapPut(dataMap, "app_id", FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentAppId());
    mapPut(dataMap, "fp_device_id", FunDevice.getFpDeviceId());
    mapPut(dataMap, "user_id", FunAttrConfManager.INSTANCE.getUserId());
    mapPut(dataMap, "channel_id", FunAttrConfManager.INSTANCE.getInitConfig().getChannelId());
    mapPut(dataMap, "sub_channel_id",
            FunAttrConfManager.INSTANCE.getInitConfig().getSubChannelId());
    mapPut(dataMap, "package_id", FunAttrConfManager.INSTANCE.getInitConfig().getPackageId());
    mapPut(dataMap, "sub_channel_code", getSubChannelCode());
    String adPackageLabel = FunDevice.getAdPackageLabel();
    if (!TextUtils.isEmpty(adPackageLabel)) {
      // Reached only with a non-empty label, so this always yields subChannelId + "." + label; for
      // example, "12" and "ab" give "12.ab".
      String packageLabel = TextUtils.isEmpty(adPackageLabel) ? "" :
              FunAttrConfManager.INSTANCE.getInitConfig().getSubChannelId() + "."
                      + adPackageLabel;
      mapPut(dataMap, "package_label", packageLabel);

    }
    mapPut(dataMap, "uid", FunAttrConfManager.INSTANCE.getUid());
    mapPut(dataMap, "event_tag", "attribution");
  }

  private void buildPropertiesParam() {
    mapPut(propertiesMap, "android_id", DeviceUtils.getAndroidId());
    mapPut(propertiesMap, "ip", DeviceUtils.getDeviceInfo().clientIP);
    mapPut(propertiesMap, "user_agent", DeviceUtils.getUserAgent());
    mapPut(propertiesMap, "network", DeviceUtils.getDeviceInfo().networkInfo);
    mapPut(propertiesMap, "bundle_id",
            FunAttrConfManager.INSTANCE.getContext().getPackageName());
    mapPut(propertiesMap, "download_time", DeviceUtils.getFirstInstallTime());
    mapPut(propertiesMap, "app_version", DeviceUtils.getVersionName());
    mapPut(propertiesMap, "device_lang", DeviceUtils.getDeviceLang());
    mapPut(propertiesMap, "device_model_code", DeviceUtils.getDeviceName());
    mapPut(propertiesMap, "device_type", DeviceUtils.getDeviceType());
    mapPut(propertiesMap, "gaid", DeviceUtils.getDeviceInfo().gaid);
    mapPut(propertiesMap, "oaid", FunDevice.getOaid());
    mapPut(propertiesMap, "imei", DeviceUtils.getDeviceInfo().imei);
    mapPut(propertiesMap, "idfa", "");
    mapPut(propertiesMap, "idfv", "");
    mapPut(propertiesMap, "os", DeviceUtils.getOS());
    mapPut(propertiesMap, "os_version", DeviceUtils.getOsVersion());
    mapPut(propertiesMap, "sdk_version", "1.0.1");
    mapPut(propertiesMap, "device_id", DeviceUtils.getAndroidId());
    mapPut(dataMap, "properties", propertiesMap);
  }

  public String toJsonStr() {
    return new JSONObject(dataMap).toString();
  }

  public void mapPut(Map<String, Object> map, String key, Object value) {
    if (map == null || key == null) {
      return;
    }
    // Null values become "" so the JSON carries an empty string rather than the put failing.
    map.put(key, value == null ? "" : value);
  }

  /**
   * Falls back from the sub-channel code to the TT channel code and then to "00000000". For
   * example, no codes, no ad label and package id "p1" give "p1.00000000", while sub-channel "12"
   * and label "ab" give "12.ab.00000000".
   */
  private String getSubChannelCode() {
    String code = FunChannelReader.getSubChannelCode();
    String adPackageLabel = FunDevice.getAdPackageLabel();
    if (TextUtils.isEmpty(code)) {
      code = FunChannelReader.getTTChannelCode();
    }
    if (TextUtils.isEmpty(code)) {
      code = "00000000";
    }
    return TextUtils.isEmpty(adPackageLabel)
            ? FunAttrConfManager.INSTANCE.getInitConfig().getPackageId() + "." + code
            : FunAttrConfManager.INSTANCE.getInitConfig().getSubChannelId() + "."
                    + adPackageLabel + "." + code;
  }
}
