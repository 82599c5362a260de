// Stand-in for the Fabric SDK: starts kits once a process and keeps them started.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {

    public abstract static class Kit {}

    private static final Map<Class<?>, Kit> kits = new LinkedHashMap<Class<?>, Kit>();

    public static synchronized void with(Context context, Kit... started) {
        for (Kit kit : started) {
            if (!kits.containsKey(kit.getClass())) kits.put(kit.getClass(), kit);
        }
    }
}
