package io.fabric.sdk.android;

public interface q {
    void a(int priority, String tag, String msg);

    void a(String tag, String text);

    void a(String tag, String text, Throwable throwable);

    boolean a(String tag, int level);

    void b(String tag, String text);

    void c(String tag, String text);

    void d(String tag, String text);

    void d(String tag, String text, Throwable throwable);

    void e(String tag, String text);

    void e(String tag, String text, Throwable throwable);
}
