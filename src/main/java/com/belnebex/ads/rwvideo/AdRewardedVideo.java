package com.belnebex.ads.rwvideo;

public class AdRewardedVideo
{
    public static boolean isReady() {
        return AdRewardedVideoIn.getInstance().isReady();
    }

    // the listener hears the close of the video that this call starts
    public static boolean playVideo(AdRewardedVideoListener listener) {
        return AdRewardedVideoIn.getInstance().playVideo(listener);
    }

}
