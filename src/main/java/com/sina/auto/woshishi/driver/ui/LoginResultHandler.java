/*
 * Receives the login request's result on the main thread and either completes the login or shows
 * the error text.
 */
package com.sina.auto.woshishi.driver.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class LoginResultHandler extends Handler{
    /**
     * Held weakly so a result arriving after the activity is gone is dropped instead of keeping
     * the activity in memory.
     */
    private WeakReference<LoginActivity> activityRef = null;

    public LoginResultHandler(LoginActivity activity) {
        this.activityRef = new WeakReference<LoginActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        LoginActivity activity = activityRef.get();
        if (activity != null) {
            activity.dismissLoading();
            // Code 101 takes the success path; any other code shows the string stored under
            // "ERRORMSG" in the message data.
            if (msg.what == 101) {
                activity.login();
            } else {
                activity.dismissLoading();
                Toast.makeText(activity, msg.getData().getString("ERRORMSG"), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    }
}
