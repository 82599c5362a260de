/*
 * Public face of interstitials; both calls hand over to the AdInterstitialIn singleton.
 */
package com.belnebex.ads.interstitial;

public class AdInterstitial
{
    public static boolean isReady() {
        return AdInterstitialIn.getInstance().isReady();
    }

    public static boolean showAd() {
        return AdInterstitialIn.getInstance().showAd();
    }

}
