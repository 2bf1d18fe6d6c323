package io.fabric.sdk.android;

import android.util.Log;

public class d implements q {
    private int a;

    public d() {
        this.a = 4;
    }

    public d(int level) {
        this.a = level;
    }

    public void a(int priority, String tag, String msg) {
        this.a(priority, tag, msg, false);
    }

    public void a(int priority, String tag, String msg, boolean forceLog) {
        if (forceLog || this.a(tag, priority)) {
            Log.println(priority, tag, msg);
        }

    }

    public void a(String tag, String text) {
        this.a(tag, text, null);
    }

    public void a(String tag, String text, Throwable throwable) {
        if (this.a(tag, 3)) {
            Log.d(tag, text, throwable);
        }

    }

    public boolean a(String tag, int level) {
        return this.a <= level;
    }

    public void b(String tag, String text) {
        this.b(tag, text, null);
    }

    public void b(String tag, String text, Throwable throwable) {
        if (this.a(tag, 2)) {
            Log.v(tag, text, throwable);
        }

    }

    public void c(String tag, String text) {
        this.c(tag, text, null);
    }

    public void c(String tag, String text, Throwable throwable) {
        if (this.a(tag, 4)) {
            Log.i(tag, text, throwable);
        }

    }

    public void d(String tag, String text) {
        this.d(tag, text, null);
    }

    public void d(String tag, String text, Throwable throwable) {
        if (this.a(tag, 5)) {
            Log.w(tag, text, throwable);
        }

    }

    public void e(String tag, String text) {
        this.e(tag, text, null);
    }

    public void e(String tag, String text, Throwable throwable) {
        if (this.a(tag, 6)) {
            Log.e(tag, text, throwable);
        }

    }
}
