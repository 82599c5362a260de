package com.facebook;

/**
 * Stand-in for the Facebook SDK: the token of the signed-in account.
 */
public final class AccessToken
{
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId)
    {
        this.userId = userId;
    }

    public String getUserId()
    {
        return userId;
    }

    public static AccessToken getCurrentAccessToken()
    {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token)
    {
        current = token;
    }
}
