/*
 * AppLovin adapter held by Mediation. initialize starts the AppLovin SDK with the configured key
 * and creates two full-screen ad objects. These are used by the rewarded-video and interstitial
 * methods, which are only reached once initialize returns true, because Mediation hands out only
 * initialised modules. Each ad type checks its Cfg flag on every call, so a flag changed by a sync
 * turns that type on or off without re-initialising. Rewarded-video progress goes to the
 * AdRewardedVideoIn singleton, while interstitials are loaded and shown with no listener.
 */
package com.belnebex.mediation;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinFullscreenAd;
import com.applovin.sdk.AppLovinSdk;
import com.belnebex.ads.rwvideo.AdRewardedVideoEvents;
import com.belnebex.ads.rwvideo.AdRewardedVideoIn;
import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.BannerSize;
import com.belnebex.enums.RewardedVideoFinishState;

/**
 * The AppLovin network: rewarded video, interstitial and banner, each while its Cfg flag is on.
 */
public class MediationModuleAppLovin implements MediationModule, MediationModuleRewardedVideo, MediationModuleInterstitial, MediationModuleBanner
{
    private static final String TAG = "Mediation.AppLovin";

    private static final AdNetwork NETWORK = AdNetwork.APPLOVIN;

    /**
     * Created in initialize, one object per ad type, and loaded again whenever it is not ready.
     */
    private AppLovinFullscreenAd rewardedVideoAd;
    private AppLovinFullscreenAd interstitialAd;
    /**
     * The last banner created, kept for reuse while the activity stays the same.
     */
    private AppLovinAdView bannerView;

    // (MediationModule)
    @Override
    public boolean initialize() {
        try
        {
            AppLovinSdk.initialize(Cfg.AppLovin_sdkKey, Controller.getAppContext());
            rewardedVideoAd = new AppLovinFullscreenAd();
            interstitialAd = new AppLovinFullscreenAd();
            return true;
        }
        catch (Exception e)
        {
            Logger.exception(TAG, "initialize", e);
            return false;
        }
    }

    // (MediationModuleRewardedVideo)
    @Override
    public void precacheAd() {
        // Skipped when the type is off or an ad is already loaded, so repeated calls do not start
        // a second load.
        if (!Cfg.AppLovin_rewardedVideoEnabled || rewardedVideoAd.isReady())
            return;

        final AdRewardedVideoEvents events = AdRewardedVideoIn.getInstance();
        // The start of caching is reported before load, and the listener reports back only a
        // successful load.
        events.onRewardedVideoAdStartCache(NETWORK);
        rewardedVideoAd.load(new AppLovinFullscreenAd.LoadListener() {
            @Override
            public void adLoaded() {
                events.onRewardedVideoAdLoaded(NETWORK);
            }
        });
    }

    @Override
    public boolean isReadyAd() {
        return Cfg.AppLovin_rewardedVideoEnabled && rewardedVideoAd.isReady();
    }

    @Override
    public boolean playAd() {
        // True means show was called; opening and closing arrive later through the display
        // listener.
        if (!isReadyAd())
            return false;

        final AdRewardedVideoEvents events = AdRewardedVideoIn.getInstance();
        rewardedVideoAd.show(Controller.getAppActivity(), new AppLovinFullscreenAd.DisplayListener() {
            @Override
            public void adDisplayed() {
                events.onRewardedVideoAdOpened(NETWORK);
            }

            @Override
            public void adHidden(boolean watchedToEnd) {
                // only a video watched to the end completes
                events.onRewardedVideoAdClosed(NETWORK, watchedToEnd ? RewardedVideoFinishState.COMPLETED : RewardedVideoFinishState.SKIPPED, watchedToEnd ? 1 : 0, null);
            }
        });
        return true;
    }

    // (MediationModuleInterstitial)
    @Override
    public void precacheInterstitial() {
        if (Cfg.AppLovin_interstitialEnabled && !interstitialAd.isReady())
            interstitialAd.load(null);
    }

    @Override
    public boolean isReadyInterstitial() {
        return Cfg.AppLovin_interstitialEnabled && interstitialAd.isReady();
    }

    @Override
    public boolean showInterstitial() {
        if (!isReadyInterstitial())
            return false;

        // Shown in the current activity with no listener, so nothing hears when it opens or
        // closes.
        interstitialAd.show(Controller.getAppActivity(), null);
        return true;
    }

    // (MediationModuleBanner)
    @Override
    public View getBannerView(Activity activity, BannerSize size) {
        if (!Cfg.AppLovin_bannerEnabled)
            return null;

        // a view belongs to one activity
        if (bannerView == null || bannerView.getContext() != activity)
            bannerView = new AppLovinAdView(size.widthDp, size.heightDp, activity);
        return bannerView;
    }

}
