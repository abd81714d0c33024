/*
 * Fetches the product list from the platform server through PlatformApi and turns each product
 * object into FPXProductData for a listener. On any failure the listener gets an empty list, so it
 * never receives null.
 */
package com.obterex.sdk.fpx.platform.product;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.platform.api.PlatformApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从平台服务端获取商品列表
 */
public class ProductManager {

    public interface OnProductListListener {
        void onProductList(List<FPXProductData> productDataList);
    }

    private ProductManager() {
    }

    public static ProductManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final ProductManager mInstance = new ProductManager();
    }

    /**
     * 请求失败时回调空列表
     */
    public void getProductList(OnProductListListener listener) {
        PlatformApi.getProductList(result -> {
            List<FPXProductData> productDataList = new ArrayList<>();
            // products is read only when code is 1, so a failed request and an answer without a
            // products array both lead to the empty list.
            JSONArray products = result.code == 1 ? ((JSONObject) result.data).optJSONArray("products") : null;
            if (products == null) {
                FunLog.w("[ProductManager] get product list failed: {0} {1}", result.code, result.msg);
            } else {
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.optJSONObject(i);
                    FPXProductData productData = new FPXProductData();
                    // Missing fields become empty strings, and price stays as the text the server
                    // sent, such as 6.00.
                    productData.productId = product.optString("product_id");
                    productData.productName = product.optString("product_name");
                    productData.productDesc = product.optString("product_desc");
                    productData.price = product.optString("price");
                    productDataList.add(productData);
                }
            }
            listener.onProductList(productDataList);
        });
    }
}
