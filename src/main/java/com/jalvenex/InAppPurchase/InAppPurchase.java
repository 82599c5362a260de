/*
 * Connects the app to in-app billing through one static IabHelper and the last queried Inventory,
 * which every method here shares. startSession stores the product ids, creates the helper and
 * starts setup. When setup succeeds, the inventory is queried and stored for getProductsCount and
 * getProductPrice, and with auto-consume on, each owned purchase is consumed. launchPurchaseFlow
 * needs a helper from an earlier startSession, and the host activity must forward results to
 * onActivityResult. Its listener checks and verifies the purchase, consumes it and reports the
 * outcome to Gateway. onDestroy clears both fields, after which pending callbacks stop at their
 * null checks.
 */
package com.jalvenex.InAppPurchase;

import android.content.Intent;

import com.jalvenex.AppConfig;
import com.jalvenex.JalvenexLibs;
import com.jalvenex.InAppPurchase.util.IabHelper;
import com.jalvenex.InAppPurchase.util.IabResult;
import com.jalvenex.InAppPurchase.util.Inventory;
import com.jalvenex.InAppPurchase.util.Purchase;
import com.jalvenex.InAppPurchase.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class InAppPurchase {
    /**
     * Set in startSession and cleared in onDestroy. Listeners test it for null to notice disposal.
     */
    private static IabHelper _iapHelper;
    /**
     * Stays null until an inventory query succeeds, so the count and price getters return 0 or ""
     * before that.
     */
    private static Inventory _inventory;
    /**
     * Not reassigned in this class, so both owned purchases and new ones are consumed, which keeps
     * items buyable again.
     */
    private static boolean _isAutoConsumePurchases = true;

    /**
     * Product ids passed to the inventory query. An empty startSession argument keeps the previous
     * list.
     */
    private static List<String> ALL_PRODUCTS_IDS = new ArrayList<String>();

    /**
     * Runs when queryInventoryAsync completes. A failure only logs, leaving any earlier inventory
     * in place, and any exception is swallowed.
     */
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {
                InAppPurchase.LOG("onQueryInventoryFinished: Query inventory finished.");

                // Have we been disposed of in the meantime? If so, quit.
                if (_iapHelper == null) return;

                // Is it a failure?
                if (result.isFailure()) {
                    InAppPurchase.LOG("onQueryInventoryFinished:ERROR: Failed to query inventory: " + result);
                    return;
                }

                InAppPurchase.LOG("onQueryInventoryFinished: Query inventory was successful.");

                _inventory = inventory;

                // Consume every owned purchase
                if (_isAutoConsumePurchases) {
                    // A consumption is started for each owned SKU without waiting for it. Outcomes
                    // reach only mConsumeFinishedListener, which just logs them.
                    for (String sku : inventory.getAllOwnedSkus()) {
                        if (_inventory.hasPurchase(sku)) {
                           _iapHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
                        }
                    }
                }
            }
            catch (Exception ex) {

            }
        }
    };


    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            InAppPurchase.LOG("mConsumeFinishedListener: Consumption finished. Purchase: " + purchase + ", result: " + result);
        }
    };

    public static void onCreate()
    {
        LOG("onCreate");
    }

    public static void onDestroy()
    {
        LOG("onDestroy");

        // Errors from dispose are ignored so that both fields are always cleared afterwards.
        try {
            if (_iapHelper != null) _iapHelper.dispose();
        } catch (Exception e) {
        }
        _inventory = null;
        _iapHelper = null;
    }

    /**
     * Returns true only when a helper exists and reports that it handled the result, such as
     * request code 10001 from launchPurchaseFlow. Otherwise the caller gets false.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG("onActivityResult("+requestCode+","+resultCode+","+data);
        try {
            // Pass on the activity result to the helper for handling
            if (_iapHelper == null) return false;
            if (!_iapHelper.handleActivityResult(requestCode, resultCode, data)) {
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public static void startSession(String aRequestIds)
    {
        LOG("startSession ("+aRequestIds+")");

        try {

            // Ids are separated by semicolons, so "a;b;c" gives three ids. A null argument throws
            // inside the try, the catch swallows it, and no helper is created.
            if(!aRequestIds.equals("")) {
                ALL_PRODUCTS_IDS = new ArrayList<String>(Arrays.asList(aRequestIds.split(";")));
                LOG("startSession > Added ALL_PRODUCTS_IDS data. Count="+ALL_PRODUCTS_IDS.size());
            }

            if(ALL_PRODUCTS_IDS.size() == 0)
            {
                LOG("startSession > No ALL_PRODUCTS_IDS data. Exit!");
                return;
            }

            if(AppActivity.shared() == null)
                throw new Exception("SharedActivity is NULL");

            LOG("_iapHelper Create & StartSetup");
            // The key comes from getPublicKey. The helper is usable only after the setup callback
            // below reports success.
            _iapHelper = new IabHelper(AppActivity.shared(), getPublicKey());
            _iapHelper.enableDebugLogging(JalvenexLibs.isLogEnabled, "InAppPurchase:IabHelper");

            _iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    try {
                        LOG("onIabSetupFinished");

                        if (!result.isSuccess()) {
                            // Oh no, there was a problem.
                            LOG("onIabSetupFinished:ERROR: Problem setting up in-app billing: " + result);
                            return;
                        }

                        // Have we been disposed of in the meantime? If so, quit.
                        if (_iapHelper == null) return;

                        LOG("onIabSetupFinished: Successful. Querying inventory.");
                        // The inventory is queried only after a successful setup, with
                        // ALL_PRODUCTS_IDS, so that listing details exist for getProductPrice.
                        _iapHelper.queryInventoryAsync(true, ALL_PRODUCTS_IDS, mGotInventoryListener);
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    //Get skuCount
    public static int getProductsCount()
    {
        LOG("getProductsCount");
        try {
            // Returns 0 both when no inventory exists yet and when an exception occurs.
            if(_inventory == null) return 0;
            int skuCount = _inventory.getSkuCount();
            LOG("getProductsCount. skuCount="+skuCount);
            return skuCount;
        } catch (Exception ex) {
        }
        return 0;
    }
    public static String getProductPrice(String aSku)
    {
        LOG("getProductPrice: " + aSku);
        try {
            // Returns "" when there is no inventory, no details for the SKU, or an error.
            // Otherwise the price is formatted by SkuDetails.getFriendlyPrice.
            if(_inventory == null) return "";
            SkuDetails skuDetails = _inventory.getSkuDetails(aSku);
            if(skuDetails == null) return "";
            return skuDetails.getFriendlyPrice();
        } catch (Exception ex) {
            return "";
        }
    }


    //Purchase process. Generate payload, launch purchase flow. On finish -> verify -> consume
    public static boolean launchPurchaseFlow(final String productId)
    {
        try {
            LOG("launchPurchaseFlow: " + productId);

            if(AppActivity.shared() == null)
                throw new Exception("SharedActivity is NULL");

            // The payload is built from the package name and product id. A null payload stops the
            // flow before anything is launched.
            String payload = IAPVerifyCenter.generatePayload(AppActivity.shared().getPackageName(),productId);
            if(payload == null)
            {
                LOG("launchPurchaseFlow: ERROR: Cannot generate payload");
                return false;
            }
            if (_iapHelper == null)
            {
                LOG("launchPurchaseFlow: ERROR: _iapHelper is null");
                return false;
            }

            // A new listener is built for each call so that it captures productId for recording
            // the transaction.
            IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    if(execOnIabPurchaseFinishedLogic(result,purchase))
                    {
                        // The order id is recorded against the product before success is
                        // announced.
                        Gateway.setLastTransactionId(productId,purchase.getOrderId());
                        Gateway.notifyPurchaseDidSuccessComplete();
                    }
                    else {
                        Gateway.notifyPurchaseDidFailed();
                    }
                }
            };

            // The helper matches request code 10001 when the result arrives in onActivityResult.
            // Returning true means only that the flow was launched; the outcome comes later
            // through the listener.
            _iapHelper.launchPurchaseFlow(AppActivity.shared(), productId, 10001, mPurchaseFinishedListener, payload);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns true only if the helper still exists, the result is a success and
     * verifyDeveloperPayload accepts the purchase. Consumption is started but not awaited, so true
     * does not mean the item has been consumed.
     */
    static boolean execOnIabPurchaseFinishedLogic(IabResult result, Purchase purchase)
    {
        InAppPurchase.LOG("mPurchaseFinishedListener: Purchase finished: " + result + ", purchase: " + purchase);
        if (_iapHelper == null) return false;

        if (result.isFailure()) {
            InAppPurchase.LOG("mPurchaseFinishedListener: Error purchasing: " + result);
            return false;
        }
        else if (!verifyDeveloperPayload(purchase)) {
            InAppPurchase.LOG("mPurchaseFinishedListener: Error purchasing. Authenticity verification failed.");
            return false;
        }

        InAppPurchase.LOG("mPurchaseFinishedListener: Purchase successful.");

        if (_isAutoConsumePurchases) {
            _iapHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }

        return true;
    }

    static boolean verifyDeveloperPayload(Purchase p) {
        InAppPurchase.LOG("verifyDeveloperPayload: " + p.toString());
        return IAPVerifyCenter.verifyPurchase(p);
    }

    /**
     * Joins the three AppConfig key parts, placing GooglePublicKeyJ between each pair.
     */
    private static String getPublicKey() {
        return AppConfig.GooglePublicKey1 + AppConfig.GooglePublicKeyJ +
                AppConfig.GooglePublicKey2 + AppConfig.GooglePublicKeyJ +
                AppConfig.GooglePublicKey3;
    }

    /**
     * Every message goes to JalvenexLibs.LOG under the tag "InAppPurchase".
     */
    protected static void LOG(String aMessage)
    {
        JalvenexLibs.LOG("InAppPurchase",aMessage);
    }
}
