/*
 * Robolectric tests that drive the Facebook gateway through Gateway.execute, answer each activity
 * it starts as a user would, and check what reaches NativeGame. setUp gives the SDK a test
 * account, builds AppActivity, logs out and clears the native call record, so every test starts
 * logged out with no calls.
 */
package com.jalvenex.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookSdk;

import nativegame.NativeGame;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GatewayTest
{
    private JSONObject profile;
    private JSONArray friends;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception
    {
        profile = new JSONObject().put("id", "1001").put("email", "ann@mail.test").put("name", "Ann Lee");
        friends = new JSONArray().put(new JSONObject().put("id", "1002").put("name", "Bob Ray"));
        FacebookSdk.setTestAccount(profile, friends);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        execute("logout");
        NativeGame.clear();
    }

    private static String execute(String method, String... args)
    {
        // Gateway.execute takes five arguments, and copyOf pads the missing ones with null, so
        // execute("isLoggedIn") passes five nulls.
        String[] a = Arrays.copyOf(args, 5);
        return Gateway.execute(method, a[0], a[1], a[2], a[3], a[4]);
    }

    /** Answers the activity the gateway started last, as the user would, back to AppActivity. */
    private Intent answer(int resultCode, Intent data)
    {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the intent the gateway started for a result; receiveResult then delivers the reply
        // to AppActivity's onActivityResult, the same path a real reply takes.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(started, resultCode, data);
        return started;
    }

    private String login(int resultCode, Intent data)
    {
        assertEquals("SUCCESS", execute("login", "public_profile,email"));
        answer(resultCode, data);
        return execute("isLoggedIn");
    }

    @Test
    public void loginReachesNativeAndLogoutEndsIt()
    {
        // The call record is not cleared between the three logins. A cancel gives
        // onLoginFailed(Cancel), an error extra gives Error=Denied, and a plain RESULT_OK adds
        // onLoginSuccess() as the third call.
        assertEquals("NOT-LOGGED-IN", login(Activity.RESULT_CANCELED, null));
        assertEquals(Arrays.asList("onLoginFailed(Cancel)"), NativeGame.calls());

        assertEquals("NOT-LOGGED-IN", login(Activity.RESULT_OK, new Intent().putExtra("error", "Denied")));
        assertEquals("Error=Denied", NativeGame.lastArgs("onLoginFailed")[0]);

        assertEquals("LOGGED-IN", login(Activity.RESULT_OK, null));
        assertEquals("onLoginSuccess()", NativeGame.calls().get(2));

        assertEquals("SUCCESS", execute("logout"));
        assertEquals("NOT-LOGGED-IN", execute("isLoggedIn"));
        assertEquals("FAILED", execute("unknownMethod"));
    }

    @Test
    public void profileAndFriendsReachNativeOnlyWhenLoggedIn()
    {
        login(Activity.RESULT_OK, null);
        assertEquals("SUCCESS", execute("requestProfileMe"));
        assertEquals("SUCCESS", execute("fetchFriends"));
        // The replies are posted to the main looper, so nothing reaches native until the looper is
        // idled.
        assertNull(NativeGame.lastArgs("onRequestProfileMe"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(profile.toString(), NativeGame.lastArgs("onRequestProfileMe")[0]);
        assertEquals(friends.toString(), NativeGame.lastArgs("onFetchFriends")[0]);

        execute("logout");
        execute("requestProfileMe");
        execute("fetchFriends");
        shadowOf(Looper.getMainLooper()).idle();
        // Even when logged out, both requests still answer native, with empty strings.
        assertEquals("", NativeGame.lastArgs("onRequestProfileMe")[0]);
        assertEquals("", NativeGame.lastArgs("onFetchFriends")[0]);
    }

    @Test
    public void shareCarriesSetFieldsAndReachesNative()
    {
        String url = "https://example.com/slots";
        assertEquals("SUCCESS", execute("shareViaDialog", "Title", "Text", url, "", "Quote"));
        Intent share = answer(Activity.RESULT_OK, null);
        // The empty fourth argument adds no extra, so only the four fields that were set are sent.
        assertEquals(new HashSet<>(Arrays.asList("title", "description", "url", "quote")), share.getExtras().keySet());
        assertEquals(Arrays.asList("Title", "Text", url, "Quote"), Arrays.asList(share.getStringExtra("title"),
                share.getStringExtra("description"), share.getStringExtra("url"), share.getStringExtra("quote")));

        execute("shareViaDialog", "Title", "", url, "", "");
        answer(Activity.RESULT_CANCELED, null);
        // The first share, answered with RESULT_OK, reports success; the second, cancelled,
        // reports Cancel.
        assertEquals(Arrays.asList("onShareMessageSuccess()", "onShareMessageFailed(Cancel)"), NativeGame.calls());
    }
}
