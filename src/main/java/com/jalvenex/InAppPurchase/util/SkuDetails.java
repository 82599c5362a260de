/*
 * Parses one product listing JSON into fields and formats its price for display. The one-argument
 * constructor assumes item type "inapp". Missing keys become empty strings, and a missing micro
 * amount becomes 0. getFriendlyPrice builds a label from the micro amount and the currency code,
 * falling back to the plain price string when the amount is 0 or formatting fails.
 */
package com.jalvenex.InAppPurchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    /**
     * Holds the item type given to the constructor, separate from mType, which is read from the
     * JSON "type" key.
     */
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    long mPriceAmountMicros;
    String mPriceCurrencyCode;
    String mTitle;
    String mDescription;
    String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Malformed JSON throws JSONException out of the constructor, so no partial object is
        // returned.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");

        try
        {
            mPriceAmountMicros = o.optLong("price_amount_micros",0);
            mPriceCurrencyCode = o.optString("price_currency_code","");
        }
        catch (Exception e)
        {
            mPriceAmountMicros = 0;
            mPriceCurrencyCode = "";
        }
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }

    public String toString() {
        return "SkuDetails:" + mJson;
    }
    public String getFriendlyPrice() {
        String result = "";
        try {

            // A zero amount means it was missing, and throwing here routes to the plain price
            // fallback.
            if(mPriceAmountMicros == 0)
                throw new Exception("Bad amount");

            String priceFormat = "%s";
            if(mPriceCurrencyCode.equals("USD")) {
                priceFormat = "$%s";
            }
            else if(mPriceCurrencyCode.equals("EUR")) {
                priceFormat = "%s\u20ac";
            } else {
                priceFormat = mPriceCurrencyCode + " %s";
            }

            // Micros are millionths of the currency unit: 1990000 gives 1.99 and 1 whole unit.
            float priceTrimmed = mPriceAmountMicros/1000000.0f;
            int priceUnits = (int) (mPriceAmountMicros / 1000000L);

            String priceString = "";

            //Trivial trimming
            if(mPriceAmountMicros % 1000000 == 0 && priceUnits >= 1000)
                priceString = String.format("%d",priceUnits);
            else priceString = String.format("%.2f",priceTrimmed);

            result = String.format(priceFormat,priceString);
        }
        catch (Exception e)
        {
            result = getPrice();
        }

        return result;
    }
}
