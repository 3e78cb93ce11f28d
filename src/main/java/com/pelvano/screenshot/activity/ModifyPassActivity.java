/*
 * Changes the account password. The screen shows the stored username, or a notice when it is empty
 * (quick-login accounts cannot change their password). validateInput checks the old password
 * against the digest stored under "passWord" before anything is sent. After the server accepts the
 * change, the digest of the new password replaces the stored one and the screen closes.
 */
package com.pelvano.screenshot.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.dao.CollectionHelper;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.utils.PreferenceUtil;
import com.pelvano.screenshot.utils.SCToastUtil;

/**
 * 修改密码
 * 
 */
@ContentView(R.layout.ac_modify_pass)
public class ModifyPassActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.user_name)
	TextView userName;
	@ViewInject(R.id.original_password)
	EditText originalPassword;
	@ViewInject(R.id.new_password)
	EditText newPassword;

	private String userNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		title.setText("修改密码");
		userNameStr = PreferenceUtil.readStringValue(context, "userName");
		// An empty stored username marks a quick-login account and shows the notice in its place.
		userName.setText(userNameStr.isEmpty() ? "快捷登录不提供修改密码服务" : userNameStr);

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

	@OnClick(R.id.back)
	void back(View v) {
		finish();
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: old password empty, digest
	 * of the old password differs from the stored digest, new password empty, then new equal to
	 * old. The old password is therefore verified locally, with no network call.
	 */
	private boolean validateInput() {
		if (originalPassword.getText().toString().length() == 0) {
			SCToastUtil.showToast(ModifyPassActivity.this, "请输入原密码");
			return false;
		} else if (!PreferenceUtil.passWordDigest(context, originalPassword
				.getText()
				.toString())
				.equals(PreferenceUtil.readStringValue(context, "passWord"))) {
			SCToastUtil.showToast(ModifyPassActivity.this, "原密码填写错误");
			return false;
		}
		
		else if (newPassword.getText().toString().length() == 0) {
			SCToastUtil.showToast(ModifyPassActivity.this, "请输入新密码");
			return false;
		} else if (originalPassword.getText().toString()
				.equals(newPassword.getText().toString())) {
			SCToastUtil.showToast(ModifyPassActivity.this, "新密码与原密码不能相同");
			return false;
		}
		return true;
	}

	@OnClick(R.id.modify)
	void modify(View v) {
		if (validateInput()) {
			modifyPass();
		}
	}

	private void modifyPass() {
		// The progress indicator is cancelled at the top of the callback, so it closes whatever
		// the result.
		startProgress(this);

		CollectionHelper
				.getInstance()
				.getUnionDao()
				.modifyPass(originalPassword.getText().toString(),
						newPassword.getText().toString(), sessionId,
						new CallBackHandler(this) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								cancelProgress();
								switch (msg.what) {
								case CallBackHandler.OK:
									// Stores the digest rather than the plain text, so the next
									// validateInput comparison matches the new password.
									PreferenceUtil.saveStringValue(context,
											"passWord", PreferenceUtil.passWordDigest(context, newPassword.getText()
													.toString()));
									SCToastUtil.showToast(context, "密码修改成功");
									finish();
									break;
								default:
									break;
								}
							}
						});
	}
}
