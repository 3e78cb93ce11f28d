/*
 * Sends third-party login, member profile, password change and image upload requests. The first
 * three go through BaseDaoImpl.post to paths under GlobalConfig.SERVER_URL and reply through a
 * CustomRequestCallBack typed with LoginInfoResponse, MemberInfoResponse or CommonResponse. The
 * upload posts a file body straight on the shared client and answers with ResourcesUrlResponse.
 */
package com.pelvano.screenshot.dao.impl;

import android.os.Build;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvano.screenshot.application.ScreenshotApp;
import com.pelvano.screenshot.config.GlobalConfig;
import com.pelvano.screenshot.dao.UnionDao;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.dao.back.CustomRequestCallBack;
import com.pelvano.screenshot.response.LoginInfoResponse;
import com.pelvano.screenshot.response.MemberInfoResponse;
import com.pelvano.screenshot.response.ResourcesUrlResponse;
import com.pelvano.screenshot.response.base.CommonResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UnionDaoImpl extends BaseDaoImpl implements UnionDao {

	private String LOGIN_BY_UNION = "api/Union_loginByUnion";
	private String MY_INFO = "api/Member_myInfo";
	private String MODIFY_PASS = "api/Member_modifyPass";
	/**
	 * Relative to GlobalConfig.IMAGE_URL, not SERVER_URL.
	 */
	private String YMUPLOAD_IMAGE = "YmUpload_image";

	@Override
	public void loginByUnion(String openId, String unionId, String unionNick,
			String unionImage, int unionSex, int unionType,
			String deviceCode, String channelId,CallBackHandler handler) {
		// openId and unionId must not be null, because isEmpty is called on them. An empty value
		// leaves its key out, so an empty openId sends only unionId.
		Map<Object, Object> map = new HashMap<>();
		if (!openId.isEmpty())
			map.put("openId", openId);
		if (!unionId.isEmpty())
			map.put("unionId", unionId);
		map.put("unionNick", unionNick);
		map.put("unionImage", unionImage);
		map.put("unionSex", unionSex);
		map.put("unionType", unionType);
		// These device fields match those sent by the password login.
		map.put("device", "android");
		map.put("deviceSysVersion", Build.VERSION.RELEASE);
		map.put("deviceCode", deviceCode);
		map.put("channelId", channelId);
		map.put("usePl", 2);
		map.put("appVersion", ScreenshotApp.versionName);
		post(GlobalConfig.SERVER_URL + LOGIN_BY_UNION, map,
				new CustomRequestCallBack<LoginInfoResponse>(handler,
						LoginInfoResponse.class));
	}

	@Override
	public void myInfo(long userId, String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<>();
		map.put("userId", userId);
		map.put("sessionId", sessionId);
		post(
				GlobalConfig.SERVER_URL + MY_INFO,
				map,
				new CustomRequestCallBack<MemberInfoResponse>(handler,
						MemberInfoResponse.class));
	}

	@Override
	public void modifyPass(String oldPassWord, String newPassWord,
			String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<>();
		map.put("oldPassWord", oldPassWord);
		map.put("newPassWord", newPassWord);
		map.put("sessionId", sessionId);
		post(GlobalConfig.SERVER_URL + MODIFY_PASS, map,
				new CustomRequestCallBack<CommonResponse>(handler,
						CommonResponse.class));
	}
	
	@Override
	public void uploadImage(int isCutImage, int isCompre, File file, CallBackHandler handler) {
		// A null or missing file posts FILE_NOT_EXITS, which shows a toast when the handler has a
		// context, and no request is sent.
		if (file==null || !file.exists()) {
			handler.sendEmptyMessage(CallBackHandler.FILE_NOT_EXITS);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);
		params.addBodyParameter("isCompre", String.valueOf(isCompre));
		params.addBodyParameter("isCutImage", String.valueOf(isCutImage));
		// Calling httpClient.send directly skips post, so pfDevice and pfAppVersion are not added
		// here. isCompre and isCutImage are sent as decimal text, e.g. 1 as "1".
		httpClient.send(HttpRequest.HttpMethod.POST, GlobalConfig.IMAGE_URL + YMUPLOAD_IMAGE, params, new CustomRequestCallBack<ResourcesUrlResponse>(handler, ResourcesUrlResponse.class));
	}
}
