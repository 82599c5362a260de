/*
 * Fetches the current user's friends through an asynchronous Graph API request and hands the
 * result to native code as a JSON string. fetchFriends only starts the request, and the callback
 * later passes the result to Gateway.onFetchFriends.
 */
package com.jalvenex.Facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;

public class Friends
{

    /**
     * Friends.fetchFriends
     * @return If request to FacebookSDK was sent.
     */
    public static boolean fetchFriends()
    {
        // LOG
        Facebook.LOG("Friends.fetchFriends");

        // Protection
        try
        {
            // Create parameters
            Bundle permissionsParams = new Bundle();
            // The fields parameter limits each friend entry to these six keys; adding a key here
            // changes the JSON that native code has to parse.
            permissionsParams.putString("fields", "id,name,first_name,last_name,gender,picture");

            // Create request
            GraphRequest.GraphJSONArrayCallback callback = new GraphRequest.GraphJSONArrayCallback()
            {
                @Override
                public void onCompleted(JSONArray array, GraphResponse response)
                {
                    // LOG
                    Facebook.LOG("Friends.fetchFriends.Success");
                    // Starts empty so that a missing array reaches native code as an empty string
                    // rather than as nothing.
                    String content = "";

                    // Process
                    if(array != null)
                    {
                        try
                        {
                            content = array.toString();

                        }
                        catch(Exception ex)
                        {
                            Facebook.LOG("Friends.fetchFriends.Success.Exception: " + ex.getMessage());
                        }
                    }

                    // Callback to native
                    Gateway.onFetchFriends(content);
                }
            };

            // Start request
            GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), callback);
            request.setParameters(permissionsParams);
            // The request is asynchronous, so true below means only that it was dispatched; the
            // friends data arrives later through the callback.
            request.executeAsync();

            // Finished
            return true;
        }
        catch(Exception ex)
        {
            Facebook.LOG("Friends.fetchFriends.Error=" + ex.getLocalizedMessage());
            // A failure while building or dispatching is reported only through this false, because
            // the callback never runs for it.
            return false;
        }
    }
}
