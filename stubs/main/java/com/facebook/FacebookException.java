package com.facebook;

/**
 * Stand-in for the Facebook SDK: an error of a login, share or request.
 */
public class FacebookException extends RuntimeException
{
    public FacebookException(String message)
    {
        super(message);
    }
}
