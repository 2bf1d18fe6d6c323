// Stand-in for io.fabric.sdk.android.Fabric (the crash-report service's kit host, not served here):
// with(context, kits...) initialises the kits through the app's own io.fabric classes (src/main/java).
package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import io.fabric.sdk.android.services.common.IdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class Fabric {
    final AtomicBoolean initialized = new AtomicBoolean(false);
    final InitializationCallback<Object> initializationCallback = new EmptyInitializationCallback();
    private final Context context;
    private final List<Kit> kits;
    private WeakReference<Activity> currentActivity;

    private Fabric(Context context, Kit[] kits) {
        this.context = context.getApplicationContext();
        this.kits = new ArrayList<>(Arrays.asList(kits));
        Collections.sort(this.kits);
    }

    /**
     * Each call here builds and initialises a new instance, unlike the real Fabric.with, which
     * keeps one shared instance and ignores later calls.
     */
    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric = new Fabric(context, kits);
        fabric.init();
        return fabric;
    }

    private void init() {
        new ActivityLifecycleManager((Application) this.context).registerCallbacks(new CurrentActivityCallbacks(this));
        KitInitializationCallback callback = new KitInitializationCallback(this, this.kits.size());
        for (Kit kit : this.kits) {
            kit.injectParameters(this.context, this, callback, new IdManager());
        }
        for (Kit kit : this.kits) {
            kit.initialize();
        }
    }

    Fabric setCurrentActivity(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
        return this;
    }

    Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
