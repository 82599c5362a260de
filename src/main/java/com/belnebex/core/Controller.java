/*
 * Static hub for the SDK's Android context, the current activity and a once-a-second tick loop.
 * The singleton's constructor, run on the first getInstance call, detects the Google ad id and
 * initializes mediation. Each activity lifecycle call is forwarded in a fixed order to Mediation
 * and the banner, interstitial and rewarded video singletons. Resume starts the tick, which
 * reschedules itself every 1000 ms through a Handler; pause stops it, and destroy stops it only
 * for the current activity.
 */
package com.belnebex.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.belnebex.ads.banner.AdBannerIn;
import com.belnebex.ads.interstitial.AdInterstitialIn;
import com.belnebex.ads.rwvideo.AdRewardedVideoIn;
import com.belnebex.mediation.Mediation;
import com.belnebex.utils.UtilsDateTime;

public class Controller
{
    private static Context appContext;

    /**
     * The first context wins; later calls are ignored even with a different context, and
     * isInitialized reflects only this call, not getInstance.
     */
    public static void initializeInstance(@NonNull Context pAppContext) {
        if (appContext != null)
            return;

        appContext = pAppContext;
    }

    private static Controller sInstance = null;

    public static synchronized Controller getInstance() {
        if (sInstance == null)
            sInstance = new Controller();
        return sInstance;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    private Controller() {
        User.getInstance().detectGoogleAdId();
        Mediation.getInstance().initialize();
    }

    public static Context getAppContext() {
        return appContext;
    }

    // appActivity
    private static Activity appActivity;

    public static Activity getAppActivity() {
        return appActivity;
    }

    // events
    private long tsmsInitialized = UtilsDateTime.getTsMsNow();

    /**
     * The field is set when the singleton is constructed, so this counts from the first
     * getInstance call.
     */
    public float getSecondsSinceInitialized() {
        return UtilsDateTime.getSecondsAfterTsMs(tsmsInitialized);
    }

    /**
     * The activity is stored before forwarding so modules can already read it through
     * getAppActivity.
     */
    public void onActivityCreate(Activity pActivity) {
        appActivity = pActivity;
        Mediation.getInstance().onActivityCreate();
        AdBannerIn.getInstance().onActivityCreate();
        AdInterstitialIn.getInstance().onActivityCreate();
        AdRewardedVideoIn.getInstance().onActivityCreate();
    }

    /**
     * Starting the tick first means one full tick runs synchronously before the modules receive
     * onActivityResume.
     */
    public void onActivityResume(Activity pActivity) {
        startExecTickLogic();
        Mediation.getInstance().onActivityResume();
        AdBannerIn.getInstance().onActivityResume();
        AdInterstitialIn.getInstance().onActivityResume();
        AdRewardedVideoIn.getInstance().onActivityResume();
    }

    public void onActivityPause(Activity pActivity) {
        stopExecTickLogic();
        Mediation.getInstance().onActivityPause();
        AdBannerIn.getInstance().onActivityPause();
        AdInterstitialIn.getInstance().onActivityPause();
        AdRewardedVideoIn.getInstance().onActivityPause();
    }

    public void onActivityDestroy(Activity pActivity) {
        Mediation.getInstance().onActivityDestroy();
        AdBannerIn.getInstance().onActivityDestroy();
        AdInterstitialIn.getInstance().onActivityDestroy();
        AdRewardedVideoIn.getInstance().onActivityDestroy();
        // The tick and the current activity are dropped only if it is the one being destroyed. A
        // newer activity may already have been created and resumed.
        if (appActivity == pActivity) {
            stopExecTickLogic();
            appActivity = null;
        }
    }

    // tick logic
    private Handler tickHandler = null;

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            onExecTickLogic();
        }
    };

    /**
     * Runs a tick at once instead of waiting the first second.
     */
    private void startExecTickLogic() {
        onExecTickLogic();
    }

    // runs one tick on all modules, then schedules the next one a second later
    private void onExecTickLogic() {
        // Removing any pending runnable first keeps a single chain, so a resume while already
        // ticking does not start a second loop.
        stopExecTickLogic();

        Sync.getInstance().onExecTickLogic();
        Mediation.getInstance().onExecTickLogic();
        AdBannerIn.getInstance().onExecTickLogic();
        AdInterstitialIn.getInstance().onExecTickLogic();
        AdRewardedVideoIn.getInstance().onExecTickLogic();

        // new Handler() binds to the calling thread's Looper, so the next tick runs on that same
        // thread; a thread without a Looper makes the constructor throw.
        tickHandler = new Handler();
        tickHandler.postDelayed(tickRunnable, 1000);
    }

    private void stopExecTickLogic() {
        if (tickHandler == null)
            return;

        tickHandler.removeCallbacks(tickRunnable);
        // Null marks that no tick is scheduled, making repeated stops harmless.
        tickHandler = null;
    }

}
