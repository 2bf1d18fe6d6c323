package io.fabric.sdk.android;

import java.util.concurrent.CountDownLatch;

class f implements i {
    final CountDownLatch a;
    final int b;
    final Fabric c;

    f(Fabric fabric, int count) {
        this.c = fabric;
        this.b = count;
        this.a = new CountDownLatch(this.b);
    }

    public void a(Object result) {
        this.a.countDown();
        if (this.a.getCount() == 0L) {
            this.c.n.set(true);
            this.c.i_2.a(this.c);
        }

    }

    public void a(Exception exception) {
        this.c.i_2.a(exception);
    }
}
