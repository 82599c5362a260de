/*
 * Requests the logged-in user's own profile through an asynchronous Graph API request and passes
 * it to native code as a JSON string via Gateway.onRequestProfileMe. It mirrors
 * Friends.fetchFriends, differing in the request type and in asking for the email field.
 */
package com.jalvenex.Facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

public class UserProfile
{

    /**
     * requestProfile
     * @return If method was sent to SDK, native functions will be callback.
     */
    public static boolean requestProfileMe()
    {
        // LOG
        Facebook.LOG("UserProfile.requestProfileMe");

        // Protection
        try
        {
            // Create parameters
            Bundle permissionsParams = new Bundle();
            // Seven fields are requested; email is in this list but not in the friends request.
            permissionsParams.putString("fields", "id,email,name,first_name,last_name,gender,picture");

            // Create request
            GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback()
            {
                @Override
                public void onCompleted(JSONObject jsonObject, GraphResponse response)
                {
                    // LOG
                    Facebook.LOG("UserProfile.requestProfileMe.Success");
                    // Starts empty so that a null object reaches native code as an empty string
                    // rather than as nothing.
                    String content = "";

                    // Process
                    if(jsonObject != null)
                    {
                        try
                        {
                            content = jsonObject.toString();

                        }
                        catch(Exception ex)
                        {
                            Facebook.LOG("UserProfile.requestProfileMe.Success.Exception: " + ex.getMessage());
                        }
                    }

                    // Callback to native
                    Gateway.onRequestProfileMe(content);
                }
            };

            // Start request
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), callback);
            request.setParameters(permissionsParams);
            // Asynchronous: the true below says only that the request was sent, not that the
            // profile arrived.
            request.executeAsync();

            // Finished
            return true;
        }
        catch(Exception ex)
        {
            Facebook.LOG("UserProfile.requestProfileMe.Error=" + ex.getLocalizedMessage());
            // On this path the callback never runs, so native code gets no onRequestProfileMe
            // call.
            return false;
        }
    }
}
