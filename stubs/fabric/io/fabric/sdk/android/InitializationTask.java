// Stand-in for Fabric's kit initialisation task (the crash-report service, not served here): runs the
// kit's e() in the background and reports to the kit and its callback.
package io.fabric.sdk.android;

import android.os.AsyncTask;

import io.fabric.sdk.android.services.concurrency.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

class InitializationTask<Result> extends AsyncTask<Void, Void, Result> {
    final n<Result> kit;
    private final Collection<Task> dependencies = new ArrayList<>();

    InitializationTask(n<Result> kit) {
        this.kit = kit;
    }

    final void executeOn(Executor executor, Void... params) {
        executeOnExecutor(executor, params);
    }

    Collection<Task> getDependencies() {
        return this.dependencies;
    }

    protected void onPreExecute() {
        if (!this.kit.c_()) {
            cancel(true);
        }
    }

    protected Result doInBackground(Void... params) {
        return isCancelled() ? null : this.kit.e();
    }

    protected void onPostExecute(Result result) {
        this.kit.a(result);
        this.kit.h.success(result);
    }

    protected void onCancelled(Result result) {
        this.kit.b(result);
        this.kit.h.failure(new Exception(this.kit.b() + " initialization was cancelled"));
    }
}
