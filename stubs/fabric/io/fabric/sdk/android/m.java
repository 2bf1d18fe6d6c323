// Stand-in for Fabric's kit initialisation task (the crash-report service, not served here): runs the
// kit's e() in the background and reports to the kit and its callback.
package io.fabric.sdk.android;

import android.os.AsyncTask;

import io.fabric.sdk.android.services.concurrency.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

class m<Result> extends AsyncTask<Void, Void, Result> {
    final n<Result> a;
    private final Collection<Task> b = new ArrayList<>();

    m(n<Result> kit) {
        this.a = kit;
    }

    final void a(Executor executor, Void... params) {
        executeOnExecutor(executor, params);
    }

    Collection<Task> c() {
        return this.b;
    }

    protected void onPreExecute() {
        if (!this.a.c_()) {
            cancel(true);
        }
    }

    protected Result doInBackground(Void... params) {
        return isCancelled() ? null : this.a.e();
    }

    protected void onPostExecute(Result result) {
        this.a.a(result);
        this.a.h.success(result);
    }

    protected void onCancelled(Result result) {
        this.a.b(result);
        this.a.h.failure(new Exception(this.a.b() + " initialization was cancelled"));
    }
}
