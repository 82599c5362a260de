package com.facebook;

/**
 * Stand-in for the Facebook SDK: the answer of a GraphRequest.
 */
public final class GraphResponse
{
    private final String error;

    GraphResponse(String error)
    {
        this.error = error;
    }

    /**
     * @return The error message, or null when the request succeeded.
     */
    public String getError()
    {
        return error;
    }
}
