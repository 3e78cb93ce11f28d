package com.pelvano.screenshot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.MessageDigest;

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

	/**
	 * The password is kept only as this digest: SHA-256, in hex, of the stored user name, ":" and
	 * the password.
	 */
	public static String passWordDigest(Context context, String passWord) {
		try {
			// The digest depends on the userName stored at call time, so the name must be saved
			// before the digest is made.
			byte[] d = MessageDigest.getInstance("SHA-256").digest(
					(readStringValue(context, "userName") + ":" + passWord).getBytes("UTF-8"));
			// "%064x" keeps leading zeros, so the result is always 64 hex digits; signum 1 keeps
			// the number non-negative.
			return String.format("%064x", new BigInteger(1, d));
		} catch (Exception e) {
			// Java always provides SHA-256 and UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
