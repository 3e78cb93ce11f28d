/*
 * Shows the given text as a short toast on the given context.
 */
package com.pelvano.screenshot.utils;

import android.content.Context;
import android.widget.Toast;

public class SCToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
