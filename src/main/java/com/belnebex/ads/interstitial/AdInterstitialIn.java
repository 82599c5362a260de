/*
 * Interstitial logic behind AdInterstitial. Ticks keep every queued network loading an ad, isReady
 * asks whether any network can show one, and showAd shows from the first that can. Networks are
 * looked up in Mediation on each call. Only networks whose module is initialised and supports
 * interstitials take part, and a change to the queue applies at once.
 */
package com.belnebex.ads.interstitial;

import com.belnebex.core.Cfg;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdNetwork;
import com.belnebex.interfaces.IActivityEvents;
import com.belnebex.interfaces.ITickEvents;
import com.belnebex.mediation.Mediation;
import com.belnebex.mediation.MediationModuleInterstitial;
import com.belnebex.utils.UtilsDateTime;

/**
 * Entry point for interstitials. Ad networks are tried in the order of
 * Cfg.InterstitialAdNetworksQueue.
 */
public class AdInterstitialIn implements IActivityEvents, ITickEvents
{
    private static final String TAG = "Ads.AdInterstitialIn";

    private static AdInterstitialIn sInstance = null;

    public static synchronized AdInterstitialIn getInstance() {
        if (sInstance == null)
            sInstance = new AdInterstitialIn();
        return sInstance;
    }

    private AdInterstitialIn() {
    }

    // (ITickEvents)
    @Override
    public void onExecTickLogic() {
        // With lastSyncCacheTsMs at 0, the elapsed time is the whole epoch, so the first tick
        // precaches at once. With a timeout of 30, later passes would come once 30 seconds have
        // gone by since the last full pass.
        if (UtilsDateTime.getSecondsAfterTsMs(lastSyncCacheTsMs) >= Cfg.InterstitialSyncCacheTimeout)
            precacheAds();
    }

    private long lastSyncCacheTsMs = 0;

    // every queued network with a module precaches; the time is kept only after a full pass
    void precacheAds() {
        try
        {
            // An empty queue returns before the time is stored, so every tick checks again until
            // networks are queued.
            if (Cfg.InterstitialAdNetworksQueue.size() == 0)
                return;

            for (int i = 0; i < Cfg.InterstitialAdNetworksQueue.size(); i++) {
                MediationModuleInterstitial module = Mediation.getInstance().getModuleInterstitial(Cfg.InterstitialAdNetworksQueue.get(i));
                if (module != null)
                    module.precacheInterstitial();
            }

            // Not reached when a module throws, so the next tick repeats the whole pass.
            lastSyncCacheTsMs = UtilsDateTime.getTsMsNow();
        }
        catch (Exception e)
        {
            Logger.exception(TAG, "precacheAds", e);
        }
    }

    boolean isReady() {
        try
        {
            if (Cfg.InterstitialAdNetworksQueue.size() == 0) {
                Logger.debug(TAG, "isReady", "NO! AdNetwork queue is empty");
                return false;
            }

            for (int i = 0; i < Cfg.InterstitialAdNetworksQueue.size(); i++) {
                AdNetwork adNetwork = Cfg.InterstitialAdNetworksQueue.get(i);
                MediationModuleInterstitial module = Mediation.getInstance().getModuleInterstitial(adNetwork);
                // A network counts only if its module exists and has an ad loaded; any single
                // ready network makes the answer true.
                if (module != null && module.isReadyInterstitial()) {
                    Logger.debug(TAG, "isReady", "YES > AdNetwork[" + adNetwork + "]");
                    return true;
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

    // the first network in queue order that shows an ad wins
    boolean showAd() {
        try
        {
            // An empty queue skips the loop and reports failure. A module that returns false lets
            // the next network try.
            for (int i = 0; i < Cfg.InterstitialAdNetworksQueue.size(); i++) {
                AdNetwork adNetwork = Cfg.InterstitialAdNetworksQueue.get(i);
                MediationModuleInterstitial module = Mediation.getInstance().getModuleInterstitial(adNetwork);
                if (module != null && module.showInterstitial()) {
                    Logger.debug(TAG, "showAd", "YES > AdNetwork[" + adNetwork + "]");
                    return true;
                }
            }

            Logger.debug(TAG, "showAd", "Failed to show interstitial Ad");
            return false;
        }
        catch (Exception e)
        {
            Logger.exception(TAG, "showAd", e);
            return false;
        }
    }

}
