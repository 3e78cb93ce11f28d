/*
 * Third-party login, the member's profile, password change and image upload; results arrive
 * through the handler.
 */
package com.pelvano.screenshot.dao;

import com.pelvano.screenshot.dao.back.CallBackHandler;

import java.io.File;

public interface UnionDao {

	void loginByUnion(String openId, String unionId, String unionNick, String unionImage, int unionSex, int unionType,
			String deviceCode, String channelId, CallBackHandler handler);

	void myInfo(long userId, String sessionId, CallBackHandler handler);

	void modifyPass(String oldPassWord, String newPassWord, String sessionId, CallBackHandler handler);

	void uploadImage(int isCutImage, int isCompre, File file, CallBackHandler handler);
}
