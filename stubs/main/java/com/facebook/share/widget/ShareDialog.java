package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK: starts the share activity for result with the content's fields
 * as extras.
 */
public final class ShareDialog
{
    private static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    private static final int REQUEST_CODE = 0xFB02;
    private final Activity activity;

    public ShareDialog(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * @return If the content has a link to share.
     */
    public boolean canShow(ShareLinkContent content)
    {
        return content.fields.containsKey("url");
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback)
    {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    public void show(ShareLinkContent content)
    {
        activity.startActivityForResult(new Intent(ACTION_SHARE).putExtras(content.fields), REQUEST_CODE);
    }
}
