/*
 * Records the callback; no native code runs.
 */
package nativegame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Native game stand-in: the native callback of com.jalvenex.Gateway.AdsGateway. */
@Implements(className = "com.jalvenex.Gateway.AdsGateway")
public class ShadowAdsGateway
{
    @Implementation
    protected static void rewardedVideoDidCompleteRewardedVideo(String couldBeFinished) { NativeGame.record("rewardedVideoDidCompleteRewardedVideo", couldBeFinished); }
}
