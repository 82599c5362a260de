// Stand-in for the DevToDev analytics SDK: keeps each reported event, in order, for a run to read.
package com.devtodev.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DevToDev {

    private static final List<String> events = new ArrayList<String>();
    private static final Player player = new Player();

    public static class Player {
        public void setCheater(boolean cheater) { report("setCheater(" + cheater + ")"); }
    }

    /**
     * secretKey is ignored and only appId is recorded.
     */
    public static void init(Context context, String appId, String secretKey) { report("init(" + appId + ")"); }

    public static void levelUp(int level, Map<String, Integer> resources) {
        report("levelUp(" + level + ", " + new TreeMap<String, Integer>(resources) + ")");
    }

    public static void realPayment(String transactionId, float price, String name, String currency) {
        report("realPayment(" + transactionId + ", " + price + ", " + name + ", " + currency + ")");
    }

    public static Player getActivePlayer() { return player; }

    /** Every event sent so far, oldest first. */
    public static synchronized List<String> events() { return new ArrayList<String>(events); }

    private static synchronized void report(String event) { events.add(event); }
}
