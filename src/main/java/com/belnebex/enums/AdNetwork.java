package com.belnebex.enums;

/**
 * The back end names the networks of each queue by these constant names.
 */
public enum AdNetwork
{
    ADMOB,
    ADCOLONY,
    CHARTBOOST,
    FACEBOOKADS,
    APPLOVIN,
    UNITYADS
}
