/*
 * TaskRunner implements this inline, forwarding execute to PushConnectionTask.executeCurrentState.
 */
package com.sina.push.spns.task.state;

/**
 * One step of the push connection; the result tells TaskLoop what to do next.
 */
public interface PushState {
    int execute();
}
