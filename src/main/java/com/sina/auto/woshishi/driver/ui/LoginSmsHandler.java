/*
 * Receives the SMS-code request's result, clears the loading dialog and reports the outcome with a
 * toast.
 */
package com.sina.auto.woshishi.driver.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class LoginSmsHandler extends Handler {
    private WeakReference<LoginActivity> activityRef = null;

    public LoginSmsHandler(LoginActivity activity) {
        this.activityRef = new WeakReference<LoginActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        LoginActivity activity = activityRef.get();
        if (activity != null) {
            activity.dismissLoading();
            if (msg.what == 101) {
                Toast.makeText(activity, "验证码已发送到您的手机，请注意查收!", Toast.LENGTH_SHORT).show();
            } else {
                // Zeroing the count makes the running countdown take its reset branch on the next
                // tick, so a failed send re-enables the send-code button within about a second
                // instead of a full minute.
                activity.countdownSeconds = 0;
                activity.dismissLoading();
                Toast.makeText(activity, msg.getData().getString("ERRORMSG"), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    }
}
