package nativegame;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Device runtime stand-in: on a device the runtime loads every dex file, so install does nothing. */
@Implements(className = "android.support.multidex.MultiDex")
public class ShadowMultiDex
{
    @Implementation
    protected static void install(Context context) {}
}
