/*
 * Starts Crashlytics crash reporting through Fabric on the UI thread while the caller blocks until
 * it is done. A static flag marks success, so calls after a successful start return at once while
 * a failed start can be retried.
 */
package com.jalvenex.Gateway;

import com.crashlytics.android.Crashlytics;
import com.jalvenex.AppConfig;
import com.jalvenex.JalvenexLibs;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.cocos2dx.cpp.AppActivity;

public class CrashlyticsGateway {

    // Session
    private static boolean isSessionStarted = false;

    // Crashlytics
    public static void startSession(){

        // Protection
        if(isSessionStarted) return;

        // Notify
        JalvenexLibs.LOG("CrashlyticsGateway", "startSession");

        // Protection
        try{
            if(AppActivity.shared() == null) throw new Exception("AppActivity is NULL");
            // The start is refused when the configured API key is null or empty; Fabric.with below
            // receives only the activity and a new Crashlytics instance.
            if(AppConfig.Fabric_apiKey == null || AppConfig.Fabric_apiKey.equals("")) throw new Exception("Fabric_apiKey not defined");

            // Create runnable task
            FutureTask<String> task = new FutureTask<String>(new Callable<String>(){
                @Override
                public String call() throws Exception{

                    // Protection
                    try
                    {
                        // Start tracking
                        Fabric.with(AppActivity.shared(), new Crashlytics());

                        // Notify
                        CrashlyticsGateway.isSessionStarted = true;

                        // Finished
                        JalvenexLibs.LOG("CrashlyticsGateway", "startSession.OK");
                        return "OK";
                    }
                    catch(Exception ex)
                    {
                        // Notify
                        CrashlyticsGateway.isSessionStarted = false;

                        // Finished
                        JalvenexLibs.LOG("CrashlyticsGateway", "startSession.Error: " + ex.getLocalizedMessage());
                        // The flag is cleared on failure, and the caller still sees no error
                        // because startSession returns nothing and the outer catch is empty.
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
