/*
 * How a rewarded video ended: watched to the end, or not.
 */
package com.belnebex.enums;

public enum RewardedVideoFinishState
{
    COMPLETED,
    SKIPPED
}
