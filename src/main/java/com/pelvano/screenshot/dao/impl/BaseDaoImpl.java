/*
 * Holds one HTTP client shared by all DAO subclasses, set up once with a 60-second timeout, a
 * 60-second read timeout and UTF-8 response text. Its POST helpers add the device and app version
 * fields to every request they send.
 */
package com.pelvano.screenshot.dao.impl;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvano.screenshot.application.ScreenshotApp;
import com.pelvano.screenshot.dao.back.CustomRequestCallBack;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseDaoImpl {
	
	protected static HttpUtils httpClient;
	
	static {
		if (httpClient==null) {
			httpClient = new HttpUtils(60*1000);
			//读取超时时间
			httpClient.configSoTimeout(60*1000);
			//设置字符编码
			httpClient.configResponseTextCharset("UTF-8");
		}
	}

	protected <T> void post(String url, RequestParams params, CustomRequestCallBack<T> callBack) {
		params.addBodyParameter("pfDevice", "Android");
		params.addBodyParameter("pfAppVersion", ScreenshotApp.versionName);
		httpClient.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * The caller's map is modified: the two platform keys are added, and the map is cleared after
	 * sending, so it cannot be reused for another request.
	 */
	protected <T> void post(String url, Map<Object, Object> map, CustomRequestCallBack<T> callBack) {
		
		map.put("pfDevice", "Android");
		map.put("pfAppVersion", ScreenshotApp.versionName);
		RequestParams params = new RequestParams();
        Set<Map.Entry<Object, Object>> set = map.entrySet();
        Iterator<Map.Entry<Object, Object>> iterator = set.iterator();
        // Only key names are logged, e.g. url?userName&pfDevice&pfAppVersion in HashMap iteration
        // order. The substring drops the last '&', and the map is never empty here because of the
        // two added keys.
        String paramsStr = url + "?";
        while (iterator.hasNext()) {
            Map.Entry<Object, Object> me = iterator.next();
            // 只记录参数名，不记录参数值
            paramsStr += me.getKey() + "&";
            // Appending "" turns each value into text, so a long userId of 42 is sent as "42" and
            // a null value as "null".
            params.addBodyParameter(me.getKey() + "", me.getValue() + "");
        }
        Log.d("CallBackHandler", paramsStr.substring(0, paramsStr.length() - 1));
		
		httpClient.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		map.clear();
	}

}
