/*
 * Talks to a store verification server in two steps. Before a purchase, generatePayload asks the
 * init endpoint for a developer payload for a product. Afterwards, verifyPurchase posts that
 * payload, the purchase JSON and its signature to the verify endpoint. Both start an AsyncTask and
 * block on its get() for the result, and both turn any exception into a neutral result: a null
 * payload or a false verification.
 */
package com.jalvenex.InAppPurchase;

import android.util.Base64;

import com.jalvenex.InAppPurchase.util.Purchase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class IAPVerifyCenter {

    static String REQUEST_URL_INIT    = "https://dev.gamestudio.example/store/directVerifyProduct?step=init";
    static String REQUEST_URL_CONFIRM = "https://dev.gamestudio.example/store/directVerifyProduct?step=verify";


    //
    //--------------------------------------------------------------------
    // PUBLIC METHODS
    //--------------------------------------------------------------------
    //

    //
    // generate payload
    //

    public static String generatePayload(String productId, String productType)
    {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // The build query parameter is the local time to the second followed by a random
            // number from 0 to 999998, so two requests rarely share a URL.
            String build = dateFormat.format(new Date()) + "-" + String.valueOf(new Random().nextInt(999999));
            String requestUrl = REQUEST_URL_INIT + "&build=" + build;

            IAPVerifyCenter_GetPayload payloadObject = new IAPVerifyCenter_GetPayload();
            payloadObject.execute(requestUrl, productId, productType);
            String payload = payloadObject.get();

            // An empty payload is reported as null, giving callers a single failure value; a null
            // from the task passes through unchanged.
            return (payload != null && payload.equals("")) ? null : payload;

        } catch (CancellationException e) {
        } catch (ExecutionException e) {
        } catch (InterruptedException e) {
        } catch (Exception e) {
        }
        return null;
    }

    //
    //  verify purchase
    //

    public static boolean verifyPurchase(Purchase purchase)
    {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String build = dateFormat.format(new Date()) + "-" + String.valueOf(new Random().nextInt(999999));
            String requestUrl = REQUEST_URL_CONFIRM + "&build=" + build;

            // send purchase data to the verification server
            String payload = purchase.getDeveloperPayload();
            // Base64.DEFAULT inserts line breaks into its output, so the server receives
            // line-wrapped Base64 for both the JSON and the signature.
            String base64data = base64encode(purchase.getOriginalJson());
            String base64signature = base64encode(purchase.getSignature());

            IAPVerifyCenter_Verify verifyObject = new IAPVerifyCenter_Verify();
            verifyObject.execute(requestUrl, payload, base64data, base64signature);
            // get() blocks the caller until the verification task completes and returns its
            // boolean.
            boolean result = verifyObject.get();

            return result;

        } catch (CancellationException e) {
        } catch (ExecutionException e) {
        } catch (InterruptedException e) {
        } catch (Exception e) {
        }
        return false;
    }

    //
    //--------------------------------------------------------------------
    // SUPPORT METHODS
    //--------------------------------------------------------------------
    //

    protected static String base64encode(String data) {
        try {
            // Encodes the bytes of data in the platform default charset. A null argument throws
            // inside the try and yields "".
            byte[] encodedBytes = Base64.encode(data.getBytes(), Base64.DEFAULT);
            return new String(encodedBytes);
        } catch (Exception e) {}
        return "";
    }

}
