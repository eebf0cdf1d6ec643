/*
 * Stores merchant info as JSON under the "merchantInfo" key through SpUtil using one shared Gson,
 * and reads it back, giving null when nothing or an empty string is stored.
 */
package com.quavora.scrat.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavora.scrat.response.MerchantInfoResponse;
import com.quavora.scrat.utils.SpUtil;

public class PersistManager {
    public static Gson mGson = new Gson();

    public static void saveMerchantInfo(MerchantInfoResponse merchantInfoResponse) {
        String merchantInfoJson = mGson.toJson(merchantInfoResponse);
        SpUtil.save("merchantInfo", merchantInfoJson);
    }

    public static MerchantInfoResponse getMerchantInfo() {
        String merchantInfoJson = SpUtil.findString("merchantInfo");
        if (!TextUtils.isEmpty(merchantInfoJson)) {
            return mGson.fromJson(merchantInfoJson, MerchantInfoResponse.class);
        } else {
            return null;
        }
    }
}
