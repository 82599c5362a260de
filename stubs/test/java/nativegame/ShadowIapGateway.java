/*
 * Both callbacks only record; no native code runs.
 */
package nativegame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Native game stand-in: the native callbacks of com.jalvenex.InAppPurchase.Gateway. */
@Implements(className = "com.jalvenex.InAppPurchase.Gateway")
public class ShadowIapGateway
{
    @Implementation
    protected static void notifyPurchaseDidSuccessComplete() { NativeGame.record("notifyPurchaseDidSuccessComplete"); }

    @Implementation
    protected static void notifyPurchaseDidFailed() { NativeGame.record("notifyPurchaseDidFailed"); }
}
