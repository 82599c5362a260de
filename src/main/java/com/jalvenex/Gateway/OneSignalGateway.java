/*
 * Connects OneSignal push notifications to native code. startSession initialises the SDK with
 * in-focus display suppressed and registers two handlers that route both received and opened
 * notifications through checkDataForDeeplink. That method forwards any deeplink value to native
 * code together with a source tag. getPushUserId answers through the native
 * getPushUserIdDidDetected callback, either with the OneSignal player id or with a status string
 * starting with '#'. Both public methods depend on the isSessionStarted flag, which only a
 * successful startSession sets.
 */
package com.jalvenex.Gateway;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.cocos2dx.cpp.AppApplication;
import org.json.JSONObject;

public class OneSignalGateway {

    private static boolean isSessionStarted = false;

    //
    //--------------------------------------------------------------------
    // PUBLIC METHODS
    //--------------------------------------------------------------------
    //

    public static void startSession()
    {
        if (isSessionStarted) {
            return;
        }

        try {
            if (AppApplication.shared() == null) {
                throw new Exception("SharedApplication is NULL");
            }

            // OSInFocusDisplayOption.None stops OneSignal from showing its own notification while
            // the app is in focus. The handler fields are static initialisers, so they are already
            // set by the time this method runs.
            OneSignal.startInit(AppApplication.shared())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .setNotificationReceivedHandler(receivedHandler)
                .setNotificationOpenedHandler(openedHandler)
                .init();

            isSessionStarted = true;

        } catch (Exception e) {
            isSessionStarted = false;
        }
    }

    public static void getPushUserId()
    {
        if (!isSessionStarted) {
            // Without a started session, native code still gets a reply: the #ServiceNotStarted
            // placeholder instead of an id.
            getPushUserIdDidDetected("#ServiceNotStarted");
            return;
        }

        try {
            // The id arrives through this handler, possibly after getPushUserId has returned. Only
            // playerId is passed on; registrationId is dropped.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String playerId, String registrationId)
                {
                    getPushUserIdDidDetected(playerId);
                }
            });

        } catch (Exception e) {
            getPushUserIdDidDetected("#FailedToDetect");
        }
    }

    //
    //--------------------------------------------------------------------
    // SUPPORT METHODS
    //--------------------------------------------------------------------
    //

    private static OneSignal.NotificationReceivedHandler receivedHandler  = new OneSignal.NotificationReceivedHandler()
    {
        @Override
        public void notificationReceived(OSNotification notification)
        {
            checkDataForDeeplink("push:received", notification);
        }
    };

    private static OneSignal.NotificationOpenedHandler openedHandler = new OneSignal.NotificationOpenedHandler()
    {
        @Override
        public void notificationOpened(OSNotificationOpenResult openResult)
        {
            checkDataForDeeplink("push:opened", openResult.notification);
        }
    };

    private static void checkDataForDeeplink(String fromString, OSNotification notification)
    {
        // Read deeplink from the notification's additional data

        // Read payload data
        JSONObject additionalData = notification.payload.additionalData;
        // Notifications without additional data are ignored, so native code is called only for
        // pushes that carry a deeplink.
        if (additionalData == null) {
            return;
        }

        // Read deeplink data
        String deeplinkValue = additionalData.optString("onesignal:deeplinkValue", null);
        // optString with a null fallback yields null when the deeplink key is absent, which ends
        // processing here.
        if (deeplinkValue == null) {
            return;
        }

        // Send to app
        String fromAppState = fromString + ((notification.isAppInFocus) ? ":appInFocus" : ":appNotInFocus");
        parsePayloadForDeeplinkData(deeplinkValue, fromAppState);
    }

    //
    //--------------------------------------------------------------------
    // NATIVE INTERFACE
    //--------------------------------------------------------------------
    //

    protected static native void parsePayloadForDeeplinkData(String deeplinkValue, String fromAppState);

    protected static native void getPushUserIdDidDetected(String pushUserId);
}
