/*
 * Writes to the platform log only what passes a single level threshold, which is INFO unless the
 * constructor is given another level; the tag plays no part in the check. log can force a line
 * past the threshold, but the d, v, i, w and e methods cannot.
 */
package io.fabric.sdk.android;

import android.util.Log;

public class DefaultLogger implements Logger {
    private int logLevel;

    public DefaultLogger() {
        this.logLevel = Log.INFO;
    }

    public DefaultLogger(int level) {
        this.logLevel = level;
    }

    public void log(int priority, String tag, String msg) {
        this.log(priority, tag, msg, false);
    }

    public void log(int priority, String tag, String msg, boolean forceLog) {
        // For example, with the default INFO (4), a DEBUG (3) line is dropped unless forceLog is
        // true, while a WARN (5) line is printed.
        if (forceLog || this.isLoggable(tag, priority)) {
            Log.println(priority, tag, msg);
        }

    }

    public void d(String tag, String text) {
        this.d(tag, text, null);
    }

    public void d(String tag, String text, Throwable throwable) {
        if (this.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, text, throwable);
        }

    }

    public boolean isLoggable(String tag, int level) {
        // A level is loggable when it is at or above logLevel, so a logLevel above ASSERT silences
        // everything except forced log calls.
        return this.logLevel <= level;
    }

    public void v(String tag, String text) {
        this.v(tag, text, null);
    }

    public void v(String tag, String text, Throwable throwable) {
        if (this.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, text, throwable);
        }

    }

    public void i(String tag, String text) {
        this.i(tag, text, null);
    }

    public void i(String tag, String text, Throwable throwable) {
        if (this.isLoggable(tag, Log.INFO)) {
            Log.i(tag, text, throwable);
        }

    }

    public void w(String tag, String text) {
        this.w(tag, text, null);
    }

    public void w(String tag, String text, Throwable throwable) {
        if (this.isLoggable(tag, Log.WARN)) {
            Log.w(tag, text, throwable);
        }

    }

    public void e(String tag, String text) {
        this.e(tag, text, null);
    }

    public void e(String tag, String text, Throwable throwable) {
        if (this.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, text, throwable);
        }

    }
}
