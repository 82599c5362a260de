/*
 * Robolectric tests for the tracking gateways. They check that sessions start only while an
 * activity exists and only once, that purchases and level-ups go out with parsed numbers, and that
 * OneSignal ids and push deeplinks reach NativeGame. The static isSessionStarted flags survive
 * between tests, so tests reset them through reflection. Results are read from ShadowLog, from the
 * events DevToDev records and from NativeGame's call record, which boot clears.
 */
package com.jalvenex.Gateway;

import static org.junit.Assert.*;

import com.devtodev.core.DevToDev;
import com.jalvenex.InAppPurchase.Gateway;
import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import nativegame.NativeGame;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingGatewaysTest {

    private ActivityController<AppActivity> app;

    @Before
    public void boot() {
        app = Robolectric.buildActivity(AppActivity.class).setup();
        NativeGame.clear();
    }

    // The session flags stay from earlier tests: each test sets what it needs
    private static Field flag(Class<?> gateway) throws Exception {
        // The flag is private and static, so setAccessible is needed, and get and set pass null as
        // the instance.
        Field f = gateway.getDeclaredField("isSessionStarted");
        f.setAccessible(true);
        return f;
    }

    private static long logged(String tag, String message) {
        // Counts the tag's log lines whose message begins with the given prefix.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(message)).count();
    }

    private static void startSessions() {
        AppsFlyerGateway.startSession();
        CrashlyticsGateway.startSession();
        DevToDevGateway.startSession();
        FirebaseGateway.startSession();
    }

    @Test
    public void sessionsWaitForTheActivityAndStartOnce() throws Exception {
        Class<?>[] gateways = {AppsFlyerGateway.class, CrashlyticsGateway.class, DevToDevGateway.class, FirebaseGateway.class};
        for (Class<?> g : gateways) flag(g).setBoolean(null, false);

        // With the only activity destroyed, AppActivity.shared() is null, and every flag must stay
        // false.
        app.destroy();
        startSessions();
        for (Class<?> g : gateways) assertFalse(g.getSimpleName(), flag(g).getBoolean(null));

        Robolectric.buildActivity(AppActivity.class).setup();
        startSessions();
        // Starting twice must still log startSession.OK only once per tag; Firebase is checked
        // only through its flag.
        startSessions();
        for (Class<?> g : gateways) assertTrue(g.getSimpleName(), flag(g).getBoolean(null));
        for (String tag : new String[] {"AppsFlyerGateway", "CrashlyticsGateway", "DevToDevGateway"})
            assertEquals(tag, 1, logged(tag, "startSession.OK"));
    }

    @Test
    public void appsFlyerTracksPurchasesWithANumericPrice() {
        AppsFlyerGateway.startSession();
        AppsFlyerGateway.trackInAppPurchase("gems_100", "1.99");
        // "1.99" parses and is tracked; "1,99 $" is not a number and logs an error instead.
        AppsFlyerGateway.trackInAppPurchase("gems_100", "1,99 $");
        assertEquals(1, logged("AppsFlyerGateway", "trackInAppPurchase.OK"));
        assertEquals(1, logged("AppsFlyerGateway", "trackInAppPurchase.Error"));
    }

    @Test
    public void devToDevReportsLevelsPaymentsAndCheaters() {
        DevToDevGateway.startSession();
        // Slicing from this count skips events left by earlier tests.
        int before = DevToDev.events().size();
        DevToDevGateway.fixLevelUp("3", "10", "20", "1", "2", "3");
        // "many" is not a number, so this level-up adds no event.
        DevToDevGateway.fixLevelUp("4", "10", "many", "1", "2", "3");
        Gateway.setLastTransactionId("gems_500", "GPA.1234-5678");
        DevToDevGateway.trackInAppPurchase("gems_500", "500 Gems", "4.99");
        DevToDevGateway.trackInAppPurchase("gems_none", "No Gems", "0.99");
        DevToDevGateway.fixUserAsCheater();

        List<String> events = DevToDev.events();
        // The map prints in key order, so the gems value 10 shows last. gems_500 uses the id set
        // just before, while gems_none gets a TrIdNotExists id.
        assertEquals(Arrays.asList(
                "levelUp(3, {BPoints=20, Boosts2x=1, Boosts3x=2, Boosts5x=3, Gems=10})",
                "realPayment(GPA.1234-5678, 4.99, 500 Gems, USD)",
                "realPayment(TrIdNotExists:gems_none, 0.99, No Gems, USD)",
                "setCheater(true)"), events.subList(before, events.size()));
    }

    @Test
    public void oneSignalBringsThePlayerIdAfterStart() throws Exception {
        flag(OneSignalGateway.class).setBoolean(null, false);
        OneSignalGateway.getPushUserId();
        // Before the session starts, native hears #ServiceNotStarted.
        assertArrayEquals(new String[] {"#ServiceNotStarted"}, NativeGame.lastArgs("getPushUserIdDidDetected"));

        OneSignalGateway.startSession();
        OneSignalGateway.getPushUserId();
        String[] ids = new String[2];
        OneSignal.idsAvailable((player, registration) -> { ids[0] = player; ids[1] = registration; });
        assertNotNull(ids[0]);
        assertNotNull(ids[1]);
        // After the start, native gets the same player id that idsAvailable gives.
        assertArrayEquals(new String[] {ids[0]}, NativeGame.lastArgs("getPushUserIdDidDetected"));
    }

    @Test
    public void pushDeeplinksReachNative() throws Exception {
        OneSignalGateway.startSession();
        OneSignal.deliverPush(new JSONObject().put("onesignal:deeplinkValue", "slots/7"), true, false);
        OneSignal.deliverPush(new JSONObject().put("onesignal:deeplinkValue", "shop"), false, true);
        OneSignal.deliverPush(new JSONObject().put("campaign", "spring"), true, true);
        // Per the expected list: the first push, flags true and false, counts as received in
        // focus. The second, false and true, counts as received and then opened out of focus. The
        // push without a deeplink value adds nothing.
        assertEquals(Arrays.asList(
                "parsePayloadForDeeplinkData(slots/7, push:received:appInFocus)",
                "parsePayloadForDeeplinkData(shop, push:received:appNotInFocus)",
                "parsePayloadForDeeplinkData(shop, push:opened:appNotInFocus)"), NativeGame.calls());
    }
}
