/*
 * Process-wide setup run before any activity: reads the version name, creates the shared
 * BitmapUtils used by the adapters, and starts the push SDK.
 */
package com.pelvano.screenshot.application;

import android.app.Application;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.BitmapUtils;

public class ScreenshotApp extends Application {

	/** The manifest's versionName, sent with every request as pfAppVersion. */
	public static String versionName = "";
	/**
	 * Null until onCreate creates it.
	 */
	public static BitmapUtils bitmapUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		bitmapUtils = new BitmapUtils(this);
		PushManager.getInstance().initialize(getApplicationContext());
	}
}
