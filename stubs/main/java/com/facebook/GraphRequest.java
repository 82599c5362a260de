package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK: answers profile and friends requests from the host's account
 * (see FacebookSdk.setTestAccount), with the requested "fields" only, on the main thread.
 */
public final class GraphRequest
{
    public interface GraphJSONObjectCallback
    {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback
    {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback meCallback, GraphJSONArrayCallback friendsCallback)
    {
        this.token = token;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback)
    {
        return new GraphRequest(token, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback)
    {
        return new GraphRequest(token, null, callback);
    }

    public void setParameters(Bundle parameters)
    {
        this.parameters = parameters;
    }

    public void executeAsync()
    {
        // The answer is built in memory and posted to the main looper, so the callback runs only
        // once that looper is idled. The SDK makes an HTTP request on a background thread instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            JSONArray friends = null;
            String error = null;
            try
            {
                // The token must be the one of the host's account
                if(token == null || !token.getUserId().equals(FacebookSdk.getTestAccountId())) throw new FacebookException("Invalid access token");
                String fields = parameters.getString("fields");
                if(meCallback != null) me = pick(FacebookSdk.profile, fields);
                else
                {
                    JSONArray list = new JSONArray();
                    for(int i = 0; i < FacebookSdk.friends.length(); i++) list.put(pick(FacebookSdk.friends.getJSONObject(i), fields));
                    friends = list;
                }
            }
            catch(FacebookException | JSONException ex)
            {
                error = ex.getMessage();
            }
            GraphResponse response = new GraphResponse(error);
            if(meCallback != null) meCallback.onCompleted(me, response);
            else friendsCallback.onCompleted(friends, response);
        });
    }

    private static JSONObject pick(JSONObject source, String fields) throws JSONException
    {
        // Without a "fields" parameter the whole stored object comes back, unlike the Graph API,
        // which then answers with its default fields only.
        if(fields == null) return source;
        JSONObject result = new JSONObject();
        for(String field : fields.split(",")) if(source.has(field)) result.put(field, source.get(field));
        return result;
    }
}
