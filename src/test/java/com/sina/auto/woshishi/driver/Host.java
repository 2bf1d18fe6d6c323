/*
 * Test-side helpers. prepare starts and resets the two stub servers, clears the push SDK's static
 * state and sets up the device; logIn stores a saved login; await, run and fireDueAlarms move time
 * forward. The main looper's clock advances only through idleFor here, while the app's own threads
 * and the stubs run on real time, so both loops sleep briefly between steps.
 */
package com.sina.auto.woshishi.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.sina.auto.woshishi.driver.utils.SinaPushServiceUtils;
import com.sina.push.spns.store.LogWriter;
import com.sina.push.spns.store.PreferenceUtil;
import com.sina.push.spns.store.PushDatabase;
import com.sina.push.spns.store.TrafficCounter;
import com.sina.push.spns.task.PushUpdateManager;
import com.sina.push.spns.task.StateManager;

import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStub;
import stubs.push.PushServerStub;

/** The test side's host: the device and the servers the app talks to, and waiting for the app. */
public final class Host {
    /**
     * The device id that prepare gives to the TelephonyManager shadow.
     */
    public static final String DEVICE_ID = "860000000000001";

    private Host() {
    }

    static void prepare(Application app) {
        try {
            BackendStub.start();
            BackendStub.reset();
        } catch (IOException e) {
            // An IOException from the backend stub becomes an unchecked failure, so the test stops
            // here.
            throw new IllegalStateException(e);
        }
        PushServerStub.start();
        PushServerStub.reset();
        HostContext.running.clear();
        // a new process: no uncaught-exception handler left by an earlier app start (CrashHandler chains to it)
        Thread.setDefaultUncaughtExceptionHandler(null);
        forgetSingletons(PreferenceUtil.class, PushDatabase.class, LogWriter.class, TrafficCounter.class, StateManager.class,
                PushUpdateManager.class, com.sina.push.spns.PushManager.class, com.sina.push.spns.receiver.PushManager.class,
                SinaPushServiceUtils.class);
        // The push broadcasts are sent with this permission, so the app must hold it to receive
        // them.
        shadowOf(app).grantPermissions("com.sina.permission.SINA_PUSH");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    /**
     * A new process (each test has new storage too): the push SDK's singletons and the settings it caches in
     * statics, all null at class load, are null again, so none keeps the last test's context and storage.
     */
    private static void forgetSingletons(Class<?>... classes) {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                // Final fields cannot be set and primitive fields cannot hold null, so only static
                // non-final reference fields are cleared.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    try {
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** A driver who logged in earlier: the login the app keeps (mobile and session). */
    public static void logIn(String mobile, String session) {
        // Writes through the running app's user store, so BaseApplication must already exist.
        BaseApplication.getInstance().getUserStore().setMobile(mobile);
        BaseApplication.getInstance().getUserStore().setSessionId(session);
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void await(String what, BooleanSupplier condition) {
        // The 15-second deadline is wall time; the looper's clock moves 100 ms per pass regardless
        // of it.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked after each idle step, so even a condition that already
            // holds lets the looper run 100 ms first, and the last check comes after the deadline
            // has passed.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The pause gives the app's background threads and the stub servers time to run
                // between looper steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run for a while: the main looper and its clock, and the other threads. */
    public static void run(long millis) {
        // Each pass advances the looper clock 100 ms but takes at least 20 ms of wall time, so the
        // looper clock runs ahead. For example, 3000 ms with passes near 25 ms advances it about
        // 12 seconds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Fires every alarm that is due, as the device's alarm service does. */
    public static void fireDueAlarms(Context context) throws PendingIntent.CanceledException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // RTC alarms fall due by wall time, and elapsed-realtime alarms by SystemClock, which
            // idleFor advances.
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                // Each due alarm's PendingIntent is sent as the system would send it; a cancelled
                // one throws CanceledException out of the loop.
                alarm.operation.send();
            }
        }
    }
}
