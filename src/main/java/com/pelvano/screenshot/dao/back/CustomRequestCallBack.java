/*
 * Bridges an HTTP string response to a CallBackHandler. The body is parsed as JSON and its status
 * is checked by checkSuccess. On success, a new instance of the given response class is filled
 * from the JSON and posted as an OK message, and transport failures are posted as SERVER_ERROR.
 */
package com.pelvano.screenshot.dao.back;

import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvano.screenshot.response.base.ApiResponseBase;

import org.json.JSONObject;

public class CustomRequestCallBack<T> extends RequestCallBack<String> {

	private static final String TAG = "CustomRequestCallBack";
	private CallBackHandler handler;
	private Class<T> classObj;

	public CustomRequestCallBack(CallBackHandler handler, Class<T> classObj) {
		this.handler = handler;
		this.classObj = classObj;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			JSONObject object = new JSONObject(responseInfo.result);
			if (handler.checkSuccess(object)) {
				Message message = handler.obtainMessage();
				message.what = CallBackHandler.OK;
				// classObj needs a no-argument constructor and must extend ApiResponseBase.
				// Otherwise the exception is caught below and EXCEPTION is posted.
				ApiResponseBase t = (ApiResponseBase) classObj.newInstance();
				t.parseJsonData(object);
				message.obj = t;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			handler.sendEmptyMessage(CallBackHandler.EXCEPTION);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Log.e(TAG, msg);
		handler.sendEmptyMessage(CallBackHandler.SERVER_ERROR);
	}
}
