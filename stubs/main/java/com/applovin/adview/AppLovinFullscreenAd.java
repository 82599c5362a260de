package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AppLovin's full-screen ads (interstitial, rewarded video): an ad loads at once when
 * asked; a shown one is watched to the end unless a test called userSkipsNextVideo(). As on a
 * device, the user closes it later: display and close reach the listener through the main thread.
 */
public class AppLovinFullscreenAd
{
    public interface LoadListener
    {
        void adLoaded();
    }

    public interface DisplayListener
    {
        void adDisplayed();

        void adHidden(boolean watchedToEnd);
    }

    private static boolean skipNext = false;

    public static void userSkipsNextVideo() {
        skipNext = true;
    }

    private boolean loaded = false;

    public void load(LoadListener listener) {
        loaded = true;
        if (listener != null)
            listener.adLoaded();
    }

    public boolean isReady() {
        return loaded;
    }

    // an ad is shown once
    public void show(Activity activity, final DisplayListener listener) {
        if (!loaded || activity == null)
            throw new IllegalStateException("No ad loaded or no activity");

        loaded = false;
        final boolean watchedToEnd = !skipNext;
        skipNext = false;
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.adDisplayed();
                    listener.adHidden(watchedToEnd);
                }
            });
    }
}
