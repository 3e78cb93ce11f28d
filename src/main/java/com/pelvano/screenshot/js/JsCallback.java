package com.pelvano.screenshot.js;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * A JavaScript function the page passed to the app; apply(…) calls it later with the given values.
 */
public class JsCallback {

	private final WebView webView;
	private final String injectedName;
	private final int index;

	public JsCallback(WebView webView, String injectedName, int index) {
		this.webView = webView;
		this.injectedName = injectedName;
		this.index = index;
	}

	public void apply(Object... args) {
		final StringBuilder js = new StringBuilder("javascript:" + injectedName + ".callback(" + index);
		for (Object arg : args) {
			// Strings are quoted as JavaScript literals, and other values use their String.valueOf
			// text. For example, index 3 with "a.png" gives HostApp.callback(3,"a.png").
			js.append(',').append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
		}
		js.append(");");
		// Posting makes loadUrl run on the WebView's thread, so apply may be called from any
		// thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(js.toString());
			}
		});
	}
}
