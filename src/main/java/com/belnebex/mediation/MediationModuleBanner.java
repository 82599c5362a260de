package com.belnebex.mediation;

import android.app.Activity;
import android.view.View;

import com.belnebex.enums.BannerSize;

public interface MediationModuleBanner
{
    // a banner view of that size for the activity, or null when none can be shown
    View getBannerView(Activity activity, BannerSize size);
}
