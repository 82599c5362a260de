/*
 * Keeps at most one banner view on screen and tracks whether the app wants one. AdBanner flips the
 * wish through startRequests and stopRequests. The tick hook re-adds the view while it is wanted,
 * and the lifecycle hooks drop it. bannerView serves as the "already shown" mark: showBanner does
 * nothing while it is set, and only hideBanner clears it.
 */
package com.belnebex.ads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Logger;
import com.belnebex.interfaces.IActivityEvents;
import com.belnebex.interfaces.ITickEvents;
import com.belnebex.mediation.Mediation;
import com.belnebex.mediation.MediationModuleBanner;

/**
 * While requested, shows the banner of the first network in Cfg.BannerAdNetworksQueue that has
 * one, at the bottom of the current activity. Ticks retry until one is shown.
 */
public class AdBannerIn implements IActivityEvents, ITickEvents
{
    private static final String TAG = "Ads.AdBannerIn";

    private static AdBannerIn sInstance = null;

    public static synchronized AdBannerIn getInstance() {
        if (sInstance == null)
            sInstance = new AdBannerIn();
        return sInstance;
    }

    private AdBannerIn() {
    }

    /**
     * True between startRequests and stopRequests; while it holds, each tick tries to show a
     * banner.
     */
    private boolean requested = false;
    private View bannerView = null;

    void startRequests() {
        requested = true;
        showBanner();
    }

    void stopRequests() {
        requested = false;
        hideBanner();
    }

    // (ITickEvents)
    @Override
    public void onExecTickLogic() {
        if (requested)
            showBanner();
    }

    // (IActivityEvents)
    // The banner leaves an activity that is created or destroyed; ticks put it in the current one.
    @Override
    public void onActivityCreate() {
        hideBanner();
    }

    @Override
    public void onActivityDestroy() {
        hideBanner();
    }

    private void showBanner() {
        try
        {
            Activity activity = Controller.getAppActivity();
            // Returns early when a banner is already up or no activity is current; a later tick
            // tries again.
            if (bannerView != null || activity == null)
                return;

            for (int i = 0; i < Cfg.BannerAdNetworksQueue.size(); i++) {
                MediationModuleBanner module = Mediation.getInstance().getModuleBanner(Cfg.BannerAdNetworksQueue.get(i));
                // A network with no banner module, or whose module gives null, is passed over for
                // the next one in the queue. If none gives a view, bannerView stays null and the
                // next tick retries.
                View view = module == null ? null : module.getBannerView(activity, AdBanner.detectBestBannerSize());
                if (view != null) {
                    activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                    bannerView = view;
                    Logger.debug(TAG, "showBanner", "YES > AdNetwork[" + Cfg.BannerAdNetworksQueue.get(i) + "]");
                    return;
                }
            }
        }
        catch (Exception e)
        {
            Logger.exception(TAG, "showBanner", e);
        }
    }

    private void hideBanner() {
        // The view is taken from whatever parent it has. bannerView is cleared even if the view
        // was already detached, so the next showBanner can add a fresh one.
        if (bannerView != null && bannerView.getParent() != null)
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        bannerView = null;
    }

}
