/*
 * Keeps a single shared StateManager that reads and writes a connection state through a
 * PreferenceUtil. isReady counts states 0 and 2 as ready and every other value as not ready.
 */
package com.sina.push.spns.task;

import com.sina.push.spns.store.PreferenceUtil;

public class StateManager {
    private static StateManager instance = null;
    private PreferenceUtil preferences;

    private StateManager(PreferenceUtil preferenceUtil) {
        this.preferences = preferenceUtil;
    }

    /**
     * Only the first call's PreferenceUtil is used. Later calls return the same instance and
     * ignore their argument.
     */
    public static synchronized StateManager getInstance(PreferenceUtil preferenceUtil) {
        StateManager stateManager;
        synchronized (StateManager.class) {
            if (instance == null) {
                instance = new StateManager(preferenceUtil);
            }
            stateManager = instance;
        }
        return stateManager;
    }

    public int getState() {
        return this.preferences.getConnectionType();
    }

    public void setState(Integer num) {
        this.preferences.setConnectionType(num.intValue());
    }

    public boolean isReady() {
        int state = getState();
        return state == 0 || state == 2;
    }
}
