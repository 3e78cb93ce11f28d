/*
 * Creates one instance holding one implementation of each DAO, so every caller of a getter shares
 * the same object.
 */
package com.pelvano.screenshot.dao;

import com.pelvano.screenshot.dao.impl.FeedBackDaoImpl;
import com.pelvano.screenshot.dao.impl.LoginDaoImpl;
import com.pelvano.screenshot.dao.impl.MemberOrderDaoImpl;
import com.pelvano.screenshot.dao.impl.UnionDaoImpl;

/**
 * One instance hands out the DAOs.
 */
public class CollectionHelper {

	/**
	 * Built at class load, so getInstance needs no locking.
	 */
	private static final CollectionHelper instance = new CollectionHelper();
	private final LoginDao loginDao = new LoginDaoImpl();
	private final UnionDao unionDao = new UnionDaoImpl();
	private final FeedBackDao feedBackDao = new FeedBackDaoImpl();
	private final MemberOrderDao memberOrderDao = new MemberOrderDaoImpl();

	public static CollectionHelper getInstance() {
		return instance;
	}

	public LoginDao getLoginDao() {
		return loginDao;
	}

	public UnionDao getUnionDao() {
		return unionDao;
	}

	public FeedBackDao getFeedBackDao() {
		return feedBackDao;
	}

	public MemberOrderDao getMemberOrderDao() {
		return memberOrderDao;
	}
}
