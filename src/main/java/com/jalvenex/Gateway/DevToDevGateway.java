/*
 * Forwards game analytics to the DevToDev SDK: session start, level-ups with resource counts,
 * real-money purchases and cheater flagging. Each call is wrapped in a FutureTask that runs on the
 * UI thread of the shared AppActivity, and the caller blocks on get() until the task finishes.
 * startSession must succeed first, because the shared isSessionStarted flag gates every event
 * method, which otherwise returns without doing anything. Failures are logged or dropped rather
 * than rethrown to the caller.
 */
package com.jalvenex.Gateway;

import com.devtodev.core.DevToDev;
import com.jalvenex.AppConfig;
import com.jalvenex.JalvenexLibs;
import com.jalvenex.InAppPurchase.Gateway;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.cocos2dx.cpp.AppActivity;

public class DevToDevGateway {

    /**
     * Set only inside the UI-thread task after DevToDev.init returns. A failed init leaves it
     * false, so a later startSession call can retry.
     */
    private static boolean isSessionStarted = false;

    //
    //--------------------------------------------------------------------
    // SESSION STARTUP
    //--------------------------------------------------------------------
    //

    //
    // run session
    //

    public static void startSession()
    {
        // Once init has succeeded, repeated calls return here, so the SDK is not initialised
        // again.
        if (isSessionStarted) {
            return;
        }

        JalvenexLibs.LOG("DevToDevGateway", "startSession");

        try {
            if (AppActivity.shared() == null) {
                throw new Exception("AppActivity is NULL");
            }

            // A null or empty appId or secretKey aborts before any UI-thread work. The outer catch
            // swallows the exception, so the only trace is the earlier startSession log line.
            if (AppConfig.DevToDev_appId == null || AppConfig.DevToDev_appId.equals("")) {
                throw new Exception("DevToDev_appId not defined");
            }

            if (AppConfig.DevToDev_secretKey == null || AppConfig.DevToDev_secretKey.equals("")) {
                throw new Exception("DevToDev_secretKey not defined");
            }

            // The inner catch turns any SDK error into a logged message and a FAILED result,
            // instead of an ExecutionException from get().
            FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>() {
                public String call() throws Exception {
                    try {
                        DevToDev.init(AppActivity.shared().getBaseContext(), AppConfig.DevToDev_appId, AppConfig.DevToDev_secretKey);
                        isSessionStarted = true;
                        JalvenexLibs.LOG("DevToDevGateway", "startSession.OK");
                        return "OK";
                    } catch (Exception e) {
                        isSessionStarted = false;
                        JalvenexLibs.LOG("DevToDevGateway", "startSession.Error: " + e.getLocalizedMessage());
                    }
                    return "FAILED";
                }
            });

            AppActivity.shared().runOnUiThread(futureResult);
            // Blocking here makes startSession synchronous: when it returns, isSessionStarted
            // already reflects the init outcome. If the caller is already on the UI thread,
            // runOnUiThread runs the task immediately, so get() does not wait on itself.
            futureResult.get();

        } catch (Exception e) {
        }
    }

    //
    //--------------------------------------------------------------------
    // ANALYTIC EVENTS
    //--------------------------------------------------------------------
    //

    public static void fixLevelUp(String levelNumber, String currentGems, String currentBPoints, String current2x, String current3x, String current5x)
    {
        if (!isSessionStarted) {
            return;
        }

        JalvenexLibs.LOG("DevToDevGateway", "fixLevelUp");

        try {
            if (AppActivity.shared() == null) {
                throw new Exception("AppActivity is NULL");
            }

            FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>() {
                public String call() throws Exception {
                    try {
                        // Each count arrives as a decimal string and is parsed here. A non-numeric
                        // value such as "" throws NumberFormatException, which is caught below, so
                        // the whole level-up is skipped rather than sent with partial resources.
                        // For example, levelNumber "12" and currentGems "350" report level 12 with
                        // Gems=350.
                        HashMap<String, Integer> levelUpResources = new HashMap<String, Integer>();
                        levelUpResources.put("Gems", Integer.parseInt(currentGems));
                        levelUpResources.put("BPoints", Integer.parseInt(currentBPoints));
                        levelUpResources.put("Boosts2x", Integer.parseInt(current2x));
                        levelUpResources.put("Boosts3x", Integer.parseInt(current3x));
                        levelUpResources.put("Boosts5x", Integer.parseInt(current5x));

                        DevToDev.levelUp(Integer.parseInt(levelNumber), levelUpResources);

                        JalvenexLibs.LOG("DevToDevGateway", "fixLevelUp.OK");
                        return "OK";
                    } catch (Exception e) {
                        JalvenexLibs.LOG("DevToDevGateway", "fixLevelUp.Error: " + e.getLocalizedMessage());
                    }
                    return "FAILED";
                }
            });

            AppActivity.shared().runOnUiThread(futureResult);
            futureResult.get();

        } catch (Exception e) {
        }
    }

    public static void trackInAppPurchase(String iapProductId, String inAppName, String iapPrice)
    {
        if (!isSessionStarted) {
            return;
        }

        JalvenexLibs.LOG("DevToDevGateway", "trackInAppPurchase");

        try {
            if (AppActivity.shared() == null) {
                throw new Exception("AppActivity is NULL");
            }

            FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>() {
                public String call() throws Exception {
                    try {
                        // The transaction id comes from the IAP Gateway's per-product record; if
                        // none was stored, it is a TrIdNotExists: placeholder. The price string is
                        // parsed as a float, so "4.99" becomes 4.99f, and the currency is fixed to
                        // USD.
                        DevToDev.realPayment(Gateway.getLastTransactionId(iapProductId), Float.parseFloat(iapPrice), inAppName, "USD");
                        JalvenexLibs.LOG("DevToDevGateway", "trackInAppPurchase.OK");
                        return "OK";
                    } catch (Exception e) {
                        JalvenexLibs.LOG("DevToDevGateway", "trackInAppPurchase.Error: " + e.getLocalizedMessage());
                    }
                    return "FAILED";
                }
            });

            AppActivity.shared().runOnUiThread(futureResult);
            futureResult.get();

        } catch (Exception e) {
        }
    }

    public static void fixUserAsCheater()
    {
        if (!isSessionStarted) {
            return;
        }

        JalvenexLibs.LOG("DevToDevGateway", "fixUserAsCheater");

        try {
            if (AppActivity.shared() == null) {
                throw new Exception("AppActivity is NULL");
            }

            FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>() {
                public String call() throws Exception {
                    try {
                        // Marks the active DevToDev player as a cheater. This class only ever sets
                        // the flag to true and has no call that clears it.
                        DevToDev.getActivePlayer().setCheater(true);
                        JalvenexLibs.LOG("DevToDevGateway", "fixUserAsCheater.OK");
                        return "OK";
                    } catch (Exception e) {
                        JalvenexLibs.LOG("DevToDevGateway", "fixUserAsCheater.Error: " + e.getLocalizedMessage());
                    }
                    return "FAILED";
                }
            });

            AppActivity.shared().runOnUiThread(futureResult);
            futureResult.get();

        } catch (Exception e) {
        }
    }
}
