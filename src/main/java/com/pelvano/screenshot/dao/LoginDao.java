/*
 * Account calls for captcha registration, password login and logout, and password recovery; each
 * reports its reply to the handler instead of returning it.
 */
package com.pelvano.screenshot.dao;

import com.pelvano.screenshot.dao.back.CallBackHandler;

public interface LoginDao {

	void registCaptcha(String userName, CallBackHandler handler);

	void regist(String userName, String passWord, String captcha, String invitationCode, CallBackHandler handler);

	void login(String userName, String passWord, String deviceCode, String channelId, CallBackHandler handler);

	void loginOut(long userId, String sessionId, CallBackHandler handler);

	void findPassCaptcha(String userName, CallBackHandler handler);

	void findPassWord(String userName, String passWord, String captcha, CallBackHandler handler);
}
