package io.fabric.sdk.android;

public class k implements i<Object> {
    k() {
    }

    public void a(Object result) {
    }

    public void a(Exception exception) {
    }
}
