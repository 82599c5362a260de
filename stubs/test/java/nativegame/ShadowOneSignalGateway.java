/*
 * Both callbacks record their arguments; no native game code runs.
 */
package nativegame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Native game stand-in: the native callbacks of com.jalvenex.Gateway.OneSignalGateway. */
@Implements(className = "com.jalvenex.Gateway.OneSignalGateway")
public class ShadowOneSignalGateway
{
    @Implementation
    protected static void parsePayloadForDeeplinkData(String deeplinkValue, String fromAppState) { NativeGame.record("parsePayloadForDeeplinkData", deeplinkValue, fromAppState); }

    @Implementation
    protected static void getPushUserIdDidDetected(String pushUserId) { NativeGame.record("getPushUserIdDidDetected", pushUserId); }
}
