package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK: a successful login, naming the account by its token.
 */
public final class LoginResult
{
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken)
    {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken()
    {
        return accessToken;
    }
}
