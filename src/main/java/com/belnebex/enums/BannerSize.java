/*
 * Banner sizes in dp; AdBanner multiplies by screen density for pixels.
 */
package com.belnebex.enums;

public enum BannerSize
{
    BANNER_320x50(320, 50),
    LEADERBOARD_728x90(728, 90);

    public final int widthDp;
    public final int heightDp;

    BannerSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
