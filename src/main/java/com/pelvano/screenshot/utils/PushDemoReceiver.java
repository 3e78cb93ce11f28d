/*
 * Handles push SDK broadcasts by their "action" extra. A payload message is acknowledged, appended
 * to a static buffer, parsed as JSON and shown as a notification whose tap target depends on
 * open_type and custom_content. A client id message is saved under the "channelId" preference.
 * Static fields hold state across broadcasts only for the life of the process.
 */
package com.pelvano.screenshot.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.activity.MainGroupActivity;
import com.pelvano.screenshot.activity.SectWebActivity;

import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	/**
	 * 保存收到的透传数据
	 */
	public static StringBuilder payloadData = new StringBuilder();

	/**
	 * Notification id and request code; incremented before each parsed payload, so the first
	 * notification gets 1.
	 */
	public static int nId = 0;

	/**
	 * Only tells lint the method uses API 16 calls; it adds no runtime version check.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			// The feedback result is only printed; the payload is handled the same either way.
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			 if (payload != null) {
				 // Decodes the bytes with the platform default charset.
				 String data = new String(payload);

				 Log.d("GetuiSdkDemo", "receiver payload : " + data);
				// The buffer grows with every payload and is never trimmed here.
				payloadData.append(data);
				payloadData.append("\n");

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				try {
					// Text that is not a JSON object throws, so no notification appears, though
					// the payload is already buffered.
					JSONObject noticeJsonObject = new JSONObject(data);
					JSONObject custom_content = noticeJsonObject.optJSONObject("custom_content");
					// optInt gives 0 when open_type is absent, so only an explicit 1 opens a URL.
					int open_type = noticeJsonObject.optInt("open_type");
					
					// Incremented even when no notification follows, e.g. for another user's
					// message.
					nId++;
					
					String description = noticeJsonObject.optString("description");
					String title = noticeJsonObject.optString("title");

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
					// DEFAULT_ALL turns on sound, vibration and lights; auto cancel dismisses the
					// notification on tap.
					mBuilder.setContentTitle(title)
							.setContentText(description)
							.setTicker("您有未读消息")
							.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
							.setAutoCancel(true).setOngoing(false)
							.setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.ic_launcher);
					if (open_type==1) {
						Intent intentURL = new Intent(Intent.ACTION_VIEW, Uri.parse(noticeJsonObject.optString("url")));
						// With request code 0, PendingIntents match on intent action and data, so
						// notifications for the same URL share one.
						PendingIntent pendingIntent  = PendingIntent.getActivity(context, 0, intentURL, PendingIntent.FLAG_UPDATE_CURRENT);
						mBuilder.setContentIntent(pendingIntent);
						notificationManager.notify(nId, mBuilder.build());
					} else if(custom_content == null){
						// 创建要启动的activiy
						Intent[] intentArray = new Intent[2];
						
						// getActivities starts the array as a back stack with the last intent on
						// top, so Back from SectWebActivity leads to MainGroupActivity.
						intentArray[0] = Intent
								.makeRestartActivityTask(new ComponentName(context,
										MainGroupActivity.class));
						intentArray[1] = Intent
								.makeRestartActivityTask(new ComponentName(context,
										SectWebActivity.class));
						// 创建多级页面的Activity
						PendingIntent contextIntent = PendingIntent.getActivities(
								context, nId, intentArray,
								PendingIntent.FLAG_UPDATE_CURRENT);
						
						mBuilder.setContentIntent(contextIntent);
						notificationManager.notify(nId, mBuilder.build());
					} else {
						
						// A missing userId reads as 0 through optLong.
						long userId = noticeJsonObject.optJSONObject("custom_content").optLong("userId");
						JSONObject activityJson = noticeJsonObject.optJSONObject("custom_content").optJSONObject("Activity");
						
						// Messages for any other user are dropped without a notification.
						if(userId ==  PreferenceUtil.readLongValue(context,"userId")){

							// 创建要启动的activiy
							Intent[] intentArray = new Intent[3];
							
							intentArray[0] = Intent
									.makeRestartActivityTask(new ComponentName(context,
											MainGroupActivity.class));
							intentArray[1] = Intent
									.makeRestartActivityTask(new ComponentName(context,
											SectWebActivity.class));
							// The topmost screen is built by NotificationIntentUtils from the
							// "Activity" object.
							intentArray[2] = NotificationIntentUtils.getIntent(context, activityJson);
							// 创建多级页面的Activity
							PendingIntent contextIntent = PendingIntent.getActivities(
									context, nId, intentArray,
									PendingIntent.FLAG_UPDATE_CURRENT);
							mBuilder.setContentIntent(contextIntent);
							notificationManager.notify(nId, mBuilder.build());
						}
					}
				} catch (Exception exception) {
					// Any failure while parsing or building is only logged.
					exception.printStackTrace();
				}
			 }

			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d("GetuiSdkDemo", "clientid=" + cid);
			PreferenceUtil.saveStringValue(context, "channelId",cid);

			break;

		default:
			break;
		}
	}

	
}
