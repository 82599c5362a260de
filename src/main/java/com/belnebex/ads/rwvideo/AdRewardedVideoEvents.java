/*
 * Callbacks a rewarded-video module makes, each naming its network: caching started, loaded,
 * failed to load, opened, clicked and closed.
 */
package com.belnebex.ads.rwvideo;

import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;

/**
 * What the rewarded-video modules report.
 */
public interface AdRewardedVideoEvents
{
    void onRewardedVideoAdLoaded(AdNetwork adNetwork);

    void onRewardedVideoAdFailedToLoad(AdNetwork adNetwork, int errCode, String errDesc);

    void onRewardedVideoAdStartCache(AdNetwork adNetwork);

    void onRewardedVideoAdOpened(AdNetwork adNetwork);

    /**
     * The close carries the finish state, rewardExist as a number, and a reward kind that may be
     * null.
     */
    void onRewardedVideoAdClosed(AdNetwork adNetwork, RewardedVideoFinishState finishState, int rewardExist, String rewardKind);

    void onRewardedVideoAdClicked(AdNetwork adNetwork);
}
