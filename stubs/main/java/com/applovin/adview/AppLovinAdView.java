/*
 * Draws no ad, unlike AppLovin's view, which shows one.
 */
package com.applovin.adview;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for AppLovin's banner view: a plain view of the banner's size.
 */
public class AppLovinAdView extends View
{
    private final int widthPx;
    private final int heightPx;

    public AppLovinAdView(int widthDp, int heightDp, Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        widthPx = Math.round(widthDp * density);
        heightPx = Math.round(heightDp * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthPx, heightPx);
    }
}
