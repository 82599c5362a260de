/*
 * Initialises Firebase Analytics by requesting its instance for the shared AppActivity and records
 * success in isSessionStarted, so later calls return early. A null activity or any exception
 * leaves the flag false, so the call can be retried.
 */
package com.jalvenex.Gateway;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;

public class FirebaseGateway {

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
            if (AppActivity.shared() == null) {
                throw new Exception("SharedActivity is NULL");
            }

            FirebaseAnalytics.getInstance(AppActivity.shared());
            isSessionStarted = true;

        } catch (Exception e) {
            isSessionStarted = false;
        }
    }
}
