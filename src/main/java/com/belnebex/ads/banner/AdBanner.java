/*
 * Public banner controls: start and stop go to the AdBannerIn singleton, and two helpers pick a
 * size from the system display metrics and turn its height into pixels.
 */
package com.belnebex.ads.banner;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.belnebex.enums.BannerSize;

public class AdBanner
{
    public static void startRequestAndShowBanner() {
        AdBannerIn.getInstance().startRequests();
    }

    public static void stopRequestsAndHideBanner() {
        AdBannerIn.getInstance().stopRequests();
    }

    // the leaderboard where the screen is at least 728dp wide, else the standard banner
    public static BannerSize detectBestBannerSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels / metrics.density >= BannerSize.LEADERBOARD_728x90.widthDp ? BannerSize.LEADERBOARD_728x90 : BannerSize.BANNER_320x50;
    }

    public static int getBannerHeightPx(BannerSize size) {
        // Height in dp times density, rounded: 50 dp at density 2.0 gives 100 px, and 90 dp at 1.5
        // gives 135 px.
        return Math.round(size.heightDp * Resources.getSystem().getDisplayMetrics().density);
    }

}
