/*
 * Singleton that fronts rewarded video ads for the networks listed in
 * Cfg.RewardedVideoAdNetworksQueue, treating the queue's order as priority. Each tick precaches on
 * every network once the sync-cache timeout has elapsed since the last completed pass. isReady and
 * playVideo walk the same queue and stop at the first module that answers yes. playVideo stores
 * the caller's listener before asking modules to play, and the close callback hands that listener
 * exactly one delivery. The remaining lifecycle and ad events are accepted but do nothing here.
 */
package com.belnebex.ads.rwvideo;

import com.belnebex.core.Cfg;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;
import com.belnebex.interfaces.IActivityEvents;
import com.belnebex.interfaces.ITickEvents;
import com.belnebex.mediation.Mediation;
import com.belnebex.mediation.MediationModuleRewardedVideo;
import com.belnebex.utils.UtilsDateTime;

public class AdRewardedVideoIn implements IActivityEvents, ITickEvents, AdRewardedVideoEvents
{
    private static final String TAG = "Ads.AdRewardedVideoIn";

    private static AdRewardedVideoIn sInstance = null;

    public static synchronized AdRewardedVideoIn getInstance() {
        if (sInstance == null)
            sInstance = new AdRewardedVideoIn();
        return sInstance;
    }

    private AdRewardedVideoIn() {
    }

    /**
     * Holds the caller of the current play; null when no play is pending.
     */
    private AdRewardedVideoListener adRewardedVideoListener = null;

    // (ITickEvents)
    @Override
    public void onExecTickLogic() {
        // Because lastSyncCacheTsMs starts at 0, the first tick always precaches; after that, with
        // the default timeout of 5, a new pass runs on the first tick at least 5 seconds after the
        // last completed one.
        if (UtilsDateTime.getSecondsAfterTsMs(lastSyncCacheTsMs) >= Cfg.RewardedVideoSyncCacheTimeout)
            precacheAds();
    }

    // (IActivityEvents)
    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityDestroy() {
    }

    // (AdRewardedVideoEvents)
    @Override
    public void onRewardedVideoAdLoaded(AdNetwork adNetwork) {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(AdNetwork adNetwork, int errCode, String errDesc) {
    }

    @Override
    public void onRewardedVideoAdStartCache(AdNetwork adNetwork) {
    }

    @Override
    public void onRewardedVideoAdOpened(AdNetwork adNetwork) {
    }

    @Override
    public void onRewardedVideoAdClosed(AdNetwork adNetwork, RewardedVideoFinishState finishState, int rewardExist, String rewardKind) {
        if (adRewardedVideoListener == null)
            return;

        // The listener is cleared before its one delivery, so a repeated close callback never
        // reaches the caller twice and a playVideo made from the caller's handler keeps its own.
        AdRewardedVideoListener listener = adRewardedVideoListener;
        adRewardedVideoListener = null;
        listener.onRewardedVideoAdClosed(adNetwork, finishState, rewardExist, rewardKind);
    }

    @Override
    public void onRewardedVideoAdClicked(AdNetwork adNetwork) {
    }

    /**
     * Updated only when precacheAds finishes its loop, so an empty queue or an exception leaves it
     * unchanged and the next tick tries again.
     */
    private long lastSyncCacheTsMs = 0;

    void precacheAds() {
        try
        {
            // Returning here skips the timestamp update, so each tick repeats this cheap check
            // until networks are configured.
            if (Cfg.RewardedVideoAdNetworksQueue.size() == 0)
                return;

            // Networks without a mediation module are skipped rather than treated as errors.
            for (int i = 0; i < Cfg.RewardedVideoAdNetworksQueue.size(); i++) {
                AdNetwork adNetwork = Cfg.RewardedVideoAdNetworksQueue.get(i);
                MediationModuleRewardedVideo module = Mediation.getInstance().getModuleRewardedVideo(adNetwork);
                if (module != null)
                    module.precacheAd();
            }

            // Set after all modules were asked, so a pass cut short by an exception does not delay
            // the retry.
            lastSyncCacheTsMs = UtilsDateTime.getTsMsNow();
        }
        catch (Exception e)
        {
            Logger.exception(TAG, "precacheAds", e);
        }
    }

    /**
     * Returns true at the first queue entry whose module has an ad ready, false for an empty
     * queue, no ready module or any exception.
     */
    boolean isReady() {
        try
        {
            if (Cfg.RewardedVideoAdNetworksQueue.size() == 0) {
                Logger.debug(TAG, "isReady", "NO! AdNetwork queue is empty");
                return false;
            }

            for (int i = 0; i < Cfg.RewardedVideoAdNetworksQueue.size(); i++) {
                AdNetwork adNetwork = Cfg.RewardedVideoAdNetworksQueue.get(i);
                MediationModuleRewardedVideo module = Mediation.getInstance().getModuleRewardedVideo(adNetwork);
                if (module != null) {
                    if (module.isReadyAd()) {
                        Logger.debug(TAG, "isReady", "YES > AdNetwork[" + adNetwork + "]");
                        return true;
                    }
                }
            }
            Logger.debug(TAG, "isReady", "NO");
            return false;
        }
        catch (Exception e)
        {
            Logger.exception(TAG, "isReady", e);
            return false;
        }
    }

    /**
     * Returns true only if some module reported that playback started; the stored listener is kept
     * only in that case and cleared on every false path.
     */
    boolean playVideo(final AdRewardedVideoListener pAdRewardedVideoListener) {
        try
        {
            if (!isReady())
                return false;

            // Set before any playAd call so a close event raised while the ad plays finds the
            // caller's listener.
            adRewardedVideoListener = pAdRewardedVideoListener;

            // Tried in queue order, not only the module that made isReady true, so a
            // higher-priority module that starts playing wins.
            for (int i = 0; i < Cfg.RewardedVideoAdNetworksQueue.size(); i++) {
                AdNetwork adNetwork = Cfg.RewardedVideoAdNetworksQueue.get(i);
                MediationModuleRewardedVideo module = Mediation.getInstance().getModuleRewardedVideo(adNetwork);
                if (module == null)
                    continue;

                if (module.playAd()) {
                    Logger.debug(TAG, "playVideo", "YES > AdNetwork[" + adNetwork + "]");
                    return true;
                }
            }

            // Cleared so a later close from an unrelated ad is not routed to this caller.
            adRewardedVideoListener = null;

            Logger.debug(TAG, "playVideo", "Failed to start play rewarded Ad");
            return false;
        }
        catch (Exception e)
        {
            Logger.exception(TAG, "playVideo", e);
            adRewardedVideoListener = null;
            return false;
        }
    }

}
