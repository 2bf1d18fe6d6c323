/*
 * Robolectric shadow that makes SystemClock.sleep block the calling thread for real time, where
 * the paused shadow would only advance its clock.
 */
package com.sina.auto.woshishi.driver;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** A thread that sleeps really waits, as on the device (Robolectric only moves its clock on). */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class HostClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The sleep returns early here, and the interrupt flag is set again so the caller's
            // thread can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
