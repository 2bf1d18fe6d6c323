// Stand-in for Fabric's task a kit's initialisation can wait for (the crash-report service, not served here).
package io.fabric.sdk.android.services.concurrency;

/**
 * Has no methods here, while the real interface has finished and error accessors.
 */
public interface Task {
}
