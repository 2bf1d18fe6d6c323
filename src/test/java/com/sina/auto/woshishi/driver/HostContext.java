/*
 * Robolectric shadow of the context implementation that runs services itself. startService and
 * bindService resolve the intent to a component, then post work to the main looper; that work
 * creates the service once, keeps it in the shared running map keyed by class name, and calls
 * onStartCommand, or onBind followed by onServiceConnected. stopService and a service's own
 * stopSelf remove the service from the map and post onDestroy, and destroyAll empties the map when
 * the app terminates. Every callback is posted, so none of it runs until the main looper idles,
 * and all contexts share the one static map.
 */
package com.sina.auto.woshishi.driver;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The part of Android's service host that Robolectric leaves out: implicit service intents follow the
 * app's target (legal below 21), and a started or bound service is created (once), started and bound.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class HostContext extends ShadowContextImpl {
    /**
     * Holds one instance per class name. An entry is added before onCreate runs and is removed
     * before onDestroy is posted.
     */
    static final Map<String, Service> running = new HashMap<>();
    /**
     * Shared counter for the startId passed to onStartCommand. It is pre-incremented, so the first
     * start gets 1, and this class never resets it.
     */
    private static int startId;

    @Implementation
    @Override
    protected void validateServiceIntent(Intent service) {
        // At target 21 and up the base check runs. Below 21 the check is skipped, so an implicit
        // intent gets through to resolve().
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
            super.validateServiceIntent(service);
        }
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        // The base behaviour runs first, and this method then adds the lifecycle calls. A null
        // component from resolve() still returns null and posts nothing.
        super.startService(intent);
        ComponentName component = resolve(intent);
        if (component != null) {
            post(() -> service(component, intent).onStartCommand(intent, 0, ++startId));
        }
        return component;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        super.stopService(intent);
        ComponentName component = resolve(intent);
        // A null component and a class that is not in the map both lead to false, and no onDestroy
        // is posted.
        Service service = component == null ? null : running.remove(component.getClassName());
        if (service != null) {
            post(service::onDestroy);
        }
        return service != null;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = resolve(intent);
        if (component == null) {
            return false;
        }
        // onBind runs inside the posted task, after any creation, and its binder goes straight to
        // the connection.
        post(() -> connection.onServiceConnected(component, service(component, intent).onBind(intent)));
        return true;
    }

    /**
     * Unbinding leaves the service in the map; only stopService, stopSelf or destroyAll end it.
     */
    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
    }

    /**
     * An explicit component wins. Otherwise resolveService picks the match, and null means no
     * service answers the intent.
     */
    static ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    private static Service service(ComponentName component, Intent intent) {
        Service service = running.get(component.getClassName());
        if (service == null) {
            // held before create(): create() runs the main looper, whose tasks may start it again
            ServiceController<? extends Service> controller;
            try {
                controller = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                // This exception is thrown from inside the posted task, so it surfaces when the
                // main looper runs that task.
                throw new IllegalStateException(e);
            }
            running.put(component.getClassName(), service = controller.get());
            controller.create();
        }
        return service;
    }

    /** The app's process ends: the services it ran are destroyed, so their threads stop. */
    static void destroyAll() {
        // The map is copied and cleared first, so each onDestroy runs with the map already empty,
        // and a stopSelf from inside it finds nothing to remove.
        List<Service> services = new ArrayList<>(running.values());
        running.clear();
        for (Service service : services) {
            service.onDestroy();
        }
    }

    /** A service that stops itself is destroyed afterwards, as the system does. */
    @Implements(Service.class)
    public static class SelfStop extends ShadowService {
        @RealObject
        private Service service;

        @Implementation
        @Override
        protected void stopSelf() {
            super.stopSelf();
            post(() -> {
                // Removing from the values view succeeds only while the service is still mapped,
                // so a service that was already stopped is not destroyed twice.
                if (running.values().remove(service)) {
                    service.onDestroy();
                }
            });
        }
    }

    private static void post(Runnable task) {
        // Every handler posts to the one main-looper queue, so tasks run in the order they were
        // posted.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
