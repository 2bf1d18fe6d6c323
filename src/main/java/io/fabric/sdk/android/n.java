package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.concurrency.DependsOn;
import io.fabric.sdk.android.services.concurrency.Task;
import io.fabric.sdk.android.services.common.IdManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

public abstract class n<Result> implements Comparable {
    Fabric e;
    Context g;
    InitializationCallback<Result> h;
    IdManager i;
    InitializationTask<Result> f_3 = new InitializationTask<>(this);

    public abstract String a();

    public abstract String b();

    protected abstract Result e();

    void a(Context context, Fabric fabric, InitializationCallback<Result> callback, IdManager idManager) {
        this.e = fabric;
        this.g = new FabricContext(context, this.b(), this.G());
        this.h = callback;
        this.i = idManager;
    }

    public Context E() {
        return this.g;
    }

    public Fabric F() {
        return this.e;
    }

    protected void a(Result result) {
    }

    protected void b(Result result) {
    }

    final void C() {
        this.f_3.executeOn(this.e.f(), new Void[]{(Void) null});
    }

    protected IdManager D() {
        return this.i;
    }

    protected boolean c_() {
        return true;
    }

    public String G() {
        return ".Fabric" + File.separator + this.b();
    }

    boolean H() {
        return this.getClass().getAnnotation(DependsOn.class) != null;
    }

    protected Collection<Task> I() {
        return this.f_3.getDependencies();
    }

    boolean b(n dependency) {
        boolean dependenciesFound = false;
        DependsOn dependsAnnotation = this.getClass()
                .getAnnotation(DependsOn.class);
        if (dependsAnnotation != null && Arrays.asList(dependsAnnotation.value()).contains(dependency.getClass())) {
            dependenciesFound = true;
        }

        return dependenciesFound;
    }

    public int a(n dependency) {
        byte result = 1;
        if (this.b(dependency)) {
            // 当前类依赖于传递进来的dependency
            result = 1;
        } else if (dependency.b(this)) {
            // 传递进来的dependency依赖于当前类
            result = -1;
        } else if (!this.H() || dependency.H()) {
            if (!this.H() && dependency.H()) {
                result = -1;
            } else {
                result = 0;
            }
        }

        return result;
    }

    public int compareTo(Object o) {
        return this.a((n) o);
    }
}
