// Stand-in for Fabric's activity lifecycle callbacks (the crash-report service, not served here).
package io.fabric.sdk.android;

import android.app.Activity;
import android.os.Bundle;

public abstract class c {
    public void a(Activity activity, Bundle bundle) {
    }

    public void a(Activity activity) {
    }

    public void b(Activity activity) {
    }

    public void c(Activity activity) {
    }

    public void d(Activity activity) {
    }

    public void b(Activity activity, Bundle bundle) {
    }

    public void e(Activity activity) {
    }
}
