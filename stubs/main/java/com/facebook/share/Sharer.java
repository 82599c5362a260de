package com.facebook.share;

/**
 * Stand-in for the Facebook SDK: the share dialog's result type.
 */
public interface Sharer
{
    final class Result
    {
    }
}
