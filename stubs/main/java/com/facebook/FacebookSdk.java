package com.facebook;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK: holds the account the host signs in with.
 */
public final class FacebookSdk
{
    static JSONObject profile;
    static JSONArray friends;

    public static void sdkInitialize(Context context)
    {
        // Nothing to set up: the stand-in keeps its state in memory
    }

    /**
     * Host call: the account the login activity signs in to, with its friends.
     */
    public static void setTestAccount(JSONObject profile, JSONArray friends)
    {
        FacebookSdk.profile = profile;
        FacebookSdk.friends = friends;
    }

    /**
     * @return Id of the host's account, or null when none was given.
     */
    public static String getTestAccountId()
    {
        return profile == null ? null : profile.optString("id", null);
    }
}
