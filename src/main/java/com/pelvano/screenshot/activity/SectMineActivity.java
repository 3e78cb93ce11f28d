/*
 * Personal center screen. Each onResume reloads member info from the local database and init fills
 * the avatar, VIP badge, name, member type, expiry and status. The buttons open settings (request
 * 11) or the membership purchase screen (request 12). A result of 1 from settings broadcasts
 * "logoutReceiver"; from purchase it fetches fresh info, caches it and redraws.
 */
package com.pelvano.screenshot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.application.ScreenshotApp;
import com.pelvano.screenshot.dao.CollectionHelper;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.db.UserDbManager;
import com.pelvano.screenshot.model.MemberInfo;
import com.pelvano.screenshot.response.MemberInfoResponse;
import com.pelvano.screenshot.utils.PreferenceUtil;

/**
 * 个人中心
 *
 */
@ContentView(R.layout.ac_sect_mine)
public class SectMineActivity extends BaseActivity {

	@ViewInject(R.id.user_logo)
	ImageView userLogo;
	@ViewInject(R.id.user_logo_src)
	ImageView userLogoSrc;
	@ViewInject(R.id.user_vip)
	ImageView userVip;
	@ViewInject(R.id.user_name)
	TextView userName;
	@ViewInject(R.id.user_status)
	TextView userStatus;
	@ViewInject(R.id.member_type)
	TextView memberType;
	@ViewInject(R.id.expire_time)
	TextView expireTime;

	private MemberInfo memberInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The logo is sized from W times a fixed factor for both height and width, with the int
		// cast dropping the fraction. The same params object is applied to both image views so
		// they stay the same square.
		ViewGroup.LayoutParams para = userLogo.getLayoutParams();
		para.height = (int) (W * 0.1574074f);
		para.width = (int) (W * 0.1574074f);
		userLogo.setLayoutParams(para);
		userLogoSrc.setLayoutParams(para);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloaded on every resume, so cached changes made by other screens show on return.
		memberInfo = UserDbManager.getInstance(context).getMemberInfo(
				String.valueOf(userId));
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 设置或开通会员
	@OnClick({ R.id.user_set, R.id.buy_vip })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.user_set:
			startActivityForResult(new Intent(context, LogoutActivity.class),
					11);
			break;
		case R.id.buy_vip:
			startActivityForResult(new Intent(context,
					MemberPriceActivity.class), 12);
			break;
		default:
			break;
		}
	}

	/**
	 * A null memberInfo leaves the views as laid out. The avatar URL has its "YM0000" token
	 * replaced with "240X240", and an empty URL keeps the default image. The name falls back to
	 * the stored username when the nick is empty.
	 */
	private void init() {
		if (memberInfo != null) {
			if (!memberInfo.image.isEmpty()) {
				ScreenshotApp.bitmapUtils.display(userLogo,
						memberInfo.image.replace("YM0000", "240X240"));
			}
			userVip.setVisibility(memberInfo.memberType == 2 ? View.VISIBLE
					: View.GONE);
			userName.setText(memberInfo.nick.isEmpty() ? PreferenceUtil
					.readStringValue(context, "userName") : memberInfo.nick);
			memberType.setText(memberInfo.typeStr);
			// Type 2 shows the first 19 characters of the expiry string; every other type shows
			// "永久免费".
			expireTime
					.setText(memberInfo.memberType == 2 ? memberInfo.memberExpireTime
							.substring(0, 19) : "永久免费");
			userStatus.setText(memberInfo.statusStr);
		}
	}

	private void myInfo() {
		CollectionHelper.getInstance().getUnionDao()
				.myInfo(userId, sessionId, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case CallBackHandler.OK:
							MemberInfoResponse response = (MemberInfoResponse) msg.obj;
							UserDbManager.getInstance(context).saveMemberInfo(
									response.result);
							// The refreshed info is saved to the database first, so the next
							// onResume reads the same data init shows here.
							memberInfo = response.result;
							init();
							break;
						default:
							break;
						}
					}
				});
	}

	// 11：退出登录后广播；12：开通会员后刷新信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MemberPriceActivity returns 1 after opening the payment page, which triggers a server
		// refresh here. A settings result of 1 is passed on as a broadcast.
		if (requestCode == 11 && resultCode == 1) {
			sendBroadcast(new Intent("logoutReceiver"));
		} else if (requestCode == 12 && resultCode == 1) {
			myInfo();
		}
	}
}
