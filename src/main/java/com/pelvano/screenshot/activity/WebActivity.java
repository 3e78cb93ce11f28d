/*
 * Builds the page in onCreate: finds the header title and WebView, enables JavaScript and DOM
 * storage, installs the client from chromeClient() and loads webUrl(). Subclasses change what is
 * loaded and how the page talks to the app by overriding those two hooks, both called during
 * onCreate.
 */
package com.pelvano.screenshot.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelvano.screenshot.R;

/**
 * A plain web page: header with back and the page's title, and the page of the "webUrl" extra.
 */
public class WebActivity extends BaseActivity {

	protected WebView webView;
	protected TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_web);
		title = (TextView) findViewById(R.id.header_title);
		webView = (WebView) findViewById(R.id.web_view);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		// Set before loadUrl so the first page's progress and title reach it.
		webView.setWebChromeClient(chromeClient());
		// webUrl() returns null when the extra is missing; SectWebActivity replaces that with the
		// server address.
		webView.loadUrl(webUrl());
	}

	protected String webUrl() {
		return getIntent().getStringExtra("webUrl");
	}

	protected WebChromeClient chromeClient() {
		return new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				title.setText(pageTitle);
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
