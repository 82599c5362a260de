// Stand-in for the Crashlytics crash reporter: a Fabric kit.
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {}
