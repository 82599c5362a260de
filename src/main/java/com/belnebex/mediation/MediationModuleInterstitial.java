/*
 * Interstitial part of a network module: preload, readiness check and show.
 */
package com.belnebex.mediation;

public interface MediationModuleInterstitial
{
    void precacheInterstitial();

    boolean isReadyInterstitial();

    boolean showInterstitial();
}
