package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Stand-in for the Play Store's billing service (v3): holds the products the host gives it and
 * the purchases owned; its buy screen answers unpaid (cancelled) unless payNext(true) was called.
 * It has no key, so the signatures it gives are never valid.
 */
public class PlayStoreStandIn extends Service {
    private static final Map<String, String> products = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> owned = new ConcurrentHashMap<>();
    private static boolean pay;
    private static String buySku, buyPayload;
    private static int orders;

    // Registers the service for the billing bind intent and empties the store.
    public static void register(Application app) {
        products.clear();
        owned.clear();
        pay = false;
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        IBinder binder = Robolectric.setupService(PlayStoreStandIn.class).onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", PlayStoreStandIn.class.getName()), binder);
    }

    public static void addProduct(String sku, String priceText, long micros, String currency) throws JSONException {
        products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", sku)
                .put("price", priceText).put("price_amount_micros", micros).put("price_currency_code", currency).toString());
    }

    public static void addOwned(String sku) throws JSONException {
        own(sku, "");
    }

    public static boolean isOwned(String sku) {
        return owned.values().stream().anyMatch(p -> sku.equals(p.optString("productId")));
    }

    public static void payNext(boolean paid) {
        pay = paid;
    }

    // The buy screen: answers the activity's last buy request and gives the result data back.
    public static Intent answerBuy(Activity activity) throws JSONException {
        Intent data = new Intent().putExtra("RESPONSE_CODE", 1);
        int resultCode = Activity.RESULT_CANCELED;
        if (pay) {
            byte[] signature = new byte[256];
            new SecureRandom().nextBytes(signature);
            data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", own(buySku, buyPayload).toString())
                    .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signature, Base64.NO_WRAP));
            resultCode = Activity.RESULT_OK;
            pay = false;
        }
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, data);
        return data;
    }

    private static JSONObject own(String sku, String payload) throws JSONException {
        String token = "token-" + (++orders);
        // The purchase data here always has packageName "app", whereas the real service gives the
        // package name of the app that bought the item.
        JSONObject p = new JSONObject().put("orderId", "GPA.0000-" + orders).put("packageName", "app").put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", payload).put("purchaseToken", token);
        owned.put(token, p);
        return p;
    }

    private static Bundle answer(int responseCode) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", responseCode);
        return b;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
            }

            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<>();
                // This stub takes any number of SKUs and ignores type, whereas the real service
                // accepts at most 20 SKUs in one call.
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    if (products.containsKey(sku)) details.add(products.get(sku));
                }
                Bundle b = answer(0);
                b.putStringArrayList("DETAILS_LIST", details);
                return b;
            }

            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                if (!products.containsKey(sku)) return answer(4);
                if (isOwned(sku)) return answer(7);
                buySku = sku;
                buyPayload = developerPayload;
                Intent buy = new Intent("com.android.vending.billing.PURCHASE").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle b = answer(0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayStoreStandIn.this, 0, buy, PendingIntent.FLAG_IMMUTABLE));
                return b;
            }

            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
                // Type and continuationToken are ignored, so every owned purchase comes back in
                // one answer with no continuation token. The real service pages its results and
                // keeps in-app items and subscriptions apart.
                for (JSONObject p : owned.values()) {
                    data.add(p.toString());
                    // Each purchase gets an empty signature here, whereas the real service returns
                    // a signature for every purchase.
                    signatures.add("");
                }
                Bundle b = answer(0);
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return b;
            }

            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return owned.remove(purchaseToken) != null ? 0 : 8;
            }
        };
    }
}
