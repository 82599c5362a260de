package host;

import android.os.Looper;

import com.android.vending.billing.PlayStoreStandIn;
import com.belnebex.core.AdBackendServer;
import com.jalvenex.Gateway.AdsGateway;
import com.jalvenex.Gateway.AppsFlyerGateway;
import com.jalvenex.Gateway.CrashlyticsGateway;
import com.jalvenex.Gateway.DevToDevGateway;
import com.jalvenex.Gateway.FirebaseGateway;
import com.jalvenex.Gateway.OneSignalGateway;
import com.jalvenex.InAppPurchase.Gateway;
import com.jalvenex.InAppPurchase.StoreVerifyServer;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's start (mvn -q test -Dtest=Launcher): Android boots the app under Robolectric, the
 * stand-in servers run on 127.0.0.1, and the calls that the native game makes at start are made.
 * Each answer is printed here; each native callback is printed by the native game's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    private static final String AD_SETTINGS = "{\"InitAdNetworksQueue\":[\"APPLOVIN\"],\"RewardedVideoAdNetworksQueue\":[\"APPLOVIN\"],"
            + "\"InterstitialAdNetworksQueue\":[\"APPLOVIN\"],\"BannerAdNetworksQueue\":[\"APPLOVIN\"],\"AppLovin_sdkKey\":\"launcher-sdk-key\","
            + "\"AppLovin_rewardedVideoEnabled\":true,\"AppLovin_interstitialEnabled\":true,\"AppLovin_bannerEnabled\":true}";

    @Test
    public void start() throws Exception
    {
        StoreVerifyServer.start();
        AdBackendServer.start(AD_SETTINGS);
        PlayStoreStandIn.register(RuntimeEnvironment.getApplication());
        PlayStoreStandIn.addProduct("gems_100", "$1.99", 1990000, "USD");
        PlayStoreStandIn.addProduct("gems_500", "4,99 €", 4990000, "EUR");

        Robolectric.buildActivity(AppActivity.class).setup();
        print("AppActivity.shared()", String.valueOf(AppActivity.shared()));

        AppsFlyerGateway.startSession();
        CrashlyticsGateway.startSession();
        DevToDevGateway.startSession();
        FirebaseGateway.startSession();
        OneSignalGateway.startSession();
        print("AdsGateway.execute(startSession)", AdsGateway.execute("startSession", "", ""));
        print("InAppPurchase.Gateway.startSession(gems_100;gems_500)", Gateway.startSession("gems_100;gems_500"));
        OneSignalGateway.getPushUserId();

        for (int tick = 0; tick < 5; tick++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }

        print("InAppPurchase.Gateway.getProductsCount", Gateway.getProductsCount(""));
        print("InAppPurchase.Gateway.getProductPrice(gems_100)", Gateway.getProductPrice("gems_100"));
        print("InAppPurchase.Gateway.getProductPrice(gems_500)", Gateway.getProductPrice("gems_500"));
        print("AdsGateway.execute(rewardedVideo_isReady)", AdsGateway.execute("rewardedVideo_isReady", "", ""));
        print("AdsGateway.execute(interstitial_isReady)", AdsGateway.execute("interstitial_isReady", "", ""));
        print("AdsGateway.execute(banner_getHeight)", AdsGateway.execute("banner_getHeight", "", ""));

        StoreVerifyServer.stop();
    }

    private static void print(String call, String answer)
    {
        System.out.println("[host] " + call + " -> " + answer);
    }
}
