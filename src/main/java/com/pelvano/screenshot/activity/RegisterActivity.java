/*
 * Registers an account with a phone number, SMS code and password. The code button is a TimeButton
 * that counts down only after the server confirms the SMS was sent. Both buttons share btnClick,
 * which runs a validator before each request. On successful registration the username and password
 * go back to the caller with result 1 so it can log in.
 */
package com.pelvano.screenshot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.dao.CollectionHelper;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.utils.SCToastUtil;
import com.pelvano.screenshot.views.TimeButton;

/**
 * 注册
 * 
 */
@ContentView(R.layout.ac_register)
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.login_name)
	EditText loginName;
	@ViewInject(R.id.login_code)
	EditText loginCode;
	@ViewInject(R.id.login_pass)
	EditText loginPass;
	@ViewInject(R.id.phone_code)
	TimeButton timeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The saved state is handed to the TimeButton. Its countdown length is 60 * 1000 = 60000
		// ms.
		timeBtn.onCreate(savedInstanceState);
		timeBtn.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLength(60 * 1000);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@OnClick({ R.id.back, R.id.cancel })
	void back(View v) {
		finish();
	}

	/**
	 * The phone number must match ^1\d{10}$, that is 1 followed by ten more digits for 11 in
	 * total; a 10-digit entry or one starting with another digit fails.
	 */
	private boolean codeValidateInput() {
		if (loginName.getText().toString().length() == 0) {
			SCToastUtil.showToast(RegisterActivity.this, "请输入手机号");
			return false;
		} else if (!loginName.getText().toString().matches("^1\\d{10}$")) {
			SCToastUtil.showToast(RegisterActivity.this, "手机号错误");
			return false;
		}
		return true;
	}

	/**
	 * Repeats the phone checks, then requires a non-empty code and password. Their format is not
	 * checked.
	 */
	private boolean registValidateInput() {
		if (loginName.getText().toString().length() == 0) {
			SCToastUtil.showToast(RegisterActivity.this, "请输入手机号");
			return false;
		} else if (!loginName.getText().toString().matches("^1\\d{10}$")) {
			SCToastUtil.showToast(RegisterActivity.this, "手机号错误");
			return false;
		} else if (loginCode.getText().toString().length() == 0) {
			SCToastUtil.showToast(RegisterActivity.this, "请输入验证码");
			return false;
		} else if (loginPass.getText().toString().length() == 0) {
			SCToastUtil.showToast(RegisterActivity.this, "请输入新密码");
			return false;
		}
		return true;
	}

	@OnClick({ R.id.phone_code, R.id.register_btn })
	void btnClick(View v) {
		// Dispatches on the clicked view's id; each request is sent only if its validator passes.
		switch (v.getId()) {
		case R.id.phone_code:
			if (codeValidateInput()) {
				registCaptcha();
			}
			break;
		case R.id.register_btn:
			if (registValidateInput()) {
				regist();
			}
			break;
		default:
			break;
		}
	}

	private void registCaptcha() {
		startProgress(this);
		CollectionHelper.getInstance().getLoginDao()
				.registCaptcha(loginName.getText().toString(), new CallBackHandler(this) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancelProgress();
						switch (msg.what) {
						case CallBackHandler.OK:
							SCToastUtil.showToast(context, "短信发送成功，请注意查看信息！");

							// The countdown starts only after the send succeeds. The label shows
							// time / 1000 seconds with the suffix, the button is disabled, and
							// timerTask runs immediately and then every 1000 ms.
							timeBtn.initTimer();
							timeBtn.setText(timeBtn.time / 1000 + timeBtn.textAfter);
							timeBtn.setEnabled(false);
							timeBtn.timer.schedule(timeBtn.timerTask, 0, 1000);
							break;
						default:
							break;
						}
					}
				});
	}

	private void regist() {
		startProgress(this);
		CollectionHelper
				.getInstance()
				.getLoginDao()
				.regist(loginName.getText().toString(),
						loginPass.getText().toString(),
						loginCode.getText().toString(), "",
						new CallBackHandler(this) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								cancelProgress();
								switch (msg.what) {
								case CallBackHandler.OK:
									SCToastUtil.showToast(context, "注册成功，正在登录");
									// The entered credentials are returned in the result intent,
									// so the caller can sign in without retyping them.
									Intent data = new Intent();
									data.putExtra("userName", loginName.getText()
											.toString());
									data.putExtra("passWord", loginPass.getText()
											.toString());
									setResult(1, data);
									finish();
									break;
								default:
									break;
								}
							}
						});
	}
}
