// Stand-in for OneSignal's notification: its payload and whether the app was in focus.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {

    public static class Payload {
        public JSONObject additionalData;
    }

    public final Payload payload = new Payload();
    public final boolean isAppInFocus;

    OSNotification(JSONObject additionalData, boolean appInFocus) {
        payload.additionalData = additionalData;
        isAppInFocus = appInFocus;
    }
}
