/*
 * Each callback only records its name and argument; unlike the real gateway, no native code runs.
 */
package nativegame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Native game stand-in: the native callbacks of com.jalvenex.Facebook.Gateway. */
@Implements(className = "com.jalvenex.Facebook.Gateway")
public class ShadowFacebookGateway
{
    @Implementation
    protected static void onFetchFriends(String friendsArray) { NativeGame.record("onFetchFriends", friendsArray); }

    @Implementation
    protected static void onRequestProfileMe(String profileData) { NativeGame.record("onRequestProfileMe", profileData); }

    @Implementation
    protected static void onLoginSuccess() { NativeGame.record("onLoginSuccess"); }

    @Implementation
    protected static void onLoginFailed(String errorMessage) { NativeGame.record("onLoginFailed", errorMessage); }

    @Implementation
    protected static void onShareMessageSuccess() { NativeGame.record("onShareMessageSuccess"); }

    @Implementation
    protected static void onShareMessageFailed(String errorMessage) { NativeGame.record("onShareMessageFailed", errorMessage); }
}
