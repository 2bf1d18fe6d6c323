package com.sina.auto.woshishi.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStub;
import stubs.push.PushServerStub;

/** The test side's host: the device and the servers the app talks to, and waiting for the app. */
public final class Host {
    public static final String DEVICE_ID = "860000000000001";

    private Host() {
    }

    static void prepare(Application app) {
        try {
            BackendStub.start();
            BackendStub.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PushServerStub.start();
        PushServerStub.reset();
        HostContext.running.clear();
        shadowOf(app).grantPermissions("com.sina.permission.SINA_PUSH");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run for a while: the main looper and its clock, and the other threads. */
    public static void run(long millis) {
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
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarm.operation.send();
            }
        }
    }
}
