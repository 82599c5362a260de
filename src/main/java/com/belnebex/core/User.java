package com.belnebex.core;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The ids that Sync sends: the Google advertising id and the app's own custom id.
 */
public class User
{
    private static final String TAG = "Core.User";

    private static User sInstance = null;

    public static synchronized User getInstance() {
        if (sInstance == null)
            sInstance = new User();
        return sInstance;
    }

    private User() {
    }

    private volatile String googleAdId = null;
    private volatile boolean limitAdTracking = false;
    private volatile String customId = null;

    /**
     * Google Play services refuses the main thread, so the id is read on a thread of its own.
     */
    public void detectGoogleAdId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(Controller.getAppContext());
                    limitAdTracking = info.isLimitAdTrackingEnabled();
                    googleAdId = info.getId();
                    Logger.debug(TAG, "detectGoogleAdId", googleAdId);
                }
                catch (Exception e)
                {
                    Logger.exception(TAG, "detectGoogleAdId", e);
                }
            }
        }).start();
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public void setCustomId(String pCustomId) {
        customId = pCustomId;
    }

    public String getCustomId() {
        return customId;
    }

}
