/*
 * Puts the three feedback fields in a parameter map, posts it to the feedback path and parses the
 * reply as a CommonResponse for the handler.
 */
package com.pelvano.screenshot.dao.impl;

import com.pelvano.screenshot.config.GlobalConfig;
import com.pelvano.screenshot.dao.FeedBackDao;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.dao.back.CustomRequestCallBack;
import com.pelvano.screenshot.response.base.CommonResponse;

import java.util.HashMap;
import java.util.Map;

public class FeedBackDaoImpl extends BaseDaoImpl implements FeedBackDao {

	private String ADD_FEED_BACK = "api/FeedBack_addFeedBack";

	@Override
	public void addFeedBack(String title, String content, String images, CallBackHandler handler) {
		// No userId or sessionId is sent, unlike the membership calls.
		Map<Object, Object> map = new HashMap<>();
		map.put("title", title);
		map.put("content", content);
		map.put("images", images);
		post(GlobalConfig.SERVER_URL + ADD_FEED_BACK, map,
				new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}
}
