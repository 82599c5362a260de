/*
 * Process-wide mutable configuration held in static fields: version strings, the sync endpoint,
 * per-network credentials and flags, timing values, per-format ad network priority queues and a
 * table of per-event silent timeouts. Other classes read these fields directly, for example
 * AdRewardedVideoIn iterates RewardedVideoAdNetworksQueue and compares against
 * RewardedVideoSyncCacheTimeout. The queues and lists are final references whose contents are
 * changed in place, so any reader sees updates without re-fetching them.
 */
package com.belnebex.core;

import com.belnebex.BelneBex;
import com.belnebex.enums.AdNetwork;

import java.util.HashMap;
import java.util.Vector;

public class Cfg
{
    public static final String kAPI_VERSION = "7.0.4";
    public static final String kCLIENT_VERSION = "7.0.18";
    static String kSYNC_REQUEST_URL = "https://api.adsdk.example/pub";

    private static final String TAG = "Core.Cfg";

    public static String BelneBex_AppId;
    public static String BelneBex_AppSecret;

    public static String Admob_appId;
    public static String Admob_rewardedVideoUnitId;
    public static String Admob_testDeviceId;
    public static String Admob_bannerUnitId;
    public static String Admob_interstitialUnitId;

    public static String AdColony_appId;
    public static String AdColony_rewardedVideoZoneId;
    public static boolean AdColony_testModeEnabled;
    public static String AdColony_interstitialZoneId;

    public static String Chartboost_appId;
    public static String Chartboost_appSignature;
    public static String Chartboost_interstitialPlacementId;
    public static String Chartboost_rewardedVideoPlacementId;

    public static String FacebookAds_bannerPlacementId;
    public static String FacebookAds_interstitialPlacementId;
    public static String FacebookAds_rewardedVideoPlacementId;
    public static String FacebookAds_testDeviceId;

    public static boolean AppLovin_bannerEnabled;
    public static String AppLovin_sdkKey;
    public static boolean AppLovin_interstitialEnabled;
    public static boolean AppLovin_rewardedVideoEnabled;

    public static boolean UnityAds_testModeEnabled;
    public static String UnityAds_appId;
    public static String UnityAds_rewardedVideoZoneId;
    public static String UnityAds_interstitialZoneId;

    public static BelneBex.Orientation AppOrientation;
    public static boolean FixEventsEnabled = false;
    public static int SyncTimeoutDefault = 60;
    public static int SyncTimeoutOnError = 5;
    public static int InterstitialSleepTimeout = 0;
    public static int InterstitialPaceTimeout = 180;
    public static int BannerForcedRefresh = 60;
    /**
     * Measured in seconds: AdRewardedVideoIn compares it with UtilsDateTime.getSecondsAfterTsMs,
     * and only when the elapsed seconds reach this value does it start a new precache pass.
     */
    public static int RewardedVideoSyncCacheTimeout = 5;
    public static int InterstitialSyncCacheTimeout = 5;
    public static int InitAdNetworks_CountPerTick = 0;

    public static int FixEventsStackItemsLimit = 1000;

    /**
     * Vector methods are each synchronized, but a size-then-get loop as used by the ad classes is
     * not one atomic step.
     */
    public static final Vector<AdNetwork> InitAdNetworksQueue = new Vector<AdNetwork>();
    public static final Vector<AdNetwork> BannerAdNetworksQueue = new Vector<AdNetwork>();
    public static final Vector<AdNetwork> InterstitialAdNetworksQueue = new Vector<AdNetwork>();
    /**
     * Order is priority: AdRewardedVideoIn checks readiness and plays in index order, stopping at
     * the first success.
     */
    public static final Vector<AdNetwork> RewardedVideoAdNetworksQueue = new Vector<AdNetwork>();

    public static final HashMap<String, Integer> SilentTimeoutsTable = new HashMap<String, Integer>();

    /**
     * Returns the stored value for eventCode, or 0 when the key is absent; a null stored value
     * fails on unboxing and is caught, also giving 0. With the table holding a code mapped to 30,
     * that code yields 30 and any other yields 0.
     */
    static public int getSilentTimeout(String eventCode) {
        try {
            return !SilentTimeoutsTable.containsKey(eventCode) ? 0 : SilentTimeoutsTable.get(eventCode);
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static final Vector<String> FixEventsCodes_ForcedSync = new Vector<String>();
    public static final Vector<String> FixEventsCodes_Ignore = new Vector<String>();

}
