/*
 * Wraps the billing service's remote interface for in-app items. startSetup binds the service and
 * stores it in mService once connected, and every later call goes through that field, so they work
 * only after setup reports success and before dispose. Inventory queries and consumption each run
 * on a new thread and post their listener calls to the main looper through mHandler. A purchase
 * spans two calls: launchPurchaseFlow records the request code and listener, and
 * handleActivityResult, fed from the activity's onActivityResult, matches them, parses the
 * returned purchase and checks its signature against the stored public key. Outcomes are IabResult
 * codes, either the service's own or the negative ones below.
 */
package com.jalvenex.InAppPurchase.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (version 3): setup, inventory, purchase flow
 * with signature check, consumption.
 */
public class IabHelper {
    /**
     * Zero is the only success code: IabResult.isSuccess compares against it, and getResponseCode
     * returns it when no code is given.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own failure codes are negative, which keeps them apart from the service codes
     * used here, 0 and 3.
     */
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * Every service call passes this type, so only in-app items are queried, bought or consumed,
     * never subscriptions.
     */
    static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    Context mContext;
    String mSignatureBase64;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect or dispose. The calls
     * below do not check it, so using them at those times ends in their catch blocks with a
     * failure code.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Bound to the main looper so that results produced on worker threads reach listeners on the
     * main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";

    /**
     * Only one purchase can be pending at a time: a second launchPurchaseFlow overwrites the first
     * one's request code and listener.
     */
    int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context outlives any activity, and both binding and unbinding use it.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    // Binds the billing service and checks that it supports in-app billing v3.
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                int response;
                try {
                    mService = IInAppBillingService.Stub.asInterface(service);
                    // Any exception here becomes the remote-exception code.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                logDebug("Billing v3 support response: " + response);
                // Only code 0 counts as supported. Any other code, the remote-exception one
                // included, reaches the listener with the not-supported message. If the service
                // reconnects, this method runs again and calls the listener again.
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing v3 not supported."));
            }

            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // setPackage makes the intent explicit, which bindService requires from Android 5.0 on.
        intent.setPackage("com.android.vending");
        // False means nothing could be bound. The listener is answered at once with code 3, and
        // onServiceConnected never runs.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        // Unbinds only if setup ran. Nulling each field makes a second dispose do nothing and
        // makes a late handleActivityResult return false.
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    // Loads the owned purchases and, if asked, the details of the SKUs off the main thread;
    // answers on it.
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        // The service calls block, so they run on a fresh thread. The listener still runs on the
        // main thread through the post at the end.
        new Thread(() -> {
            Inventory inv = new Inventory();
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            try {
                String pkg = mContext.getPackageName();
                String token = null;
                // Owned items arrive in pages. The first call passes a null token, and each page's
                // continuation token goes to the next call, until a page returns none or an empty
                // one.
                do {
                    Bundle owned = mService.getPurchases(3, pkg, ITEM_TYPE_INAPP, token);
                    checkResponse(owned, "querying owned items");
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The data and signature lists run in parallel, with entry i of one matching
                    // entry i of the other. Because the map is keyed by SKU, a repeated SKU keeps
                    // its last entry.
                    for (int i = 0; i < data.size(); i++) {
                        Purchase p = new Purchase(data.get(i), signatures.get(i));
                        inv.mPurchaseMap.put(p.getSku(), p);
                    }
                    token = owned.getString("INAPP_CONTINUATION_TOKEN");
                } while (!TextUtils.isEmpty(token));

                // Details are fetched only when asked for and when the list has entries; otherwise
                // the SKU map stays empty.
                if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
                    Bundle query = new Bundle();
                    query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                    Bundle details = mService.getSkuDetails(3, pkg, ITEM_TYPE_INAPP, query);
                    checkResponse(details, "querying SKU details");
                    for (String json : details.getStringArrayList("DETAILS_LIST")) {
                        SkuDetails d = new SkuDetails(ITEM_TYPE_INAPP, json);
                        inv.mSkuMap.put(d.getSku(), d);
                    }
                }
            } catch (IabException e) {
                result = e.getResult();
            } catch (Exception e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
            }
            final IabResult r = result;
            // On any failure the listener gets null rather than the partly filled inventory.
            final Inventory i = r.isSuccess() ? inv : null;
            mHandler.post(() -> listener.onQueryInventoryFinished(r, i));
        }).start();
    }

    // Starts the service's buy intent; the answer comes to handleActivityResult.
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            checkResponse(buy, "getting buy intent");
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // These are stored just before launching so that handleActivityResult can match the
            // reply. A failed buy-intent request throws before this point, leaving any earlier
            // pending purchase as it was.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IabException e) {
            listener.onIabPurchaseFinished(e.getResult(), null);
        } catch (Exception e) {
            // The listener may already be stored when the launch fails, so it is cleared here.
            // Otherwise a later result with the same request code would call it a second time.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e), null);
        }
    }

    /**
     * Returns true when the result belonged to the pending purchase and its listener was called.
     * False lets the caller pass the result on elsewhere.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback so that each purchase is reported only once; a repeated
        // result then returns false.
        mPurchaseListener = null;

        // Null data counts as a bad response. Extras without RESPONSE_CODE count as OK through
        // getResponseCode.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            // Cancellation wins over the service code: RESULT_CANCELED with code 0 is reported as
            // -1005, while RESULT_OK with a nonzero code reports that code.
            if (resultCode == Activity.RESULT_CANCELED) response = IABHELPER_USER_CANCELLED;
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed (result " + resultCode + ")."), null);
            return true;
        }

        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        Purchase purchase;
        try {
            // Any exception from parsing, not only a JSON one, is reported as a bad response with
            // no purchase.
            purchase = new Purchase(purchaseData, signature);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        // Protection
        if (!verifySignature(purchaseData, signature)) {
            logDebug("Purchase signature verification FAILED for sku " + purchase.getSku());
            // The unverified purchase is still handed over, with code -1003, so a listener must
            // judge by the result, not by whether the purchase is null.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    // Consumes the purchase off the main thread; answers on it.
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(() -> {
            IabResult result;
            try {
                // The service's code is passed through unchanged. The token comes from the
                // purchase JSON and is empty if the JSON had none.
                int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
            } catch (Exception e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming: " + e);
            }
            final IabResult r = result;
            mHandler.post(() -> listener.onConsumeFinished(purchase, r));
        }).start();
    }

    // RSA SHA1withRSA signature over the purchase data, checked with the base64 public key.
    boolean verifySignature(String signedData, String signature) {
        try {
            // The key is decoded and built again on every call. Any failure, such as bad base64, a
            // bad key or a null signature, makes the method return false.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(keySpec));
            // getBytes uses the platform charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature check error: " + e);
            return false;
        }
    }

    static void checkResponse(Bundle b, String what) throws IabException {
        int response = getResponseCode(b);
        if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error " + what);
    }

    // The service may give the code as an Integer or a Long; none means OK.
    static int getResponseCode(Bundle b) {
        // A null bundle counts the same as a missing key, so handleActivityResult treats an intent
        // without extras as OK.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }
}
