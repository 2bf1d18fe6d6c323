// Stand-in for Fabric's device id manager handed to each kit (the crash-report service, not served here).
package io.fabric.sdk.android.services.common;

/**
 * Has no members here, while the real class supplies device identifiers.
 */
public class IdManager {
}
