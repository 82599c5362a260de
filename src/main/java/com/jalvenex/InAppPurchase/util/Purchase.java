/*
 * Parses one purchase's JSON from the billing service into its order id, SKU, developer payload
 * and token. The raw JSON and signature are kept unchanged, because verifySignature checks the
 * signature against that exact text. Invalid JSON throws JSONException, and a missing field
 * becomes an empty string through optString, never null.
 */
package com.jalvenex.InAppPurchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it: its JSON and signature.
 */
public class Purchase {
    String mOrderId;
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        // This token is what consumeAsync sends to the service.
        mToken = o.optString("purchaseToken");
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    public String toString() {
        return "Purchase:" + mOriginalJson;
    }
}
