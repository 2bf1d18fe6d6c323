package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.app.Application;

import java.util.HashSet;
import java.util.Set;

class a {
    private final Set<Application.ActivityLifecycleCallbacks> a;
    private final Application b;

    a(Application application) {
        this.a = new HashSet<>();
        this.b = application;
    }

    @TargetApi(14)
    final void a() {
        for (Application.ActivityLifecycleCallbacks listener : this.a) {
            this.b.unregisterActivityLifecycleCallbacks(listener);
        }

    }

    @TargetApi(14)
    final boolean a(c listener) {
        boolean registered = false;
        if (this.b != null) {
            Application.ActivityLifecycleCallbacks callbacks = new b(this, listener);
            this.b.registerActivityLifecycleCallbacks(callbacks);
            this.a.add(callbacks);

            registered = true;
        }
        return registered;
    }
}
