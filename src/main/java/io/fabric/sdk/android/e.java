package io.fabric.sdk.android;

import android.app.Activity;
import android.os.Bundle;

class e extends c {
    final Fabric a;

    e(Fabric fabric) {
        this.a = fabric;
    }

    public void a(Activity activity) {
        this.a.a(activity);
    }

    public void b(Activity activity) {
        this.a.a(activity);
    }

    public void a(Activity activity, Bundle bundle) {
        this.a.a(activity);
    }
}
