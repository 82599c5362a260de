/*
 * Holds what queryInventoryAsync loads: SKU details and owned purchases, each in a map keyed by
 * SKU. Looking up an unknown SKU gives null or false, and getAllOwnedSkus returns a new list each
 * time.
 */
package com.jalvenex.InAppPurchase.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SKU details and owned purchases loaded from the billing service.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }
    public List<String> getAllOwnedSkus() { return new ArrayList<String>(mPurchaseMap.keySet()); }
    public int getSkuCount() { return mSkuMap.size(); }
}
