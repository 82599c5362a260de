package com.facebook;

/**
 * Stand-in for the Facebook SDK: the profile of the signed-in account.
 */
public final class Profile
{
    private static Profile current;
    private final String id;

    public Profile(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public static Profile getCurrentProfile()
    {
        return current;
    }

    public static void setCurrentProfile(Profile profile)
    {
        current = profile;
    }
}
