/*
 * Keeps the bridge and result handling of SecondWebActivity and only changes which URL is loaded.
 */
package com.pelvano.screenshot.activity;

import com.pelvano.screenshot.config.GlobalConfig;

/**
 * 首页：带 JavaScript 桥的网页，没有 "webUrl" 时打开服务器首页。
 */
public class SectWebActivity extends SecondWebActivity {

	@Override
	protected String webUrl() {
		String url = super.webUrl();
		return url == null ? GlobalConfig.SERVER_URL : url;
	}
}
