/*
 * Builds a two-tab host whose contents are the home web activity and the mine activity, each
 * created from an Intent, opening on the home tab. The receiver is registered in onCreate and
 * removed in onDestroy, so it listens only while this instance lives.
 */
package com.pelvano.screenshot.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

import com.pelvano.screenshot.R;

/**
 * 主界面：首页和我的两个标签。退出登录的 "logoutReceiver" 广播让它重新打开，回到首页，两个标签页重新建立。
 */
@SuppressWarnings("deprecation")
public class MainGroupActivity extends TabActivity {

	private TabHost tabHost;

	/**
	 * Reacts to any broadcast with the action registered in onCreate and ignores the intent's
	 * extras.
	 */
	private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startActivity(new Intent(MainGroupActivity.this, MainGroupActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_group);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("首页")
				.setContent(new Intent(this, SectWebActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("mine").setIndicator("我的")
				.setContent(new Intent(this, SectMineActivity.class)));
		// The tag must match one given to newTabSpec above.
		tabHost.setCurrentTabByTag("home");
		registerReceiver(logoutReceiver, new IntentFilter("logoutReceiver"));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver is dropped with the activity.
		unregisterReceiver(logoutReceiver);
		super.onDestroy();
	}
}
