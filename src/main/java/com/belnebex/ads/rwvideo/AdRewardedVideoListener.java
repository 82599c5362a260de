/*
 * What the app is told when a rewarded video closes: network, finish state and reward.
 */
package com.belnebex.ads.rwvideo;

import com.belnebex.enums.AdNetwork;
import com.belnebex.enums.RewardedVideoFinishState;

public interface AdRewardedVideoListener
{
    void onRewardedVideoAdClosed(AdNetwork adNetwork, RewardedVideoFinishState finishState, int rewardExist, String rewardKind);
}
