/*
 * Synchronous bridge from native code to the InAppPurchase store class. Each store call runs as a
 * FutureTask on the shared AppActivity's UI thread, and the calling thread blocks on get() for its
 * String result. Fallback strings cover a missing activity or a failing task: "" for start and
 * price, "0" for the count and "FAILED" for payment. The class also keeps the last transaction id
 * per product, which DevToDevGateway reads when reporting a purchase, and declares native
 * callbacks for purchase success and failure.
 */
package com.jalvenex.InAppPurchase;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.cocos2dx.cpp.AppActivity;

public class Gateway {

    /**
     * Maps each product id to its last transaction id. The map is created lazily on the first set,
     * so reads must handle a null map.
     */
    private static HashMap<String, String> _lastPurchasedOrderIds = null;

    //
    //--------------------------------------------------------------------
    // PUBLIC METHODS
    //--------------------------------------------------------------------
    //

    //
    // start IAP library
    //

    public static String startSession(String productIds)
    {
        // The task itself returns "", so the result is "" whether the store started or the call
        // failed.
        String body = "";

        try {
            if (AppActivity.shared() == null) {
                throw new Exception("SharedActivity is NULL");
            }

            FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>()
            {
                public String call() throws Exception {
                    InAppPurchase.startSession(productIds);
                    return "";
                }
            });

            AppActivity.shared().runOnUiThread(futureResult);
            body = futureResult.get();

        } catch (Exception e) {
        }
        return body;
    }

    //
    // get loaded products count
    //

    public static String getProductsCount(String dummy)
    {
        // The default "0" survives when the activity is missing or the task fails, so a failure
        // looks the same as zero loaded products.
        String body = "0";

        try {
            if (AppActivity.shared() == null) {
                throw new Exception("SharedActivity is NULL");
            }

            FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>()
            {
                public String call() throws Exception {
                    // Concatenating with "" turns the count into the string that crosses back to
                    // native code.
                    return "" + InAppPurchase.getProductsCount();
                }
            });

            AppActivity.shared().runOnUiThread(futureResult);
            body = futureResult.get();

        } catch (Exception e) {
        }
        return body;
    }

    //
    // get product price
    //

    public static String getProductPrice(String productId)
    {
        String body = "";

        try {
            if (AppActivity.shared() == null) {
                throw new Exception("SharedActivity is NULL");
            }

            FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>()
            {
                public String call() throws Exception {
                    return InAppPurchase.getProductPrice(productId);
                }
            });

            AppActivity.shared().runOnUiThread(futureResult);
            body = futureResult.get();

        } catch (Exception e) {
        }
        return body;
    }

    //
    // pay for product
    //

    public static String payForProduct(String productId)
    {
        String body = "";

        try {
            if (AppActivity.shared() == null) {
                throw new Exception("SharedActivity is NULL");
            }

            FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>()
            {
                public String call() throws Exception {
                    boolean isStarted = InAppPurchase.launchPurchaseFlow(productId);
                    // SUCCESS only means launchPurchaseFlow reported that the flow started; the
                    // outcome of the purchase itself is not yet known when this returns.
                    return (isStarted) ? "SUCCESS" : "FAILED";
                }
            });

            AppActivity.shared().runOnUiThread(futureResult);
            body = futureResult.get();

        } catch (Exception e) {
            // Unlike the other wrappers, an exception here yields FAILED rather than the empty
            // default, so native code gets an explicit failure.
            body = "FAILED";
        }
        return body;
    }

    //
    // set last purchase ID
    //

    public static void setLastTransactionId(String productId, String transactionId)
    {
        // Null ids are ignored. A later purchase of the same product overwrites the earlier id, so
        // only the most recent one is kept.
        if (productId == null || transactionId == null) {
            return;
        }
        if (_lastPurchasedOrderIds == null) {
            _lastPurchasedOrderIds = new HashMap<String, String>();
        }

        _lastPurchasedOrderIds.put(productId, transactionId);
    }

    //
    // read last purchase ID
    //

    public static String getLastTransactionId(String productId)
    {
        // Missing data never yields null: a null product gives TrIdNotExists:xxx, and an unknown
        // product gives TrIdNotExists: followed by its id, for example TrIdNotExists:gems_100.
        // Stored values are never null because setLastTransactionId rejects null ids.
        if (productId == null) {
            return "TrIdNotExists:xxx";
        }
        if (_lastPurchasedOrderIds == null || !_lastPurchasedOrderIds.containsKey(productId)) {
            return "TrIdNotExists:" + productId;
        }

        return _lastPurchasedOrderIds.get(productId);
    }

    //
    //--------------------------------------------------------------------
    // NATIVE INTERFACE
    //--------------------------------------------------------------------
    //

    protected static native void notifyPurchaseDidSuccessComplete();

    /**
     * Native entry points for reporting the purchase outcome, declared here and implemented on the
     * native side.
     */
    protected static native void notifyPurchaseDidFailed();
}
