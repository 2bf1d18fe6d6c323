/*
 * Runs the send-code button's countdown, one message per second, by decrementing
 * LoginActivity.countdownSeconds and relabelling the button until the count runs out, then
 * restoring the button.
 */
package com.sina.auto.woshishi.driver.ui;

import android.os.Handler;
import android.os.Message;

class LoginCountdownHandler extends Handler {
    final LoginActivity activity;

    LoginCountdownHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // From 60 the labels run 59s down to 1s; the message that finds the count at 1 resets it
        // to 60 and re-enables the button, and a count set to 0 elsewhere ends the countdown on
        // the next tick.
        if (activity.countdownSeconds > 1) {
            activity.countdownSeconds--;
            activity.getCodeButton.setEnabled(false);
            activity.getCodeButton.setText(activity.countdownSeconds + "s");
            activity.getCodeButton.setTextColor(0xFFDDDDDD);
            
            activity.handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            activity.countdownSeconds = 60;
            
            activity.getCodeButton.setEnabled(true);
            activity.getCodeButton.setText("发送验证码");
            activity.getCodeButton.setTextColor(0xFFFED602);
        }
    }
}
