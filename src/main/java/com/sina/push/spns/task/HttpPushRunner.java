package com.sina.push.spns.task;

import android.os.Looper;

import com.sina.push.spns.store.Logger;

class HttpPushRunner implements Runnable {
    final HttpPushTask task;
    final int type;

    HttpPushRunner(HttpPushTask task, int type) {
        super();

        this.task = task;
        this.type = type;
    }

    @Override
    public void run() {
        // Prepares a Looper so Handlers made during the request work on this thread. Looper.loop
        // at the end handles the messages already due, then the thread ends.
        Looper.prepare();

        try {
            task.doRequest(type);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.debug("HttPPushTaskRunner ex: " + Logger.stackTraceToString(ex));
            task.logWriter.log(String.valueOf(14),
                    HttpPushTask.class.getName(),
                    "startHttpPush",
                    ex.getMessage());
        } finally {
            // Cleared even on failure, before the loop starts, so the task never stays marked
            // running; a follow-up poll that this one started clears them itself.
            if (task.pushThread == Thread.currentThread()) {
                task.running = false;
                task.pushThread = null;
            }
        }

        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
