/*
 * launch starts a TaskLoop thread over this runner. The package-private volatile fields are shared
 * between that thread and the callers of wake and stop, so each side sees the other's latest
 * writes.
 */
package com.sina.push.spns.task;

import android.os.SystemClock;

import com.sina.push.spns.task.state.PushState;

/**
 * Runs the push connection's states on one TaskLoop thread, from launch until a state ends the
 * loop or stop() is called.
 */
class TaskRunner {
    volatile boolean running = false;
    volatile boolean sleeping = false;
    final PushState currentState;
    volatile Thread currentTask = null;
    volatile long attempts = 0L;
    final PushConnectionTask connectionTask;

    TaskRunner(final PushConnectionTask connectionTask) {
        this.connectionTask = connectionTask;
        // each pass runs the state the connection task is in at that moment
        this.currentState = new PushState() {
            @Override
            public int execute() {
                return connectionTask.executeCurrentState();
            }
        };
    }

    boolean isRunning() {
        return running;
    }

    /**
     * True while the loop waits before a retry.
     */
    boolean isSleeping() {
        return sleeping;
    }

    /**
     * 0 while no attempt has failed since the last step that succeeded, 1 otherwise.
     */
    int getStatus() {
        return attempts > 0 ? 1 : 0;
    }

    void launch() {
        // running is set before the thread starts, so it is already true when the new thread
        // begins.
        running = true;
        currentTask = new Thread(new TaskLoop(this));
        currentTask.setName("PushTask-runner");
        currentTask.start();
    }

    /**
     * Ends the loop: the socket is closed and the thread woken, so the step it blocks in returns. The
     * loop's end is waited for, so a launch that follows does not run beside the loop's last step.
     */
    void stop() {
        running = false;
        connectionTask.disconnect();
        wake();
        // Polls every 10 ms until currentTask is null. On the loop's own thread it returns at once
        // instead of waiting forever for itself.
        while (currentTask != null && currentTask != Thread.currentThread()) {
            SystemClock.sleep(10);
        }
    }

    /**
     * Wakes the loop's thread; in a retry wait it retries at once.
     */
    void wake() {
        // currentTask is read once into a local, so a concurrent change to null cannot slip in
        // between the check and the interrupt.
        Thread task = currentTask;
        if (task != null) {
            task.interrupt();
        }
    }

    /**
     * Seconds to wait before the next attempt: 5, doubled with every failed attempt, at most 300.
     */
    long getRetryDelay() {
        // Attempts 0 to 5 give 5, 10, 20, 40, 80 and 160 seconds; 6 gives 320, which is capped to
        // 300. Capping the shift at 6 keeps large attempt counts from overflowing.
        return Math.min(5L << Math.min(attempts, 6), 300);
    }
}
