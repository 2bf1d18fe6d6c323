/*
 * Handles the three clickable parts of the login screen by reading and writing LoginActivity's
 * fields directly: the send-code button, the login button and the captcha image. Both buttons run
 * the same checks in the same order (phone present, phone valid, captcha present, captcha equal to
 * CaptchaHelper's current code) and stop at the first failure with a toast. When every check
 * passes, a request goes out through the activity's API object and a loading dialog is shown. The
 * answer arrives later on a separate handler.
 */
package com.sina.auto.woshishi.driver.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.sina.auto.woshishi.driver.utils.CaptchaHelper;

class LoginClickListener implements OnClickListener{
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View view) {
		// Views are matched by identity against the activity's fields, so those fields must
		// already be set when this listener receives a click.
		if (view == activity.getCodeButton) {
            String account = activity.accountEditText.getText().toString().trim();
            String picCode = activity.picCodeEditText.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(activity, "手机号不能为空！", Toast.LENGTH_SHORT).show();
            } else if (!activity.isValidPhone(account)) {
                Toast.makeText(activity, "手机号格式错误！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(picCode)) {
            	Toast.makeText(activity, "图片验证码不能为空哦！", Toast.LENGTH_SHORT).show();
            } else if (!picCode.equalsIgnoreCase(CaptchaHelper.getInstance().getCode())) {
            	Toast.makeText(activity, "图片验证码错误哦！", Toast.LENGTH_SHORT).show();
                //更换验证码
            	activity.picCodeImage.setImageBitmap(CaptchaHelper.getInstance().createBitmap());
            } else {
                activity.phoneNumber = account;

                // send get pin code request
                activity.smsCodeApi.requestSmsCode(account);
                activity.showLoading("正在提交信息,请稍后...", false);
                // Setting 60 and sending one immediate message 0 starts the one-second countdown
                // that locks this button; LoginSmsHandler sets the count to 0 on failure to end it
                // early.
                activity.countdownSeconds = 60;
                activity.handler.sendEmptyMessage(0);
            }
        } else if (view == activity.loginButton) {
            String account = activity.accountEditText.getText().toString().trim();
            String authCode = activity.codeEditText.getText().toString().trim();
            String picCode = activity.picCodeEditText.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(activity, "手机号不能为空哦！", Toast.LENGTH_SHORT).show();
            } else if (!activity.isValidPhone(account)) {
                Toast.makeText(activity, "手机号格式错误！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(picCode)) {
            	Toast.makeText(activity, "图片验证码不能为空哦！", Toast.LENGTH_SHORT).show();
            } else if (!picCode.equalsIgnoreCase(CaptchaHelper.getInstance().getCode())) {
            	Toast.makeText(activity, "图片验证码错误哦！", Toast.LENGTH_SHORT).show();
            	// A wrong captcha always gets a fresh image, so a retry is never checked against
            	// the code that just failed.
            	activity.picCodeImage.setImageBitmap(CaptchaHelper.getInstance().createBitmap());
            } else if (TextUtils.isEmpty(authCode)) {
                Toast.makeText(activity, "验证码不能为空哦！", Toast.LENGTH_SHORT).show();
            } else {
                activity.phoneNumber = account;
                activity.authCode = authCode;
                activity.loginApi.login(account, authCode);
                activity.showLoading("正在提交信息,请稍后...", false);
            }
        }else if (view == activity.picCodeImage) {//更换验证码
        	activity.picCodeImage.setImageBitmap(CaptchaHelper.getInstance().createBitmap());
		}
		
	}
}
