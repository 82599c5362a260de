/*
 * Background task that fetches a developer payload from the server for generatePayload. Its
 * parameters are, in order, the request URL, the product id and the product type. It POSTs
 * productId:productType:secret and returns the response body only when the status is HTTP 200 and
 * the body is at least 30 characters long; in every other case it returns null.
 */
package com.jalvenex.InAppPurchase;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.SecureRandom;

public class IAPVerifyCenter_GetPayload extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {

        String body = null;

        try {
            String requestUrl = params[0];
            String productId = params[1];
            String productType = params[2];

            // Generate non-static
            String secretString = "";
            // Builds a string of 64 random decimal digits from SecureRandom, so each request
            // carries a fresh secret.
            SecureRandom rand = new SecureRandom();
            for (int i = 0; i < 64; i++) {
                secretString += rand.nextInt(10);
            }

            // Request payload from server
            HttpURLConnection connection = HelperConnection.createHttpURLConnection(requestUrl);
            // Setting 15000 for both timeouts bounds how long the blocked caller of
            // generatePayload can wait on the network.
            HelperConnection.setReadAndConnectTimeout(connection, 15000, 15000);
            HelperConnection.setRequestMethod(connection, "POST");
            HelperConnection.connect(connection);

            // For example, product gems_100 of type inapp sends "gems_100:inapp:" followed by the
            // 64 digits, encoded as UTF-8.
            String request = productId + ":" + productType + ":" + secretString;
            HelperConnection.sendRequest(connection, request.getBytes("UTF-8"));

            if( HelperConnection.getResponseCode(connection) == HttpURLConnection.HTTP_OK) {

                // Read content
                String content = new String(HelperConnection.getResponseContent(connection));

                // Responses shorter than 30 characters count as no payload and leave body null,
                // which the caller reports as failure.
                if (content.length() >= 30) {
                    body = content;
                }
            }
            HelperConnection.disconnect(connection);

        } catch (UnsupportedEncodingException e) {
            InAppPurchase.LOG("GetPayload: Cannot generate generatePayload: " + e.toString());
            return null;
        } catch (Exception e) {
            InAppPurchase.LOG("GetPayload: Cannot generate generatePayload: " + e.toString());
            return null;
        }
        if (body == null) {
            InAppPurchase.LOG("GetPayload: Cannot generate generatePayload");
        }
        return body;
    }

}
