package com.jalvenex.Facebook;

import android.content.Intent;

import com.jalvenex.JalvenexLibs;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppApplication;

/**
 * Static holder for Facebook SDK state shared by the other classes in this package. Every
 * lifecycle hook does nothing until onAppCreate succeeds.
 */
public class Facebook
{
    protected static boolean _isLaunched = false;
    /**
     * Login and Share register their callbacks on this. It stays null if onAppCreate never ran or
     * failed before creating it.
     */
    protected static CallbackManager _callbackManager;

    /**
     *
     * @return Library is launched.
     */
    public static boolean isLaunched(){
        return _isLaunched;
    }

    /**
     * To be put on AppApplication.onCreate
     */
    public static void onAppCreate(){

        // Protection
        try{
            if(AppApplication.shared() == null) return;

            // Start session and callback manager
            FacebookSdk.sdkInitialize(AppApplication.shared());
            _callbackManager = CallbackManager.Factory.create();
            // Set only after both SDK init and callback manager creation succeed, so _isLaunched
            // being true means _callbackManager is set.
            _isLaunched = true;
        }
        catch(Exception ignored)
        {
            // Any exception leaves the library disabled instead of propagating into application
            // startup.
            _isLaunched = false;
        }
    }

    /**
     * To be put on AppActivity.onCreate
     */
    public static void onCreate(){
    }

    /**
     * To be put on AppActivity.onResume
     */
    public static void onResume(){

        // Process
        if(!_isLaunched) return;

        // Protection
        try {
            if (AppApplication.shared() == null) return;

            // Notify Facebook
            AppEventsLogger.activateApp(AppActivity.shared());
        }
        catch(Exception ignored){};
    }

    /**
     * To be put on AppActivity.onPause
     */
    public static void onPause(){

        // Process
        if(!_isLaunched) return;

        // Protection
        try {
            if (AppApplication.shared() == null) return;

            // Notify Facebook
            AppEventsLogger.deactivateApp(AppActivity.shared());
        }
        catch(Exception ignored){};
    }

    /**
     * To be put on AppActivity.onDestroy
     */
    public static void onDestroy(){
    }

    /**
     * To be put on AppActivity.onActivityResult
     * @param requestCode
     * @param resultCode
     * @param intent
     * @return If event is consumed.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent intent){

        // Process
        if(!_isLaunched) return false;

        // Protection
        if(_callbackManager == null) return false;

        // Pass onActivityResult to session manager
        try
        {
            // Forwarding the result lets login and share callbacks fire. The method still returns
            // false, so callers never treat the event as consumed.
            _callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
        catch(Exception ignored){};

        // Finished
        return false;
    }

    protected static void LOG(String _message)
    {
        // Tags every message from this package with "Facebook".
        JalvenexLibs.LOG("Facebook", _message);
    }
}
