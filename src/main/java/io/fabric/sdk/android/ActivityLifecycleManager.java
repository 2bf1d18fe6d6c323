/*
 * Registers LifecycleCallbacks listeners with the Application by wrapping each one in an
 * ActivityLifecycleCallbacksWrapper. It keeps the wrappers in registeredCallbacks so that
 * resetCallbacks can unregister them all.
 */
package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.app.Application;

import java.util.HashSet;
import java.util.Set;

class ActivityLifecycleManager {
    private final Set<Application.ActivityLifecycleCallbacks> registeredCallbacks;
    private final Application application;

    ActivityLifecycleManager(Application application) {
        this.registeredCallbacks = new HashSet<>();
        this.application = application;
    }

    @TargetApi(14)
    final void resetCallbacks() {
        for (Application.ActivityLifecycleCallbacks listener : this.registeredCallbacks) {
            this.application.unregisterActivityLifecycleCallbacks(listener);
        }

    }

    @TargetApi(14)
    final boolean registerCallbacks(LifecycleCallbacks listener) {
        boolean registered = false;
        // Without an Application, nothing is registered and false is returned. Each call adds a
        // new wrapper, so registering one listener twice delivers its events twice.
        if (this.application != null) {
            Application.ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacksWrapper(this, listener);
            this.application.registerActivityLifecycleCallbacks(callbacks);
            this.registeredCallbacks.add(callbacks);

            registered = true;
        }
        return registered;
    }
}
