package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin ad SDK's start: the ad service takes any non-empty SDK key.
 */
public class AppLovinSdk
{
    public static void initialize(String sdkKey, Context context) {
        if (sdkKey == null || sdkKey.isEmpty() || context == null)
            throw new IllegalArgumentException("AppLovin needs an SDK key and a context");
    }
}
