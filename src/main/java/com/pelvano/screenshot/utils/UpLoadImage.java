package com.pelvano.screenshot.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;

import com.pelvano.screenshot.dao.CollectionHelper;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.response.ResourcesUrlResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The static fields hold the latest call's state; each call's response handler keeps its own file,
 * callback and delete flag.
 */
public class UpLoadImage {

	private static File uploadFile;
	private static Back callBack;
	private static String url;
	private static boolean needDelete = true;
	
	public static void upload(final Activity aty,File imageFile, String fileName, Back cb){
		File dir = new File(Environment.getExternalStorageDirectory(), "YIMI");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		uploadFile = new File(dir, fileName);
		callBack = cb;

		// 大于300k的图片才压缩
		int unit = 300;
		// Size in KB with its fraction: 1023 bytes gives about 1.0, 307,999 about 300.8.
		float fileSize = imageFile.length() / 1024f;

		// Empty files, or missing ones whose length is 0, are not uploaded; the callback gets "".
		if (fileSize == 0) {
			if (callBack != null) {
				callBack.back("");
			}
		} else {
			// Above 300 KB the image is decoded at half width and height (4000x3000 becomes
			// 2000x1500) and written as JPEG quality 50.
			if (fileSize > unit) {//需要压缩
				try {
					needDelete = true;
					InputStream is = new FileInputStream(imageFile);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					Bitmap mBitmap = BitmapFactory.decodeStream(is, null,
							options);
					is.close();

					FileOutputStream outputStream = new FileOutputStream(
							uploadFile);
					try {
						if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)) {
							throw new IOException("the compressed copy was not written");
						}
						// 释放图片
						mBitmap.recycle();
					} finally {
						outputStream.close();
					}

				} catch (Exception e) {
					// No copy could be made (an undecodable image, no storage): nothing is uploaded
					// and the callback gets "".
					if (callBack != null) {
						callBack.back("");
					}
					return;
				}
			} else {//直接上传原图
				// The caller's own file is sent unchanged and is never deleted.
				uploadFile = imageFile;
				needDelete = false;
			}
			
			final File sentFile = uploadFile;
			final Back sentCallBack = callBack;
			final boolean deleteSent = needDelete;
			CollectionHelper.getInstance().getUnionDao()
			.uploadImage(1, 0, sentFile, new CallBackHandler(aty) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// Only OK reaches the callback.
					case CallBackHandler.OK:
						ResourcesUrlResponse downloadUrlRep = (ResourcesUrlResponse) msg.obj;

						url = downloadUrlRep.result;
						if (sentCallBack != null) {
							sentCallBack.back(url);
						}

						if (deleteSent) {
							// Deletion of the compressed copy happens when the VM exits, not now.
							sentFile.deleteOnExit();
						}
						break;
					default:
						break;
					}
				}
			});
		}
	}
	
	public interface Back {
		void back(String url);
	}
}
