/*
 * Prepares the test host before the base application's startup runs, and destroys every running
 * service when the app terminates.
 */
package com.sina.auto.woshishi.driver;

/** The app as the device installs it: the host is made ready before BaseApplication starts. */
public class HostApplication extends BaseApplication {
    @Override
    public void onCreate() {
        Host.prepare(this);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        HostContext.destroyAll();
        super.onTerminate();
    }
}
