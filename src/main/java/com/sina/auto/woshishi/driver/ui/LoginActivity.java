/*
 * Login screen. onCreate sets the layout first, because initViews looks up views in it. initViews
 * creates the login and SMS-code APIs, each with a handler that holds this activity, binds the
 * input fields and shows the current captcha bitmap. initListeners then attaches one shared click
 * listener to the get-code button, the login button and the captcha image. login stores the
 * phoneNumber and authCode fields in the user store and closes the screen.
 */
package com.sina.auto.woshishi.driver.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sina.auto.woshishi.driver.BaseActivity;
import com.sina.auto.woshishi.driver.BaseApplication;
import com.sina.auto.woshishi.driver.R;
import com.sina.auto.woshishi.driver.api.LoginApi;
import com.sina.auto.woshishi.driver.api.SmsCodeApi;
import com.sina.auto.woshishi.driver.utils.CaptchaHelper;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity {

	ImageView picCodeImage;
	EditText accountEditText, codeEditText, picCodeEditText;
	Button getCodeButton, loginButton;
	String phoneNumber, authCode;

	/**
	 * The countdown starts at 60 seconds.
	 */
	int countdownSeconds = 60;

	LoginApi loginApi;
	SmsCodeApi smsCodeApi;

	@SuppressLint("HandlerLeak")
	Handler handler = new LoginCountdownHandler(this);

	/**
	 * 检查手机号是否有效
	 * 
	 * @param phone
	 *            手机号码的字符串
	 * @return true表示有效
	 */
	public boolean isValidPhone(String phone) {
		// matches requires the whole string to fit the pattern: 11 digits, a leading 1, then 3, 4,
		// 5, 7 or 8. For example, "13812345678" passes, and "12812345678" fails on its second
		// digit.
		if (TextUtils.isEmpty(phone)) {
			return false;
		} else {
			return phone
					.matches("[1][34578]\\d{9}");
		}
	}

	protected void initViews() {
		loginApi = new LoginApi();
		loginApi.setHandler(new LoginResultHandler(this));

		smsCodeApi = new SmsCodeApi();// 获取验证码
		smsCodeApi.setHandler(new LoginSmsHandler(this));

		accountEditText = (EditText) findViewById(R.id.login_account_ed);
		codeEditText = (EditText) findViewById(R.id.login_code_ed);
		picCodeEditText = (EditText) findViewById(R.id.login_pic_code_ed);
		picCodeImage = (ImageView) findViewById(R.id.login_piccode_img);
		picCodeImage.setImageBitmap(CaptchaHelper.getInstance().getBitmap());
		getCodeButton = (Button) findViewById(R.id.login_getcode_btn);
		loginButton = (Button) findViewById(R.id.login_btn);
	}

	protected void initListeners() {
		LoginClickListener listener = new LoginClickListener(this);
		getCodeButton.setOnClickListener(listener);
		loginButton.setOnClickListener(listener);
		picCodeImage.setOnClickListener(listener);
	}

	/**
	 * 登录
	 */
	public void login() {
		// Saves whatever the fields hold, so phoneNumber and authCode must be set before this
		// call.
		BaseApplication.getInstance().getUserStore().setMobile(phoneNumber);
		BaseApplication.getInstance().getUserStore().setCode(authCode);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initListeners();
	}

}
