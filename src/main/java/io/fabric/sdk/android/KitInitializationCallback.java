/*
 * Reports the Fabric instance as initialized once kitCount successes have arrived. Each success
 * counts the latch down, and the one that brings it to zero sets fabric.initialized and calls the
 * Fabric callback.
 */
package io.fabric.sdk.android;

import java.util.concurrent.CountDownLatch;

class KitInitializationCallback implements InitializationCallback {
    final CountDownLatch kitInitializedLatch;
    final int kitCount;
    final Fabric fabric;

    KitInitializationCallback(Fabric fabric, int count) {
        this.fabric = fabric;
        this.kitCount = count;
        this.kitInitializedLatch = new CountDownLatch(this.kitCount);
    }

    public void success(Object result) {
        this.kitInitializedLatch.countDown();
        if (this.kitInitializedLatch.getCount() == 0L) {
            this.fabric.initialized.set(true);
            this.fabric.initializationCallback.success(this.fabric);
        }

    }

    public void failure(Exception exception) {
        // A failure is passed on at once and does not count the latch down.
        this.fabric.initializationCallback.failure(exception);
    }
}
