// Stand-in for Fabric's activity lifecycle callbacks (the crash-report service, not served here).
package io.fabric.sdk.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Every activity lifecycle hook is an empty no-op, so a subclass overrides only the events it
 * needs.
 */
public abstract class LifecycleCallbacks {
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
