// Stand-in for Fabric's per-kit Context wrapper (the crash-report service, not served here).
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

class FabricContext extends ContextWrapper {
    /**
     * Both names are ignored here, while the real wrapper gives each kit its own file and database
     * directories.
     */
    FabricContext(Context base, String componentName, String componentPath) {
        super(base);
    }
}
