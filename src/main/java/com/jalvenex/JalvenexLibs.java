package com.jalvenex;

import android.util.Log;

import com.jalvenex.Facebook.Facebook;

/**
 * Shared log switch and the start of the libraries that run with the application.
 */
public class JalvenexLibs
{
    public static boolean isLogEnabled = true;

    public static void LOG(String _tag, String _message)
    {
        if(isLogEnabled) Log.d(_tag, _message);
    }

    /**
     * To be put on AppApplication.onCreate
     */
    public static void onAppCreate()
    {
        Facebook.onAppCreate();
    }
}
