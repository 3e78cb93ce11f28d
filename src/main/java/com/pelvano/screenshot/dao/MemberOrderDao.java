/*
 * Membership purchase calls, each taking userId and sessionId and replying through the handler.
 */
package com.pelvano.screenshot.dao;

import com.pelvano.screenshot.dao.back.CallBackHandler;

public interface MemberOrderDao {

	void openedMemberPriceList(long userId, String sessionId, CallBackHandler handler);

	void submitOpenedMemberOrder(long userId, String sessionId, long memberOfOpenedProductId, int productCount,
			CallBackHandler handler);

	void payOrderForTran(long userId, String sessionId, String orderNumber, CallBackHandler handler);
}
