/*
 * Checks a purchase against a remote verification endpoint, off the main thread. The caller runs
 * the task with four strings in a fixed order: endpoint URL, original developer payload, purchase
 * JSON and signature. Only the JSON and the signature are sent, as the fields of a JSON body. The
 * Boolean result is true only when the server answers HTTP 200 with a body equal to "SUCCESS:"
 * plus a value that getPayloadCrc derives from the original payload.
 */
package com.jalvenex.InAppPurchase;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPVerifyCenter_Verify extends AsyncTask<String, java.lang.Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... data) {
        Boolean result = false;
        try {
            String VERIFY_URL = data[0];
            String ORIGINAL_PAYLOAD = data[1];

            String JSON = data[2];
            String SIGN = data[3];

            // The connection is opened and connected before the body is written, with both
            // timeouts set to 30000 ms.
            HttpURLConnection con = HelperConnection.createHttpURLConnection(VERIFY_URL);
            HelperConnection.setReadAndConnectTimeout(con,30000,30000);
            HelperConnection.setRequestMethod(con, "POST");
            HelperConnection.connect(con);

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("json", JSON);
            jsonRequest.put("sign", SIGN);
            byte[] payload = jsonRequest.toString().getBytes("UTF-8");
            HelperConnection.sendRequest(con, payload);

            if(HelperConnection.getResponseCode(con) == HttpURLConnection.HTTP_OK)
            {
                // The bytes are decoded with the platform default charset, and the comparison is
                // exact, so any extra whitespace or newline in the body gives false.
                String receivedData = new String(HelperConnection.getResponseContent(con));
                result = receivedData.equals("SUCCESS:"+getPayloadCrc(ORIGINAL_PAYLOAD));
            }

            HelperConnection.disconnect(con);

        } catch (JSONException e) {
            InAppPurchase.LOG("Verify: Failed to verifyPurchase: " + e.toString());
            return false;
        } catch (UnsupportedEncodingException e) {
            InAppPurchase.LOG("Verify: Failed to verifyPurchase: " + e.toString());
            return false;
        } catch (Exception e) {
            InAppPurchase.LOG("Verify: Failed to verifyPurchase: " + e.toString());
            return false;
        }

        if(result == false)
            InAppPurchase.LOG("Verify: Failed to verifyPurchase");
        return result;
    }

    /**
     * Deletes every 0, 2, 4, 6, 8, a, c and e, then maps 1→2, 5→7, b→f and d→a. Because the
     * deletions run first, characters produced by the mappings survive. Matching is
     * case-sensitive, so uppercase letters pass through unchanged. Example: "0a1d5b" becomes
     * "1d5b", then "2d5b", "2d7b", "2d7f" and finally "2a7f".
     */
    protected static String getPayloadCrc(String text) {
        String result = text.replace("0", "");
        result = result.replace("2", "");
        result = result.replace("4", "");
        result = result.replace("6", "");
        result = result.replace("8", "");
        result = result.replace("a", "");
        result = result.replace("c", "");
        result = result.replace("e", "");
        result = result.replace("1", "2");
        result = result.replace("5", "7");
        result = result.replace("b", "f");
        result = result.replace("d", "a");
        return result;
    }
}
