// Stand-in for Fabric's initialisation callback (the crash-report service, not served here).
package io.fabric.sdk.android;

public interface InitializationCallback<T> {
    void success(T result);

    void failure(Exception exception);
}
