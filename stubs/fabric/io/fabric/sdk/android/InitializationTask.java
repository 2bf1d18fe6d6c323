// Stand-in for Fabric's kit initialisation task (the crash-report service, not served here): runs the
// kit's doInBackground() in the background and reports to the kit and its callback.
package io.fabric.sdk.android;

import android.os.AsyncTask;

import io.fabric.sdk.android.services.concurrency.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

class InitializationTask<Result> extends AsyncTask<Void, Void, Result> {
    final Kit<Result> kit;
    private final Collection<Task> dependencies = new ArrayList<>();

    InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    final void executeOn(Executor executor, Void... params) {
        executeOnExecutor(executor, params);
    }

    /**
     * Nothing here adds to this list, so no kit waits for another, unlike real Fabric, which
     * orders kits by their DependsOn.
     */
    Collection<Task> getDependencies() {
        return this.dependencies;
    }

    protected void onPreExecute() {
        if (!this.kit.onPreExecute()) {
            cancel(true);
        }
    }

    protected Result doInBackground(Void... params) {
        return isCancelled() ? null : this.kit.doInBackground();
    }

    protected void onPostExecute(Result result) {
        this.kit.onPostExecute(result);
        this.kit.initializationCallback.success(result);
    }

    protected void onCancelled(Result result) {
        this.kit.onCancelled(result);
        this.kit.initializationCallback.failure(new Exception(this.kit.getIdentifier() + " initialization was cancelled"));
    }
}
