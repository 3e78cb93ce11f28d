/*
 * Sends a feedback title, text and picture list, replying through the handler.
 */
package com.pelvano.screenshot.dao;

import com.pelvano.screenshot.dao.back.CallBackHandler;

public interface FeedBackDao {

	void addFeedBack(String title, String content, String images, CallBackHandler handler);
}
