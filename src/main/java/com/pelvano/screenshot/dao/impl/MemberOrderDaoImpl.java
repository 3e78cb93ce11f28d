/*
 * Each method puts its arguments in a parameter map under their own names and posts it to
 * SERVER_URL plus its path. A CustomRequestCallBack then parses the reply into that call's
 * response class for the handler.
 */
package com.pelvano.screenshot.dao.impl;

import com.pelvano.screenshot.config.GlobalConfig;
import com.pelvano.screenshot.dao.MemberOrderDao;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.dao.back.CustomRequestCallBack;
import com.pelvano.screenshot.response.MemberOrderResponse;
import com.pelvano.screenshot.response.MemberPriceListResponse;
import com.pelvano.screenshot.response.TranOrderResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Membership order endpoints: the price list, an order for one price, and its payment transaction.
 */
public class MemberOrderDaoImpl extends BaseDaoImpl implements MemberOrderDao {

	/**
	 * Relative paths with no leading slash, appended to SERVER_URL.
	 */
	private String OPENED_MEMBER_PRICE_LIST = "api/MemberOrder_openedMemberPriceList";
	private String SUBMIT_OPENED_MEMBER_ORDER = "api/MemberOrder_submitOpenedMemberOrder";
	private String PAY_ORDER_FOR_TRAN = "api/MemberOrder_payOrderForTran";

	@Override
	public void openedMemberPriceList(long userId, String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<>();
		// userId and sessionId are sent with all three requests.
		map.put("userId", userId);
		map.put("sessionId", sessionId);
		post(GlobalConfig.SERVER_URL + OPENED_MEMBER_PRICE_LIST, map,
				new CustomRequestCallBack<MemberPriceListResponse>(handler, MemberPriceListResponse.class));
	}

	@Override
	public void submitOpenedMemberOrder(long userId, String sessionId, long memberOfOpenedProductId,
			int productCount, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<>();
		map.put("userId", userId);
		map.put("sessionId", sessionId);
		map.put("memberOfOpenedProductId", memberOfOpenedProductId);
		// productCount is sent as given; no range is checked here.
		map.put("productCount", productCount);
		post(GlobalConfig.SERVER_URL + SUBMIT_OPENED_MEMBER_ORDER, map,
				new CustomRequestCallBack<MemberOrderResponse>(handler, MemberOrderResponse.class));
	}

	@Override
	public void payOrderForTran(long userId, String sessionId, String orderNumber, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<>();
		map.put("userId", userId);
		map.put("sessionId", sessionId);
		// Only the order number identifies the order; no product or count is sent again.
		map.put("orderNumber", orderNumber);
		post(GlobalConfig.SERVER_URL + PAY_ORDER_FOR_TRAN, map,
				new CustomRequestCallBack<TranOrderResponse>(handler, TranOrderResponse.class));
	}
}
