package com.belnebex.mediation;

public interface MediationModuleRewardedVideo
{
    void precacheAd();

    boolean isReadyAd();

    // true when the video started; its close is reported to AdRewardedVideoIn
    boolean playAd();
}
