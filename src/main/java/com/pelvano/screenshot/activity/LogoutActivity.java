/*
 * Settings screen that opens the change-password and feedback screens and logs out. Logging out
 * sends the inherited userId and sessionId to the server. Once the server answers OK, it deletes
 * the cached member row, blanks the four preference keys LoginActivity writes, resets the
 * in-memory session fields and returns result 1.
 */
package com.pelvano.screenshot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.dao.CollectionHelper;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.db.UserDbManager;
import com.pelvano.screenshot.utils.PreferenceUtil;
import com.pelvano.screenshot.utils.SCToastUtil;

/**
 * 设置：修改密码、建议意见、退出登录。退出成功后 setResult(1)。
 */
@ContentView(R.layout.ac_logout)
public class LogoutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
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

	@OnClick(R.id.header_back)
	void back(View v) {
		finish();
	}

	@OnClick({ R.id.modify_pass, R.id.feed_back, R.id.logout_btn })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.modify_pass:
			startActivity(new Intent(context, ModifyPassActivity.class));
			break;
		case R.id.feed_back:
			startActivity(new Intent(context, FeedBackActivity.class));
			break;
		case R.id.logout_btn:
			loginOut();
			break;
		default:
			break;
		}
	}

	private void loginOut() {
		startProgress(this);
		CollectionHelper.getInstance().getLoginDao().loginOut(userId, sessionId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Closed on any reply; on failure the user stays logged in and the screen stays
				// open.
				cancelProgress();
				if (msg.what == CallBackHandler.OK) {
					// Uses userId before it is reset below, so this delete must stay ahead of the
					// reset.
					UserDbManager.getInstance(context).deleteMemberInfo(String.valueOf(userId));
					PreferenceUtil.saveStringValue(context, "sessionId", "");
					// The same keys LoginActivity fills on success, reset to 0 and empty strings.
					PreferenceUtil.saveLongValue(context, "userId", 0);
					PreferenceUtil.saveStringValue(context, "userName", "");
					PreferenceUtil.saveStringValue(context, "passWord", "");
					sessionId = "";
					userId = 0;
					SCToastUtil.showToast(context, "已退出登录");
					setResult(1);
					finish();
				}
			}
		});
	}
}
