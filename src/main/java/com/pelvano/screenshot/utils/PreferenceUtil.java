package com.pelvano.screenshot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. A missing string reads as "", a missing long as 0.
 */
public class PreferenceUtil {

	private static final String NAME = "screenshot";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String readStringValue(Context context, String key) {
		return get(context).getString(key, "");
	}

	public static void saveStringValue(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static long readLongValue(Context context, String key) {
		return get(context).getLong(key, 0);
	}

	public static void saveLongValue(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}
}
