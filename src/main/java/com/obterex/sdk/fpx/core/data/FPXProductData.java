/*
 * Product fields with empty-string defaults, turned by toJson into a flat JSON object.
 */
package com.obterex.sdk.fpx.core.data;

import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

/**
 * 商品信息
 */
public class FPXProductData {
    public String productId = "";
    public String productName = "";
    public String productDesc = "";
    public String price = "";

    public JSONObject toJson() {
        // The keys are string literals that match the field names, so renaming a field does not
        // change the JSON unless its key string is changed too.
        JSONObject json = new JSONObject();
        FunJson.put(json, "productId", productId);
        FunJson.put(json, "productName", productName);
        FunJson.put(json, "productDesc", productDesc);
        FunJson.put(json, "price", price);
        return json;
    }
}
