package com.pelvano.screenshot.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path of a picked picture: a file: URI's path, or the DATA column of a content: URI.
 */
public class ImagePath {

	public static String getPath(Context context, Uri uri) {
		// The scheme check ignores case, so "FILE:" URIs take this branch too.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// The result is null when the resolver gives no cursor or no row; the cursor is closed in
		// both cases.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
