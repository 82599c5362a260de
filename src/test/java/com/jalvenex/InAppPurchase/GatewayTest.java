package com.jalvenex.InAppPurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreStandIn;
import com.jalvenex.InAppPurchase.util.IabHelper;
import com.jalvenex.InAppPurchase.util.IabResult;
import com.jalvenex.InAppPurchase.util.Purchase;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import nativegame.NativeGame;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GatewayTest
{
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() throws Exception
    {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        PlayStoreStandIn.register(controller.get().getApplication());
        PlayStoreStandIn.addProduct("coins_1", "$1.99", 1990000, "USD");
        PlayStoreStandIn.addProduct("coins_2", "4,99 zł", 4990000, "PLN");
        StoreVerifyServer.start();
        NativeGame.clear();
    }

    @After
    public void tearDown()
    {
        StoreVerifyServer.stop();
        controller.pause().stop().destroy();
    }

    @Test
    public void startSessionLoadsPricesAndConsumesOwnedPurchase() throws Exception
    {
        PlayStoreStandIn.addOwned("coins_2");
        startSession();

        assertEquals("2", Gateway.getProductsCount(""));
        assertEquals("$1.99", Gateway.getProductPrice("coins_1"));
        // Unlike coins_1's price, this one is not the store's own "4,99 zł" text: it matches the
        // currency code plus 4990000 micros divided by 1,000,000, which is 4.99.
        assertEquals("PLN 4.99", Gateway.getProductPrice("coins_2"));
        // Consuming the owned item finishes later, so the test polls instead of asserting at once.
        waitFor(() -> !PlayStoreStandIn.isOwned("coins_2"));
    }

    @Test
    public void unpaidPurchaseFailsAndNoStoreServerMeansFailed() throws Exception
    {
        startSession();

        assertEquals("SUCCESS", Gateway.payForProduct("coins_1"));
        PlayStoreStandIn.answerBuy(controller.get());
        assertEquals(Arrays.asList("notifyPurchaseDidFailed()"), NativeGame.calls());

        // With no verification server, payForProduct gives "FAILED" at once rather than starting a
        // buy.
        StoreVerifyServer.stop();
        assertEquals("FAILED", Gateway.payForProduct("coins_1"));
    }

    @Test
    public void paidPurchaseIsVerifiedByStoreServerBehindTheSignatureCheck() throws Exception
    {
        startSession();
        PlayStoreStandIn.payNext(true);
        assertEquals("SUCCESS", Gateway.payForProduct("coins_2"));
        // The owner is null because _iapHelper is read as a static field. Taking its listener lets
        // the test hand in results that skip the signature check.
        IabHelper.OnIabPurchaseFinishedListener listener = field(field(null, InAppPurchase.class, "_iapHelper"), IabHelper.class, "mPurchaseListener");

        // No key is made, so the stand-in's signature is refused.
        Intent paid = PlayStoreStandIn.answerBuy(controller.get());
        assertEquals(Arrays.asList("notifyPurchaseDidFailed()"), NativeGame.calls());

        // From here on as if the signature had been verified.
        NativeGame.clear();
        Purchase purchase = new Purchase(paid.getStringExtra("INAPP_PURCHASE_DATA"), paid.getStringExtra("INAPP_DATA_SIGNATURE"));
        listener.onIabPurchaseFinished(new IabResult(0, "Signature verified"), purchase);
        assertEquals(Arrays.asList("notifyPurchaseDidSuccessComplete()"), NativeGame.calls());
        assertEquals(purchase.getOrderId(), Gateway.getLastTransactionId("coins_2"));
        waitFor(() -> !PlayStoreStandIn.isOwned("coins_2"));

        // A payload the server did not issue is refused.
        NativeGame.clear();
        // Only developerPayload changes. The empty signature does not matter because the listener
        // is called directly.
        String forged = new JSONObject(purchase.getOriginalJson()).put("developerPayload", "3b1d5f7e9c0a2b4d6f8e1c3a5b7d9f0e").toString();
        listener.onIabPurchaseFinished(new IabResult(0, "Signature verified"), new Purchase(forged, ""));
        assertEquals(Arrays.asList("notifyPurchaseDidFailed()"), NativeGame.calls());
    }

    // Setup binds the service (posted to the main thread); the inventory loads off it.
    private void startSession() throws Exception
    {
        Gateway.startSession("coins_1;coins_2");
        waitFor(() -> !Gateway.getProductsCount("").equals("0"));
    }

    /**
     * Polls for up to 10 seconds. It idles the main looper before each check so posted work can
     * run, and fails with "timed out" after the deadline.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    /**
     * The cast is unchecked, so a wrong T only fails where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception
    {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
