/*
 * Wraps a bare ProgressBar in a dialog that the back key cannot dismiss; the private constructor
 * leaves createDialog as the only way to build one.
 */
package com.pelvano.screenshot.views;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The progress dialog BaseActivity shows while a request runs.
 */
public class Progress extends Dialog {

	private Progress(Activity activity) {
		super(activity);
	}

	public static Progress createDialog(Activity activity) {
		Progress progress = new Progress(activity);
		progress.setContentView(new ProgressBar(activity));
		progress.setCancelable(false);
		return progress;
	}
}
