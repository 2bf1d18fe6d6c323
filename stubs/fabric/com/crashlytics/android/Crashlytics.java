// Stand-in for the Crashlytics kit of the crash-report service (not served here): it initialises
// through Fabric like the real kit and sends nothing anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.n;

public class Crashlytics extends n<Void> {
    public String a() {
        return "stand-in";
    }

    public String b() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    protected Void e() {
        return null;
    }
}
