package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK: starts the login activity for result; its OK result signs in to
 * the host's account (see FacebookSdk.setTestAccount).
 */
public final class LoginManager
{
    private static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    private static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance()
    {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
    {
        // Requested permissions are neither checked nor kept: any OK result signs in, while the
        // SDK's token records the permissions the user granted.
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            String userId = FacebookSdk.getTestAccountId();
            if(userId == null) throw new FacebookException("No account to sign in to");
            AccessToken token = new AccessToken(userId);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(userId));
            return new LoginResult(token);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
    {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut()
    {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
