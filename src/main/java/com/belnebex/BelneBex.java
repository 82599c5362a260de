/*
 * Static facade the app calls. setAppIdAndSecret stores the credentials and orientation in Cfg and
 * then creates the Controller from the application context. The four lifecycle hooks pass the
 * activity on to that controller, and the remaining calls go straight to Logger, User and Sync, so
 * setAppIdAndSecret has to come first for the hooks to have any effect.
 */
package com.belnebex;

import android.app.Activity;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.core.Sync;
import com.belnebex.core.User;

import org.json.JSONObject;

/**
 * Public entry point of the SDK. The lifecycle hooks do nothing until setAppIdAndSecret has run.
 */
public class BelneBex
{
    private static final String TAG = "BelneBex";

    /**
     * Landscape is the only choice, and setAppIdAndSecret keeps it in Cfg.AppOrientation.
     */
    public enum Orientation
    {
        LANDSCAPE
    }

    public static void setDebugLog(boolean enabled) {
        Logger.setDebugLog(enabled);
    }

    /**
     * Cfg is filled before the controller is created. The application context is passed rather
     * than the activity, so the activity itself is not handed to the controller here.
     */
    public static void setAppIdAndSecret(Activity activity, String appId, String appSecret, Orientation orientation) {
        Cfg.BelneBex_AppId = appId;
        Cfg.BelneBex_AppSecret = appSecret;
        Cfg.AppOrientation = orientation;
        Controller.initializeInstance(activity.getApplicationContext());
        Controller.getInstance();
    }

    public static void onCreate(Activity activity) {
        if (Controller.isInitialized())
            Controller.getInstance().onActivityCreate(activity);
    }

    public static void onResume(Activity activity) {
        if (Controller.isInitialized())
            Controller.getInstance().onActivityResume(activity);
    }

    public static void onPause(Activity activity) {
        if (Controller.isInitialized())
            Controller.getInstance().onActivityPause(activity);
    }

    public static void onDestroy(Activity activity) {
        if (Controller.isInitialized())
            Controller.getInstance().onActivityDestroy(activity);
    }

    /**
     * Kept in User and sent as customUserId with each later sync.
     */
    public static void setUserCustomId(String customId) {
        User.getInstance().setCustomId(customId);
    }

    public static void fixInAppPurchase(String productId, float revenue, String currency) {
        try
        {
            // Float.valueOf boxes the revenue for JSONObject.put. A NaN or infinite revenue makes
            // put throw, so that call is only logged and no event is recorded.
            Sync.getInstance().fixEvent(new JSONObject().put("code", "InAppPurchase").put("productId", productId)
                    .put("revenue", Float.valueOf(revenue)).put("currency", currency));
        }
        catch (Exception e)
        {
            Logger.exception(TAG, "fixInAppPurchase", e);
        }
    }

}
