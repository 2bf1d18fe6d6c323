// Stand-in for the Crashlytics kit of the crash-report service (not served here): it initialises
// through Fabric like the real kit and sends nothing anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    public String getVersion() {
        // Returns fixed text here, where the real kit reports its SDK version.
        return "stand-in";
    }

    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    protected Void doInBackground() {
        return null;
    }
}
