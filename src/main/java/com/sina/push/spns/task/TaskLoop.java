/*
 * Drives the push connection state machine on its own thread. It calls execute on the runner's
 * current state until the runner's running flag turns false, and acts on each result code. Result
 * 0 clears the attempt count. Codes 33, 34, 49 and 64 end the loop, 17 resets the gdid and ends
 * it, and 48 reports a retry and sleeps for the retry delay. Any other code falls through to the
 * next execute of whichever state is then current.
 */
package com.sina.push.spns.task;

import android.os.Looper;

import com.sina.push.spns.PushManager;
import com.sina.push.spns.store.Logger;

class TaskLoop implements Runnable {
    final TaskRunner runner;

    TaskLoop(TaskRunner taskRunner) {
        this.runner = taskRunner;
    }

    @Override
    public void run() {
        // Looper.prepare throws if this thread already has a Looper. Looper.loop below runs only
        // after the state loop ends; it handles the messages already due, then the thread ends.
        Looper.prepare();
        try {
            while (this.runner.running) {
                // With no current state the loop goes round again at once, without sleeping, until
                // a state is set or running turns false.
                if (this.runner.currentState != null) {
                    int result = this.runner.currentState.execute();
                    if (result == 0) {
                        // A successful step clears the count that is passed to onRetry.
                        this.runner.attempts = 0L;
                        continue;
                    }
                    // results that end the loop
                    if (result == 33 || result == 34 || result == 49 || result == 64) {
                        Logger.debug("PushTaskRunner.stop result:" + result);
                        break;
                    }
                    if (result == 17) {
                        Logger.debug("PushTaskRunner GDID_INVALIDATE:" + result);
                        PushManager.getInstance(this.runner.connectionTask.pushService.getApplicationContext()).resetGdid();
                        break;
                    }
                    if (result == 48) {
                        try {
                            if (this.runner.connectionTask.pushService.getConnectionListener() != null) {
                                this.runner.connectionTask.pushService.getConnectionListener().onRetry(this.runner.attempts);
                            }
                            // The finally block clears sleeping and counts the attempt whether the
                            // wait ends normally or is cut short by an interrupt.
                            this.runner.sleeping = true;
                            // The retry delay is in seconds; for example, a delay of 5 sleeps 5000
                            // ms.
                            Thread.sleep(this.runner.getRetryDelay() * 1000);
                        } catch (InterruptedException e) {
                            // an interrupt only cuts the retry wait short
                        } finally {
                            this.runner.sleeping = false;
                            this.runner.attempts++;
                            Logger.debug("attempts ===" + this.runner.attempts);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.debug("PushTaskRunner ex: " + Logger.stackTraceToString(ex));
            this.runner.connectionTask.logWriter.log(String.valueOf(14), PushConnectionTask.class.getName(), "startPush", ex.getMessage());
        } finally {
            // These resets run on every exit, whether by break or by exception, so the runner is
            // left with no task, zero attempts and sleeping false.
            this.runner.running = false;
            this.runner.sleeping = false;
            this.runner.currentTask = null;
            this.runner.attempts = 0L;
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
