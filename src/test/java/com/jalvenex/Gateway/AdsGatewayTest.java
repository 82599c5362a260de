/*
 * Robolectric tests that run the ad gateway against a back-end server started with each test's
 * settings JSON. They check what AdsGateway.execute answers, what NativeGame receives, which
 * banner view sits in the content view and what the server was sent. boot starts the server,
 * builds AppActivity, clears the call record, starts a session, and waits until Cfg holds the
 * test's own AppLovin key as the sign that this test's settings arrived. await advances the main
 * looper one second per try.
 */
package com.jalvenex.Gateway;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinFullscreenAd;
import com.belnebex.core.AdBackendServer;
import com.belnebex.ads.rwvideo.AdRewardedVideo;
import com.belnebex.core.Cfg;
import com.belnebex.enums.AdNetwork;
import com.belnebex.mediation.Mediation;
import com.jalvenex.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import nativegame.NativeGame;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdsGatewayTest
{
    /**
     * A single network, which settings uses for every queue.
     */
    private static final String APPLOVIN = "[\"APPLOVIN\"]";

    private AdBackendServer backend;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    // Every queue is `queue`; each test has its own key, so it sees when its answer is in Cfg.
    private static String settings(String queue, String key, String more) {
        // All sync and cache timeouts are zero. more is appended as is, so it must begin with a
        // comma, as in the purchase test.
        return "{\"InitAdNetworksQueue\":" + queue + ",\"RewardedVideoAdNetworksQueue\":" + queue
                + ",\"InterstitialAdNetworksQueue\":" + queue + ",\"BannerAdNetworksQueue\":" + queue
                + ",\"AppLovin_sdkKey\":\"" + key + "\",\"AppLovin_rewardedVideoEnabled\":true"
                + ",\"AppLovin_interstitialEnabled\":true,\"AppLovin_bannerEnabled\":true"
                + ",\"SyncTimeoutDefault\":0,\"SyncTimeoutOnError\":0"
                + ",\"RewardedVideoSyncCacheTimeout\":0,\"InterstitialSyncCacheTimeout\":0" + more + "}";
    }

    // The back end runs before the boot: a session left by an earlier test syncs on resume.
    private void boot(String settingsJson) throws Exception {
        backend = AdBackendServer.start(settingsJson);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Cleared after setup so the record holds only the test's own calls.
        NativeGame.clear();
        assertEquals("YES", exec("startSession", null, null));
        final String key = new JSONObject(settingsJson).getString("AppLovin_sdkKey");
        await(() -> key.equals(Cfg.AppLovin_sdkKey));
    }

    @After
    public void stopBackend() {
        // Each test starts its own server in boot, so each one is stopped here.
        backend.stop();
    }

    private static String exec(String method, String arg1, String arg2) {
        return AdsGateway.execute(method, arg1, arg2);
    }

    // Ticks a second at a time (Sync answers through the main thread) until it holds, 10 s at most.
    private static void await(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The limit is real time, not looper time; each pass advances looper time by a full
            // second.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The short sleep gives other threads time to run between ticks.
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private List<JSONObject> requests() throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // Each recorded body is parsed as JSON, in the order it was received.
        for (String body : backend.requests())
            list.add(new JSONObject(body));
        return list;
    }

    private AppLovinAdView banner() {
        // Banners are looked for only among the direct children of the content view; null means
        // none is shown.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof AppLovinAdView)
                return (AppLovinAdView) content.getChildAt(i);
        return null;
    }

    @Test
    public void rewardedVideoAndInterstitialPlayWhenTheBackEndQueuesThem() throws Exception {
        boot(settings(APPLOVIN, "key-play", ""));
        // Both formats must be cached before playing. The play callback is posted, so the looper
        // is idled before checking.
        await(() -> exec("rewardedVideo_isReady", null, null).equals("YES") && exec("interstitial_isReady", null, null).equals("YES"));

        assertEquals("YES", exec("rewardedVideo_play", null, null));
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new String[] {"YES"}, NativeGame.lastArgs("rewardedVideoDidCompleteRewardedVideo"));
        assertEquals("YES", exec("interstitial_showAdIfReady", null, null));

        // the next video is skipped: not completed
        AppLovinFullscreenAd.userSkipsNextVideo();
        // Another video must be cached before the second play, which reports NO because it was
        // skipped.
        await(() -> exec("rewardedVideo_isReady", null, null).equals("YES"));
        assertEquals("YES", exec("rewardedVideo_play", null, null));
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new String[] {"NO"}, NativeGame.lastArgs("rewardedVideoDidCompleteRewardedVideo"));
    }

    @Test
    public void aVideoPlayedFromTheCloseHandlerReportsItsOwnClose() throws Exception {
        boot(settings(APPLOVIN, "key-again", ""));
        await(() -> AdRewardedVideo.isReady());
        final List<String> closes = new ArrayList<String>();
        // The second play starts inside the first video's close callback.
        assertTrue(AdRewardedVideo.playVideo((network, finish, reward, kind) -> {
            closes.add("first " + finish);
            AdRewardedVideo.playVideo((network2, finish2, reward2, kind2) -> closes.add("second " + finish2));
        }));
        // the next video is cached while the first one plays
        Mediation.getInstance().getModuleRewardedVideo(AdNetwork.APPLOVIN).precacheAd();
        shadowOf(getMainLooper()).idle();
        // Both closes arrive, in order, each with its own finish state.
        assertEquals(Arrays.asList("first COMPLETED", "second COMPLETED"), closes);
    }

    @Test
    public void emptyQueuesAreNeverReady() throws Exception {
        boot(settings("[]", "key-empty", ""));
        // There is no await here, because with empty queues nothing is ever cached.
        assertEquals("NO", exec("rewardedVideo_isReady", null, null));
        assertEquals("NO", exec("interstitial_isReady", null, null));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void bannerShowsAtTheBottomWhileRequestedAndHeightFollowsTheScreen() throws Exception {
        boot(settings(APPLOVIN, "key-banner", ""));
        assertEquals("YES", exec("banner_startRequestsAndShowIt", null, null));
        await(() -> banner() != null);
        // Only the vertical bits of the gravity are compared.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity & Gravity.BOTTOM);
        // At hdpi a 50dp banner is 50 × 1.5 = 75 px; the xhdpi screen below gives 90 × 2 = 180.
        assertEquals("75", exec("banner_getHeight", null, null));

        assertEquals("YES", exec("banner_stopRequestsAndHideIt", null, null));
        // Two seconds of looper time for the hide to take effect.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(banner());

        // a tablet-wide screen takes the 90dp leaderboard
        RuntimeEnvironment.setQualifiers("w800dp-h600dp-xhdpi");
        assertEquals("180", exec("banner_getHeight", null, null));
    }

    @Test
    public void olderActivityDestroyedAfterTheNewOneResumedLeavesItsTicksRunning() throws Exception {
        boot(settings(APPLOVIN, "key-two", ""));
        // The new activity resumes while the old one is only paused. When the old one is
        // destroyed, AppActivity skips AdsGateway.onDestroy because the new activity is now the
        // shared one, so banner requests keep running.
        controller.pause();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        controller.stop().destroy();

        assertEquals("YES", exec("banner_startRequestsAndShowIt", null, null));
        await(() -> banner() != null);
        exec("banner_stopRequestsAndHideIt", null, null);
    }

    @Test
    public void userIdAndPurchaseReachTheNextSync() throws Exception {
        boot(settings(APPLOVIN, "key-fix", ",\"FixEventsEnabled\":true"));
        assertEquals("YES", exec("setUserId", "player-7", null));
        // A numeric price is accepted. "free" is refused and sends no event, which is why the
        // request checked below holds exactly one.
        assertEquals("YES", exec("fixInAppPurchase", "coins_100", "0.99"));
        assertEquals("NO", exec("fixInAppPurchase", "coins_100", "free"));

        await(() -> backend.requests().stream().anyMatch(r -> r.contains("coins_100")));
        // The first request that carries events is the one checked.
        JSONObject sent = null;
        for (JSONObject request : requests())
            if (sent == null && request.getJSONArray("events").length() > 0)
                sent = request;
        assertEquals(AppConfig.BelneBex_appId, sent.getString("appId"));
        assertEquals(Cfg.kAPI_VERSION, sent.getString("apiVersion"));
        assertEquals("player-7", sent.getString("customUserId"));
        assertEquals(1, sent.getJSONArray("events").length());
        JSONObject event = sent.getJSONArray("events").getJSONObject(0);
        assertEquals("coins_100", event.getString("productId"));
        assertEquals(0.99, event.getDouble("revenue"), 1e-6);
        assertEquals("USD", event.getString("currency"));

        // a good answer drops the events it took
        final int count = backend.requests().size();
        await(() -> backend.requests().size() > count);
        // The request after that carries no events, so the events already answered were not sent
        // again.
        assertEquals(0, requests().get(count).getJSONArray("events").length());
    }

    @Test
    public void silentTimeoutsComeFromTheBackEndsTable() throws Exception {
        boot(settings(APPLOVIN, "key-silent", ",\"SilentTimeoutsTable\":{\"spin\":7,\"bonus\":null}"));
        // A null entry and a missing entry both give 0.
        assertEquals(7, Cfg.getSilentTimeout("spin"));
        assertEquals(0, Cfg.getSilentTimeout("bonus"));
        assertEquals(0, Cfg.getSilentTimeout("jackpot"));
    }
}
