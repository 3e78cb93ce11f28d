/*
 * Signs a user in with the phone number and password typed into the two fields, or through a
 * WeChat or QQ authorization, and both paths reply to a LoginHandler. The handler stores the
 * session in preferences and in the inherited sessionId and userId fields, then asks for the
 * member's info. Only when that second call succeeds is the member cached in the local database,
 * result 1 set and the screen closed. The register and forgotten-password screens are started for
 * request 1, and when they return result 1 their credentials are filled in and logged in at once.
 */
package com.pelvano.screenshot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.dao.CollectionHelper;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.db.UserDbManager;
import com.pelvano.screenshot.model.LoginInfo;
import com.pelvano.screenshot.response.LoginInfoResponse;
import com.pelvano.screenshot.response.MemberInfoResponse;
import com.pelvano.screenshot.utils.PreferenceUtil;
import com.pelvano.screenshot.utils.SCToastUtil;

import java.util.Map;

/**
 * 登录：手机号和密码，或微信、QQ快捷登录。成功后 setResult(1)。
 */
@ContentView(R.layout.ac_login)
public class LoginActivity extends BaseActivity {

	/**
	 * Both fields stay null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.login_name)
	EditText loginName;
	@ViewInject(R.id.login_pass)
	EditText loginPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and wires the @OnClick methods, so it must run before any
		// click can be handled.
		ViewUtils.inject(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics SDK counts the time this screen is shown.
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

	@OnClick({ R.id.login_btn, R.id.register, R.id.forget_pass, R.id.login_wx, R.id.login_qq })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// Only emptiness is checked here; any other name or password goes to the server as
			// typed.
			if (loginName.getText().toString().length() == 0) {
				SCToastUtil.showToast(this, "请输入手机号");
			} else if (loginPass.getText().toString().length() == 0) {
				SCToastUtil.showToast(this, "请输入密码");
			} else {
				login();
			}
			break;
		case R.id.register:
			// Request code 1 is the one onActivityResult checks before logging in with the
			// returned credentials.
			startActivityForResult(new Intent(context, RegisterActivity.class), 1);
			break;
		case R.id.forget_pass:
			startActivityForResult(new Intent(context, ForgetPassActivity.class), 1);
			break;
		case R.id.login_wx:
			// The second argument is sent to the server as unionType: 1 for WeChat, 2 for QQ.
			loginByUnion(SHARE_MEDIA.WEIXIN, 1);
			break;
		case R.id.login_qq:
			loginByUnion(SHARE_MEDIA.QQ, 2);
			break;
		default:
			break;
		}
	}

	// 注册或找回密码后带回手机号和密码，直接登录
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 1, so a back press or any other result leaves the fields untouched; a
		// child returning 1 must also set an Intent, since data is read directly.
		if (requestCode == 1 && resultCode == 1) {
			loginName.setText(data.getStringExtra("userName"));
			loginPass.setText(data.getStringExtra("passWord"));
			login();
		}
	}

	private String deviceCode() {
		// The ANDROID_ID, sent as the device code by both kinds of login.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private void login() {
		final String name = loginName.getText().toString();
		final String pass = loginPass.getText().toString();
		// The indicator is closed by LoginHandler as soon as a reply arrives, whatever its
		// outcome.
		startProgress(this);
		// The name and password also go to the handler so it can store them on success; channelId
		// is read from preferences written elsewhere.
		CollectionHelper.getInstance().getLoginDao().login(name, pass, deviceCode(),
				PreferenceUtil.readStringValue(context, "channelId"), new LoginHandler(name, pass));
	}

	private void loginByUnion(SHARE_MEDIA platform, final int unionType) {
		UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				startProgress(LoginActivity.this);
				// Forwards the profile's openid, unionid, screen_name and profile_image_url, with
				// unionSex always 1; the handler gets empty credentials, so after this login the
				// stored user name and password are both empty.
				CollectionHelper.getInstance().getUnionDao().loginByUnion(data.get("openid"), data.get("unionid"),
						data.get("screen_name"), data.get("profile_image_url"), 1, unionType, deviceCode(),
						PreferenceUtil.readStringValue(context, "channelId"), new LoginHandler("", ""));
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				SCToastUtil.showToast(context, "授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				SCToastUtil.showToast(context, "授权取消");
			}
		});
	}

	/** Stores the session and account, caches the member and returns result 1. */
	private class LoginHandler extends CallBackHandler {
		/**
		 * Empty for a union login; used only to write preferences on success.
		 */
		private final String name, pass;

		LoginHandler(String name, String pass) {
			super(LoginActivity.this);
			this.name = name;
			this.pass = pass;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the status check so the indicator also closes on a failed login.
			cancelProgress();
			if (msg.what == CallBackHandler.OK) {
				LoginInfo info = ((LoginInfoResponse) msg.obj).result;
				PreferenceUtil.saveStringValue(context, "sessionId", info.sessionId);
				PreferenceUtil.saveLongValue(context, "userId", info.id);
				PreferenceUtil.saveStringValue(context, "userName", name);
				// A digest is stored rather than the typed password; an empty password, as in a
				// union login, is stored as empty.
				PreferenceUtil.saveStringValue(context, "passWord", pass.isEmpty() ? "" : PreferenceUtil.passWordDigest(context, pass));
				// Set before myInfo so that request and later screens use the new session.
				sessionId = info.sessionId;
				userId = info.id;
				// If this call does not return OK, the session is already stored but no result is
				// set and the screen stays open.
				CollectionHelper.getInstance().getUnionDao().myInfo(userId, sessionId,
						new CallBackHandler(LoginActivity.this) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								if (msg.what == CallBackHandler.OK) {
									UserDbManager.getInstance(context)
											.saveMemberInfo(((MemberInfoResponse) msg.obj).result);
									SCToastUtil.showToast(context, "登录成功");
									setResult(1);
									finish();
								}
							}
						});
			}
		}
	}
}
