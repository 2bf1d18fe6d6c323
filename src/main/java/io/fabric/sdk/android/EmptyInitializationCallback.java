/*
 * Ignores both success and failure; only this package can construct it.
 */
package io.fabric.sdk.android;

public class EmptyInitializationCallback implements InitializationCallback<Object> {
    EmptyInitializationCallback() {
    }

    public void success(Object result) {
    }

    public void failure(Exception exception) {
    }
}
