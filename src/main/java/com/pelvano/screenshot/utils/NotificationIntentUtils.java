package com.pelvano.screenshot.utils;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the Intent of the screen a push payload names: {"className": "WebActivity", "webUrl": …}.
 * The class is looked up among the app's activities; every other string field becomes an extra.
 */
public class NotificationIntentUtils {

	public static Intent getIntent(Context context, JSONObject activity) throws ClassNotFoundException {
		String className = activity.optString("className");
		// className is relative to the app's ".activity" package; a missing key gives "" and an
		// unknown class throws ClassNotFoundException.
		Intent intent = new Intent(context, Class.forName(context.getPackageName() + ".activity." + className));
		Iterator<String> keys = activity.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = activity.opt(key);
			// Numbers, booleans and nested objects are skipped; only string values become extras.
			if (!key.equals("className") && value instanceof String) {
				intent.putExtra(key, (String) value);
			}
		}
		return intent;
	}
}
