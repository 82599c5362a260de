package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK: app events have no receiver here, so nothing is logged.
 */
public final class AppEventsLogger
{
    public static void activateApp(Context context)
    {
    }

    public static void deactivateApp(Context context)
    {
    }
}
