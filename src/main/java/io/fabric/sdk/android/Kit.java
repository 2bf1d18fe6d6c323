/*
 * Base for a component that initializes itself in the background. injectParameters must run first:
 * it sets the Fabric instance, the callback and the IdManager, and wraps the context in a
 * FabricContext built from this kit's identifier and path. initialize then runs initializationTask
 * on the Fabric executor, and doInBackground is the work that task does. Kits order themselves
 * through compareTo by their DependsOn annotations, so a sorted list puts a dependency ahead of
 * the kits that name it.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.concurrency.DependsOn;
import io.fabric.sdk.android.services.concurrency.Task;
import io.fabric.sdk.android.services.common.IdManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable {
    Fabric fabric;
    Context context;
    InitializationCallback<Result> initializationCallback;
    IdManager idManager;
    InitializationTask<Result> initializationTask = new InitializationTask<>(this);

    public abstract String getVersion();

    public abstract String getIdentifier();

    protected abstract Result doInBackground();

    void injectParameters(Context context, Fabric fabric, InitializationCallback<Result> callback, IdManager idManager) {
        this.fabric = fabric;
        this.context = new FabricContext(context, this.getIdentifier(), this.getPath());
        this.initializationCallback = callback;
        this.idManager = idManager;
    }

    public Context getContext() {
        return this.context;
    }

    public Fabric getFabric() {
        return this.fabric;
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    final void initialize() {
        this.initializationTask.executeOn(this.fabric.getExecutor(), new Void[]{null});
    }

    protected IdManager getIdManager() {
        return this.idManager;
    }

    protected boolean onPreExecute() {
        return true;
    }

    public String getPath() {
        // For example, identifier "beta" gives ".Fabric/beta" where the separator is '/'.
        return ".Fabric" + File.separator + this.getIdentifier();
    }

    boolean hasAnnotatedDependency() {
        return this.getClass().getAnnotation(DependsOn.class) != null;
    }

    protected Collection<Task> getDependencies() {
        return this.initializationTask.getDependencies();
    }

    boolean containsAnnotatedDependency(Kit dependency) {
        boolean dependenciesFound = false;
        DependsOn dependsAnnotation = this.getClass()
                .getAnnotation(DependsOn.class);
        // Classes are compared exactly, so a subclass of a listed kit does not count as a
        // dependency.
        if (dependsAnnotation != null && Arrays.asList(dependsAnnotation.value()).contains(dependency.getClass())) {
            dependenciesFound = true;
        }

        return dependenciesFound;
    }

    public int compareByDependencies(Kit dependency) {
        // When neither kit names the other, a kit without DependsOn comes before one with it (-1),
        // and two kits that both have or both lack it compare equal (0). An annotated kit compared
        // against an unannotated one keeps the initial 1.
        byte result = 1;
        if (this.containsAnnotatedDependency(dependency)) {
            // 当前类依赖于传递进来的dependency
            result = 1;
        } else if (dependency.containsAnnotatedDependency(this)) {
            // 传递进来的dependency依赖于当前类
            result = -1;
        } else if (!this.hasAnnotatedDependency() || dependency.hasAnnotatedDependency()) {
            if (!this.hasAnnotatedDependency() && dependency.hasAnnotatedDependency()) {
                result = -1;
            } else {
                result = 0;
            }
        }

        return result;
    }

    public int compareTo(Object o) {
        return this.compareByDependencies((Kit) o);
    }
}
