// Stand-in for Fabric's initialisation callback (the crash-report service, not served here).
package io.fabric.sdk.android;

public interface i<T> {
    void a(T result);

    void a(Exception exception);
}
