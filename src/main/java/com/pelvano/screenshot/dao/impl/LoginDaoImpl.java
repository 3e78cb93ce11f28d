/*
 * Sends the app's account requests as form POSTs to paths under GlobalConfig.SERVER_URL:
 * registration and password-reset captchas, registration, login, logout and password reset. Each
 * method packs its arguments into a map that BaseDaoImpl.post converts and then clears, and
 * replies flow through a CustomRequestCallBack into the caller's handler. Login parses its reply
 * into LoginInfoResponse, while the others use CommonResponse, which is only checked for success.
 */
package com.pelvano.screenshot.dao.impl;

import android.os.Build;

import com.pelvano.screenshot.application.ScreenshotApp;
import com.pelvano.screenshot.config.GlobalConfig;
import com.pelvano.screenshot.dao.LoginDao;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.dao.back.CustomRequestCallBack;
import com.pelvano.screenshot.response.LoginInfoResponse;
import com.pelvano.screenshot.response.base.CommonResponse;

import java.util.HashMap;
import java.util.Map;

public class LoginDaoImpl extends BaseDaoImpl implements LoginDao {

	/**
	 * Paths relative to GlobalConfig.SERVER_URL; the full URL is the plain concatenation of the
	 * two.
	 */
	private String REGIST_CAPTCHA = "api/Login_registCaptcha";
	private String REGIST = "api/Login_regist";
	private String LOGIN = "api/Login_login";
	private String LOGIN_OUT = "api/Login_loginOut";
	private String FIND_PASS_CAPTCHA = "api/Login_findPassCaptcha";
	private String FIND_PASS_WORD = "api/Login_findPassWord";
	
	@Override
	public void registCaptcha(String userName, CallBackHandler handler) {
		// A new map is built on every call, so separate requests never share parameter state, even
		// though post clears it afterwards.
		Map<Object, Object> map = new HashMap<>();
		map.put("userName", userName);
		post(GlobalConfig.SERVER_URL + REGIST_CAPTCHA, map,
				new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void regist(String userName, String passWord, String captcha, String invitationCode, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<>();
		map.put("userName", userName);
		map.put("passWord", passWord);
		map.put("captcha", captcha);
		map.put("invitationCode", invitationCode);
		post(GlobalConfig.SERVER_URL + REGIST, map,
				new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void login(String userName, String passWord, String deviceCode, String channelId, CallBackHandler handler) {
		// Besides the credentials, login reports the platform, the OS release from
		// Build.VERSION.RELEASE, the app version and a fixed usePl of 2. The app version therefore
		// travels both here and as the pfAppVersion that post adds.
		Map<Object, Object> map = new HashMap<>();
		map.put("userName", userName);
		map.put("passWord", passWord);
		map.put("device", "android");
		map.put("deviceSysVersion", Build.VERSION.RELEASE);
		map.put("deviceCode", deviceCode);
		map.put("channelId", channelId);
		map.put("usePl", 2);
		map.put("appVersion", ScreenshotApp.versionName);
		post(GlobalConfig.SERVER_URL + LOGIN, map,
				new CustomRequestCallBack<LoginInfoResponse>(handler, LoginInfoResponse.class));
	}

	@Override
	public void loginOut(long userId, String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<>();
		// userId is boxed to a Long and sent as its decimal text by post.
		map.put("userId", userId);
		map.put("sessionId", sessionId);
		post(GlobalConfig.SERVER_URL + LOGIN_OUT, map,
				new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void findPassCaptcha(String userName, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<>();
		map.put("userName", userName);
		post(GlobalConfig.SERVER_URL + FIND_PASS_CAPTCHA, map,
				new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void findPassWord(String userName, String passWord, String captcha, CallBackHandler handler) {
		// Same fields as regist without invitationCode.
		Map<Object, Object> map = new HashMap<>();
		map.put("userName", userName);
		map.put("passWord", passWord);
		map.put("captcha", captcha);
		post(GlobalConfig.SERVER_URL + FIND_PASS_WORD, map,
				new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));

	}
}
