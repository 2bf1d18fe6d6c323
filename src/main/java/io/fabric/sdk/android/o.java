package io.fabric.sdk.android;

import java.util.Collection;

public interface o {
    Collection<? extends n> c();
}
