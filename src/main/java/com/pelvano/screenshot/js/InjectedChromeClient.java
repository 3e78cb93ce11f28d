/*
 * Built once with the page object's name and a class of static methods. The injected flag resets
 * while progress is 25 or less, and the script loads once above that, so each new page gets the
 * object once during its load.
 */
package com.pelvano.screenshot.js;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Puts the bridge's page object into each page as it loads and answers the page's prompt() calls.
 */
public class InjectedChromeClient extends WebChromeClient {

	private final JsCallJava jsCallJava;
	private boolean injected;

	public InjectedChromeClient(String injectedName, Class<?> injectedCls) {
		jsCallJava = new JsCallJava(injectedName, injectedCls);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress <= 25) {
			injected = false;
		} else if (!injected) {
			view.loadUrl(jsCallJava.getPreloadInterfaceJS());
			injected = true;
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// Every prompt() is handled as a bridge call: the JSON answer becomes prompt()'s return
		// value, and returning true stops the dialog.
		result.confirm(jsCallJava.call(view, message));
		return true;
	}
}
