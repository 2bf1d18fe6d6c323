/*
 * Adapts a LifecycleCallbacks to the platform's Application.ActivityLifecycleCallbacks. Each of
 * the seven callbacks passes its activity, and its bundle where it has one, to the listener
 * unchanged. ActivityLifecycleManager creates one wrapper per registered listener and keeps it so
 * it can be unregistered later.
 */
package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {
    final ActivityLifecycleManager manager;
    /**
     * The listener receives each event exactly as the platform delivered it; any filtering is up
     * to the listener.
     */
    final LifecycleCallbacks listener;

    ActivityLifecycleCallbacksWrapper(ActivityLifecycleManager manager, LifecycleCallbacks listener) {
        this.manager = manager;
        this.listener = listener;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.listener.onActivityCreated(activity, savedInstanceState);
    }

    public void onActivityDestroyed(Activity activity) {
        this.listener.onActivityDestroyed(activity);
    }

    public void onActivityPaused(Activity activity) {
        this.listener.onActivityPaused(activity);
    }

    public void onActivityResumed(Activity activity) {
        this.listener.onActivityResumed(activity);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        this.listener.onActivitySaveInstanceState(activity, outState);
    }

    public void onActivityStarted(Activity activity) {
        this.listener.onActivityStarted(activity);
    }

    public void onActivityStopped(Activity activity) {
        this.listener.onActivityStopped(activity);
    }
}
