/*
 * Turns the server's JSON status codes into Android messages and reacts to each one on the
 * handler's thread. checkSuccess reads the integer "code" of a response and returns true only for
 * OK. For every other code it posts a message to this same handler, and handleMessage then logs it
 * and, when a context was given, shows a toast or opens the login screen. The integer constants
 * serve both as server codes and as message what values.
 */
package com.pelvano.screenshot.dao.back;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvano.screenshot.R;
import com.pelvano.screenshot.activity.LoginActivity;
import com.pelvano.screenshot.utils.SCToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBackHandler extends Handler {

	/** 没有数据 */
	public final static int NODATA = -1;
	/** 操作成功 */
	public static final int OK = 1;
	/** 错误 */
	public static final int ERROR = 0;
	/** 用户没有登陆 */
	public static final int NOT_LOGIN = 2;
	/** 解析错误 */
	public static final int EXCEPTION = 3;

	/** 服务器错误 */
	public static final int SERVER_ERROR = 4;
	/** 网络错误 */
	public static final int NET_ERROR = 5;
	/** 文件不存在 */
	public static final int FILE_NOT_EXITS = 6;
	/** 没有完整信息 */
	public final static int NOFULLINFO = 7;
	/** 用户没有邦定手机 */
	public final static int NOBANGPHONE = 8;

	/** 用户余额不足 */
	public final static int NOMONEY = 9;
	
	private static final String TAG = "CallBackHandler";
	/**
	 * Optional. With the no-argument constructor it stays null, and then no branch of
	 * handleMessage shows a toast or changes the screen.
	 */
	private Context mContext;

	public CallBackHandler(Context context) {
		mContext = context;
	}
	
	public CallBackHandler() {
		
	}

	@Override
	public void handleMessage(Message msg) {

		// OK and any value not listed have no case here, so this method ignores those messages.
		switch (msg.what) {

		/* 没有数据的情况 */
		case NODATA:
			Log.e("error", "APIHandler:NODATA");
			break;
			
		case ERROR:
			// ERROR messages built by checkSuccess carry the server's msg text, which optString
			// turns into an empty string when the key is absent. An empty text shows no toast.
			String msgStr = msg.obj.toString();
			if (msgStr.length() > 0 && mContext != null) {
				SCToastUtil.showToast(mContext, msgStr);
			}
			break;
			
		/* 用户没有登陆 */
		case NOT_LOGIN:
			Log.e("error", "APIHandler:NOT_LOGIN");
			if (mContext != null) {
				// The casts below require the context to be an Activity. The login screen is
				// started for a result with request code 2 and a horizontal flip animation.
				Intent intent = new Intent(mContext, LoginActivity.class);
				((Activity) mContext).startActivityForResult(intent, 2);
				((Activity) mContext).overridePendingTransition(
						R.anim.flip_horizontal_in, R.anim.flip_horizontal_out);
			}
			break;

		/* 解析错误 */
		case EXCEPTION:
			Log.e("error", "APIHandler:EXCEPTION");
			if (mContext != null) {
				SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_parser_error));
			}
			break;

		/* 服务器出错 */
		case SERVER_ERROR:
			Log.e("error", "APIHandler:SERVER_ERROR");
			if (mContext != null) {
				SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_server_error));
			}
			break;

		/* 网络出错 */
		case NET_ERROR:
			Log.e("error", "APIHandler:NET_ERROR");
			if (mContext != null) {
				SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_net_unavailable));
			}
			break;

		/* 文件不存在 */
		case FILE_NOT_EXITS:
			Log.e("FILE_NOT_EXITS", "FILE_NOT_EXITS");
			if (mContext != null) {
				SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_file_not_exits));
			}
			break;

		/* 没有完整信息 */
		case NOFULLINFO:
			Log.e("error", "APIHandler:NOFULLINFO");
			break;

		/* 没有邦定手机 */
		case NOBANGPHONE:
			Log.e("error", "APIHandler:NOBANGPHONE");
			break;

		/* 用户余额不足 */
		case NOMONEY:
			Log.e("error", "APIHandler:NOMONEY");
			break;
		}
	}

	/**
	 * Logs the whole response, then maps its code to a message posted to this handler. Callers go
	 * on to parse the body only when this returns true.
	 */
	public boolean checkSuccess(JSONObject json) throws JSONException {
		boolean success = false;
		Log.i(TAG, json.toString());
		// optInt yields 0 when code is missing or not a number, so such a response is handled by
		// the ERROR branch.
		int code = json.optInt("code");

		Message msg = obtainMessage();
		switch (code) {
		case CallBackHandler.OK:
			success = true;
			break;
		case CallBackHandler.ERROR:
			Log.e(TAG, "CallBackHandler.ERROR");
			msg = obtainMessage();
			String msgError = json.optString("msg");
			// One specific server message text is turned into NOT_LOGIN, so the user is sent to
			// the login screen instead of seeing a toast.
			if ("对不起，您没有登陆".equals(msgError)) {
				msg.what = CallBackHandler.NOT_LOGIN;
				msg.obj = "";
			} else {
				msg.what = CallBackHandler.ERROR;
				msg.obj = json.optString("msg");
			}
			sendMessage(msg);
			break;
		case CallBackHandler.NOT_LOGIN:
			Log.e(TAG, "CallBackHandler.NOT_LOGIN");
			msg = obtainMessage();
			msg.what = CallBackHandler.NOT_LOGIN;
			msg.obj = "";
			sendMessage(msg);
			break;
		case CallBackHandler.NODATA:
			Log.e(TAG, "CallBackHandler.NODATA");
			msg = obtainMessage();
			msg.what = CallBackHandler.NODATA;
			msg.obj = "";
			sendMessage(msg);
			break;

		// For code 6 the message text decides. {"code":6,"msg":"NO DATA"} becomes NODATA, which is
		// only logged, while any other text becomes an ERROR toast showing that text.
		case 6:
			msg = obtainMessage();
			String errorMsg = json.optString("msg");
			if ("NO DATA".equals(errorMsg)) {
				msg.what = CallBackHandler.NODATA;
				msg.obj = "";
			} else {
				msg.what = CallBackHandler.ERROR;
				msg.obj = json.optString("msg");
			}
			sendMessage(msg);
			break;

		case CallBackHandler.NOFULLINFO:
			Log.e(TAG, "CallBackHandler.NOFULLINFO");
			msg = obtainMessage();
			msg.what = CallBackHandler.NOFULLINFO;
			msg.obj = json.optString("msg");
			sendMessage(msg);
			break;
			
		case CallBackHandler.NOBANGPHONE:
			Log.e(TAG, "CallBackHandler.NOBANGPHONE");
			msg = obtainMessage();
			msg.what = CallBackHandler.NOBANGPHONE;
			msg.obj = json.optString("msg");
			sendMessage(msg);
			break;
			
		case CallBackHandler.NOMONEY:
			Log.e(TAG, "CallBackHandler.NOMONEY");
			msg = obtainMessage();
			msg.what = CallBackHandler.NOMONEY;
			msg.obj = json.optString("msg");
			sendMessage(msg);
			break;
			
		// Unknown codes such as 42 become an ERROR carrying the server's msg text.
		default:
			System.out.println("APIHandler.ERROR");
			msg = new Message();
			msg.what = CallBackHandler.ERROR;
			msg.obj = json.optString("msg");
			sendMessage(msg);
			break;
		}
		// True only for code 1. On every other path the outcome has already been posted to this
		// handler.
		return success;
	}

}
