/*
 * Keeps the Fabric instance's current activity up to date: the created, started and resumed events
 * each set it, and the other events change nothing.
 */
package io.fabric.sdk.android;

import android.app.Activity;
import android.os.Bundle;

class CurrentActivityCallbacks extends LifecycleCallbacks {
    final Fabric fabric;

    CurrentActivityCallbacks(Fabric fabric) {
        this.fabric = fabric;
    }

    public void onActivityStarted(Activity activity) {
        this.fabric.setCurrentActivity(activity);
    }

    public void onActivityResumed(Activity activity) {
        this.fabric.setCurrentActivity(activity);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.fabric.setCurrentActivity(activity);
    }
}
