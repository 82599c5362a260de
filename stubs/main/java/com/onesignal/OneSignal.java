// Stand-in for the OneSignal push SDK: a push service that assigns this install a player id and
// hands each push to the app's handlers.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler { void notificationReceived(OSNotification notification); }

    public interface NotificationOpenedHandler { void notificationOpened(OSNotificationOpenResult result); }

    public interface IdsAvailableHandler { void idsAvailable(String userId, String registrationId); }

    private static Builder started;
    private static String playerId, registrationId;

    public static Builder startInit(Context context) { return new Builder(); }

    public static class Builder {
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) { return this; }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) { received = handler; return this; }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) { opened = handler; return this; }

        public void init() {
            // The ids stay for the life of the install
            if (playerId == null) {
                playerId = UUID.randomUUID().toString();
                registrationId = UUID.randomUUID().toString();
            }
            started = this;
        }
    }

    public static void idsAvailable(IdsAvailableHandler handler) { handler.idsAvailable(playerId, registrationId); }

    /** The host delivers a push: the received handler runs, then the opened one if the user opened it. */
    public static void deliverPush(JSONObject additionalData, boolean appInFocus, boolean userOpened) {
        Builder app = started;
        if (app == null) return;
        OSNotification notification = new OSNotification(additionalData, appInFocus);
        if (app.received != null) app.received.notificationReceived(notification);
        if (userOpened && app.opened != null) app.opened.notificationOpened(new OSNotificationOpenResult(notification));
    }
}
