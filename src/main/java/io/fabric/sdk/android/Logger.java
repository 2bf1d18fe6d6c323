/*
 * The logging interface that DefaultLogger implements. log takes an explicit priority, the letter
 * methods each fix their own, and isLoggable tells whether a tag and level would print.
 */
package io.fabric.sdk.android;

public interface Logger {
    void log(int priority, String tag, String msg);

    void d(String tag, String text);

    void d(String tag, String text, Throwable throwable);

    boolean isLoggable(String tag, int level);

    void v(String tag, String text);

    void i(String tag, String text);

    void w(String tag, String text);

    void w(String tag, String text, Throwable throwable);

    void e(String tag, String text);

    void e(String tag, String text, Throwable throwable);
}
