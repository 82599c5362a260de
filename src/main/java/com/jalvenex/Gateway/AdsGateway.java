/*
 * Connects native code to the BelneBex ad SDK: a session flag gates the lifecycle forwarding
 * methods, and execute runs the named ad action on the UI thread while the caller blocks until it
 * finishes. Rewarded video completion arrives later and separately through the native
 * rewardedVideoDidCompleteRewardedVideo callback. Until startSession has run, the lifecycle
 * methods do nothing.
 */
package com.jalvenex.Gateway;

import com.belnebex.BelneBex;
import com.belnebex.ads.banner.AdBanner;
import com.belnebex.ads.interstitial.AdInterstitial;
import com.belnebex.ads.rwvideo.AdRewardedVideo;
import com.belnebex.ads.rwvideo.AdRewardedVideoListener;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;
import com.jalvenex.AppConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.cocos2dx.cpp.AppActivity;

/**
 * Bridge from native code to the BelneBex ad SDK. Native code calls everything through execute,
 * which answers with the strings "YES" or "NO".
 */
public class AdsGateway{

    // Native callback to Cocos
    public static native void rewardedVideoDidCompleteRewardedVideo(String couldBeFinished);

    // Session
    private static boolean isSessionStarted = false;

    // BelneBex
    public static void startSession(){

        // Protection
        if(isSessionStarted) return;
        // Without an activity the session stays unstarted, so a later call can still start it.
        if(AppActivity.shared() == null) return;

        // Define Log messages
        BelneBex.setDebugLog(true);

        // Define-secure app for targeted ads
        BelneBex.setAppIdAndSecret(AppActivity.shared(), AppConfig.BelneBex_appId, AppConfig.BelneBex_appSecret, BelneBex.Orientation.LANDSCAPE);

        // Notify
        isSessionStarted = true;

        // Notify to BelneBex
        onCreate();
        // The flag is set before these two calls because onCreate and onResume return early while
        // it is false; this way a late start still delivers both events to BelneBex.
        onResume();
    }

    /**
     * Each lifecycle method forwards to BelneBex only after startSession has set the flag; before
     * that it returns at once.
     */
    public static void onCreate(){

        // Process
        if(isSessionStarted == false) return;

        // Notify BelneBex
        BelneBex.onCreate(AppActivity.shared());
    }

    public static void onResume(){

        // Process
        if(isSessionStarted == false) return;

        // Notify BelneBex
        BelneBex.onResume(AppActivity.shared());
    }

    public static void onPause(){

        // Process
        if(isSessionStarted == false) return;

        // Notify BelneBex
        BelneBex.onPause(AppActivity.shared());
    }

    public static void onDestroy(){

        // Process
        if(isSessionStarted == false) return;

        // Notify BelneBex
        BelneBex.onDestroy(AppActivity.shared());
    }

    // Entry point
    public static String execute(final String methodName, final String arg1, final String arg2){

        // Protecion
        try
        {
            if(AppActivity.shared() == null) throw new Exception("SharedActivity is NULL");

            // Create runnable task
            FutureTask<String> task = new FutureTask<String>(new Callable<String>(){
                // Runs on the UI thread; an exception escaping it surfaces from task.get and the
                // outer catch answers NO.
                @Override
                public String call() throws Exception{

                    // Default answer, kept for unknown method names and for a purchase whose
                    // revenue fails to parse.
                    String result = "NO";

                    switch (methodName)
                    {
                        // BelneBex Session
                        case "startSession":
                            AdsGateway.startSession();
                            result= "YES";
                            break;

                        // BelneBex Banners
                        case "banner_startRequestsAndShowIt":
                            AdBanner.startRequestAndShowBanner();
                            result= "YES";
                            break;

                        case "banner_stopRequestsAndHideIt":
                            AdBanner.stopRequestsAndHideBanner();
                            result= "YES";
                            break;

                        case "banner_getHeight":
                            // Answers a number rather than YES or NO: the pixel height of the size
                            // detectBestBannerSize picks, e.g. a 150-pixel banner gives "150".
                            result= String.valueOf(AdBanner.getBannerHeightPx(AdBanner.detectBestBannerSize()));
                            break;

                        // BelneBex Interstitial
                        case "interstitial_isReady":
                            result= AdInterstitial.isReady() ? "YES" : "NO";
                            break;

                        case "interstitial_showAdIfReady":
                            result= AdInterstitial.showAd() ? "YES" : "NO";
                            break;

                        // Rewarded Videos
                        case "rewardedVideo_isReady":
                            result= AdRewardedVideo.isReady() ? "YES" : "NO";
                            break;

                        case "rewardedVideo_play":
                            // Invoked when the video closes, after execute has returned; native
                            // code gets YES only for a COMPLETED finish state, and the network and
                            // reward arguments are not forwarded.
                            AdRewardedVideoListener listener = new AdRewardedVideoListener()
                            {
                                @Override
                                public void onRewardedVideoAdClosed(AdNetwork network, RewardedVideoFinishState finish, int rewardExist, String rewardKind)
                                {
                                    // Notify CPP
                                    rewardedVideoDidCompleteRewardedVideo(finish == RewardedVideoFinishState.COMPLETED ? "YES" : "NO");
                                }
                            };
                            // This YES only means playVideo accepted the request; whether the
                            // reward was earned comes later through the listener.
                            result = AdRewardedVideo.playVideo(listener) ? "YES" : "NO";
                            break;

                        case "setUserId":
                            // arg1 becomes the custom user id; arg2 is not read.
                            BelneBex.setUserCustomId(arg1);
                            result= "YES";
                            break;

                        case "fixInAppPurchase":

                            try
                            {
                                // The revenue must be a decimal string, e.g. "0.99" becomes 0.99f;
                                // a null or unparsable value throws, is swallowed here and the
                                // answer stays NO.
                                Float dolarRevenue = Float.valueOf(arg2);
                                // Revenue is always tagged as US dollars, and arg1 is passed as
                                // the first argument of fixInAppPurchase.
                                BelneBex.fixInAppPurchase(arg1, dolarRevenue, "USD");
                                result= "YES";
                            }
                            catch(Exception ignored){};
                            break;
                    }

                    return result;
                }
            });

            // Run UI Thread
            AppActivity.shared().runOnUiThread(task);

            // Process
            return task.get();

        }
        catch(Exception ex){
            // Also the answer when there is no activity, in which case nothing runs.
            return "NO";
        }
    }
}
