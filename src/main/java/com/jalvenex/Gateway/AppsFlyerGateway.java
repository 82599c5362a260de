/*
 * Starts AppsFlyer tracking once and reports in-app purchases to it, running each SDK call on the
 * UI thread while the caller blocks until it finishes. A static flag records whether startup
 * succeeded, and trackInAppPurchase does nothing until it is true. Failures in either method are
 * only logged; both methods return nothing to the caller.
 */
package com.jalvenex.Gateway;

import com.appsflyer.AppsFlyerLib;
import com.jalvenex.AppConfig;
import com.jalvenex.JalvenexLibs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppApplication;

public class AppsFlyerGateway {

    // Session
    private static boolean isSessionStarted = false;

    // AppsFlyer
    public static void startSession(){

        // Protection
        if(isSessionStarted) return;

        // Notify
        JalvenexLibs.LOG("AppsFlyerGateway", "startSession");

        // Protection
        try{
            // All three checks must pass before the SDK is touched; any failure is caught below
            // without a report and the flag stays false, so a later call can try again.
            if(AppApplication.shared() == null) throw new Exception("AppApplication is NULL");
            if(AppActivity.shared() == null) throw new Exception("AppActivity is NULL");
            if(AppConfig.AppsFlyer_devKey == null || AppConfig.AppsFlyer_devKey.equals("")) throw new Exception("AppsFlyer_devKey not defined");

            // Create runnable task
            FutureTask<String> task = new FutureTask<String>(new Callable<String>(){
                @Override
                public String call() throws Exception{

                    // Protection
                    try
                    {
                        // Start tracking
                        AppsFlyerLib.getInstance().init(AppConfig.AppsFlyer_devKey, null, AppApplication.shared());
                        // Initialises with the dev key and no conversion listener, then starts
                        // tracking, both against the application context.
                        AppsFlyerLib.getInstance().startTracking(AppApplication.shared());

                        // Notify
                        AppsFlyerGateway.isSessionStarted = true;

                        // Finished
                        JalvenexLibs.LOG("AppsFlyerGateway", "startSession.OK");
                        // Reached only when both SDK calls returned normally, after the flag was
                        // set.
                        return "OK";
                    }
                    catch(Exception ex)
                    {
                        // Notify
                        AppsFlyerGateway.isSessionStarted = false;

                        // Finished
                        JalvenexLibs.LOG("AppsFlyerGateway", "startSession.Error: " + ex.getLocalizedMessage());
                        // Clearing the flag on failure lets the next startSession call try again.
                        return "FAILED";
                    }
                }
            });

            // Run UI Thread
            AppActivity.shared().runOnUiThread(task);

            // Process
            task.get();
        }
        catch(Exception ex){}
    }

    /**
     * Sends one af_purchase event; both arguments arrive as strings, and the price is reported in
     * dollars.
     */
    public static void trackInAppPurchase(String iapProductId, String iapPrice){

        // Protection
        if(isSessionStarted == false) return;

        // Notify
        JalvenexLibs.LOG("AppsFlyerGateway", "trackInAppPurchase");

        // Protection
        try{

            // Acquire current Activity
            if(AppActivity.shared() == null) throw new Exception("AppActivity is NULL");

            // Create runnable task
            FutureTask<String> task = new FutureTask<String>(new Callable<String>(){

                // Any exception here, including a bad price string, is logged and answered as
                // FAILED, and the caller discards that answer.
                @Override
                public String call() throws Exception{

                    // Protection
                    try{

                        // Injectable parameters
                        float injectablePrice = Float.parseFloat(iapPrice);

                        // Attempt In-App injection
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        // The price string was parsed to a float, e.g. "1.99" gives 1.99f, stored
                        // as revenue; currency is always USD, and the product id goes into
                        // af_content_id.
                        eventValue.put("af_revenue", injectablePrice);
                        eventValue.put("af_currency", "USD");
                        eventValue.put("af_content_id", iapProductId);

                        // Uses the application context, not the activity, when sending the event.
                        AppsFlyerLib.getInstance().trackEvent(AppApplication.shared(), "af_purchase", eventValue);

                        // Finished
                        JalvenexLibs.LOG("AppsFlyerGateway", "trackInAppPurchase.OK");
                        return "OK";
                    }
                    catch (Exception exx){
                        JalvenexLibs.LOG("AppsFlyerGateway", "trackInAppPurchase.Error: " + exx.getLocalizedMessage());
                        return "FAILED";
                    }
                }
            });

            // Run UI Thread
            AppActivity.shared().runOnUiThread(task);

            // Process
            task.get();
        }
        catch(Exception ex){}
    }
}
