package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id: one random id a process, ad tracking not
 * limited. Like the service, it refuses the main thread.
 */
public class AdvertisingIdClient
{
    private static final String ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Advertising id read on the main thread");
        return new Info();
    }

    public static class Info
    {
        public String getId() {
            return ID;
        }

        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
