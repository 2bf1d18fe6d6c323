package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class b implements Application.ActivityLifecycleCallbacks {
    final a b;
    final c a;

    b(a manager, c listener) {
        this.b = manager;
        this.a = listener;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.a.a(activity, savedInstanceState);
    }

    public void onActivityDestroyed(Activity activity) {
        this.a.e(activity);
    }

    public void onActivityPaused(Activity activity) {
        this.a.c(activity);
    }

    public void onActivityResumed(Activity activity) {
        this.a.b(activity);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        this.a.b(activity, outState);
    }

    public void onActivityStarted(Activity activity) {
        this.a.a(activity);
    }

    public void onActivityStopped(Activity activity) {
        this.a.d(activity);
    }
}
