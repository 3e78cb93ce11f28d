/*
 * Web screen whose chrome client injects the HostApp bridge and which hands picture picks back to
 * the page.
 */
package com.pelvano.screenshot.activity;

import android.content.Intent;
import android.webkit.WebChromeClient;

import com.pelvano.screenshot.js.HostJsScope;
import com.pelvano.screenshot.js.InjectedChromeClient;
import com.pelvano.screenshot.js.JsCallback;
import com.pelvano.screenshot.utils.ImagePath;

/**
 * A web page with the JavaScript bridge: the page's "HostApp" object calls HostJsScope.
 */
public class SecondWebActivity extends WebActivity {

	/**
	 * Set through setJsCallback; a pick result for request 2 is dropped while it is null.
	 */
	private JsCallback jsCallback;

	@Override
	protected WebChromeClient chromeClient() {
		return new InjectedChromeClient("HostApp", HostJsScope.class);
	}

	public void setJsCallback(JsCallback jsCallback) {
		this.jsCallback = jsCallback;
	}

	// 2：相册选图，路径交给页面的回调；12：开通会员后刷新页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick with a callback is passed on, after the returned URI is turned
		// into a file path.
		if (requestCode == 2 && resultCode == RESULT_OK && jsCallback != null) {
			jsCallback.apply(ImagePath.getPath(this, data.getData()));
		} else if (requestCode == 12) {
			webView.reload();
		}
	}
}
