/*
 * Batches the events queued by fixEvent and posts them to the back end, along with the app
 * credentials, versions and user ids, then applies the settings in the answer to Cfg. Ticks drive
 * it: a tick starts a request only when none is running and the wait since the last answer has
 * passed. The request runs on a new thread, and the answer is applied on the main thread through a
 * Handler. The event queue is shared between the callers that add to it and the request thread
 * that removes what was sent.
 */
package com.belnebex.core;

import android.os.Handler;
import android.os.Looper;

import com.belnebex.enums.AdNetwork;
import com.belnebex.interfaces.ITickEvents;
import com.belnebex.utils.UtilsDateTime;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Syncs with the ad back end: sends the app, the user and the fix events waiting, and takes the
 * settings of the answer into Cfg. One request at a time, each on a thread of its own.
 */
public class Sync implements ITickEvents
{
    private static final String TAG = "Core.Sync";

    private static Sync sInstance = null;

    public static synchronized Sync getInstance() {
        if (sInstance == null)
            sInstance = new Sync();
        return sInstance;
    }

    private Sync() {
    }

    private final Vector<JSONObject> fixEvents = new Vector<JSONObject>();

    /**
     * inProgress stops a second request from starting, and the two answer fields set the wait
     * before the next one. All three are written on the request thread and read on ticks, hence
     * volatile.
     */
    private volatile boolean inProgress = false;
    private volatile long lastAnswerTsMs = 0;
    private volatile boolean lastAnswerGood = false;

    /**
     * Kept only while Cfg.FixEventsEnabled; past Cfg.FixEventsStackItemsLimit the oldest go.
     */
    public void fixEvent(JSONObject event) throws Exception {
        if (!Cfg.FixEventsEnabled)
            return;

        // put stamps the caller's own object with the time in ms and returns it. For example, with
        // a limit of 3, adding a fourth event removes index 0, the oldest.
        fixEvents.add(event.put("ts", UtilsDateTime.getTsMsNow()));
        while (fixEvents.size() > Cfg.FixEventsStackItemsLimit)
            fixEvents.remove(0);
    }

    // (ITickEvents)
    @Override
    public void onExecTickLogic() {
        // The first tick syncs at once; later ones wait the timeout that the last answer calls for.
        if (inProgress || (lastAnswerTsMs != 0 && UtilsDateTime.getSecondsAfterTsMs(lastAnswerTsMs)
                < (lastAnswerGood ? Cfg.SyncTimeoutDefault : Cfg.SyncTimeoutOnError)))
            return;

        try
        {
            // A copy of the events queued now; only these count as sent, so events added while the
            // request runs stay for the next sync.
            final Vector<JSONObject> sentEvents = new Vector<JSONObject>(fixEvents);
            final JSONObject request = new JSONObject()
                    .put("appId", Cfg.BelneBex_AppId)
                    .put("appSecret", Cfg.BelneBex_AppSecret)
                    .put("apiVersion", Cfg.kAPI_VERSION)
                    .put("clientVersion", Cfg.kCLIENT_VERSION)
                    .put("googleAdId", User.getInstance().getGoogleAdId())
                    .put("limitAdTracking", User.getInstance().isLimitAdTracking())
                    .put("customUserId", User.getInstance().getCustomId())
                    .put("events", new JSONArray(sentEvents));
            final String url = Cfg.kSYNC_REQUEST_URL;

            // Set before the thread starts, so the next tick cannot start a second request
            // meanwhile.
            inProgress = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean good = false;
                    try
                    {
                        // Any failure here leaves good false and keeps the events queued: a
                        // network error, a status other than 200, or an answer that is not a JSON
                        // object.
                        final JSONObject answer = new JSONObject(post(url, request.toString()));
                        fixEvents.removeAll(sentEvents);
                        // Settings reach Cfg on the main thread, where the ticks that read Cfg
                        // run.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                applySettings(answer);
                            }
                        });
                        good = true;
                    }
                    catch (Exception e)
                    {
                        Logger.exception(TAG, "sync", e);
                    }
                    // The time and result are stored before inProgress clears, so the tick that
                    // sees it cleared also sees the new wait.
                    lastAnswerGood = good;
                    lastAnswerTsMs = UtilsDateTime.getTsMsNow();
                    inProgress = false;
                }
            }).start();
        }
        catch (Exception e)
        {
            Logger.exception(TAG, "onExecTickLogic", e);
        }
    }

    /**
     * POSTs the body as UTF-8 JSON and returns the answer decoded as UTF-8. Connect and read each
     * time out after 15 seconds, and the connection is disconnected on every path.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + connection.getResponseCode());

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                answer.write(buffer, 0, n);
            in.close();
            return answer.toString("UTF-8");
        }
        finally
        {
            connection.disconnect();
        }
    }

    /**
     * Runs on the main thread. Each key names a public Cfg field: values are set, lists and tables
     * are replaced whole. A key that fits no field is logged and skipped.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void applySettings(JSONObject answer) {
        Iterator<String> keys = answer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try
            {
                Field field = Cfg.class.getField(key);
                if (field.getType() == Vector.class) {
                    JSONArray items = answer.getJSONArray(key);
                    // The element type of the list decides the parse: AdNetwork elements go
                    // through valueOf, and anything else stays a string. For example, ["APPLOVIN",
                    // "ADMOB"] for a Vector<AdNetwork> field becomes those two constants. An
                    // unknown name throws, and since the new list is built before the field is
                    // touched, the old contents stay.
                    boolean networks = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] == AdNetwork.class;
                    Vector values = new Vector();
                    for (int i = 0; i < items.length(); i++)
                        values.add(networks ? AdNetwork.valueOf(items.getString(i)) : items.getString(i));
                    // The existing Vector object is refilled rather than replaced, so code holding
                    // a reference to it sees the new contents.
                    Vector vector = (Vector) field.get(null);
                    vector.clear();
                    vector.addAll(values);
                } else if (field.getType() == HashMap.class) {
                    JSONObject items = answer.getJSONObject(key);
                    HashMap<String, Integer> values = new HashMap<String, Integer>();
                    for (Iterator<String> i = items.keys(); i.hasNext(); ) {
                        String code = i.next();
                        // A JSON null is stored as a null value, so the code stays in the map with
                        // no number.
                        values.put(code, items.isNull(code) ? null : items.getInt(code));
                    }
                    HashMap map = (HashMap) field.get(null);
                    map.clear();
                    map.putAll(values);
                } else if (field.getType() == int.class) {
                    field.setInt(null, answer.getInt(key));
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, answer.getBoolean(key));
                } else {
                    // Any other field type gets the value as a string; a field that cannot take a
                    // string throws and is logged.
                    field.set(null, answer.getString(key));
                }
            }
            catch (Exception e)
            {
                Logger.exception(TAG, "applySettings[" + key + "]", e);
            }
        }
        Logger.debug(TAG, "applySettings", answer.toString());
    }

}
