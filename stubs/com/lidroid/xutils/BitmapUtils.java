// Stand-in for xUtils 2's BitmapUtils (not served by any registry): decodes an http(s) URL or a
// local file path in the background and sets it on the main thread, unless the view was asked for
// another url meanwhile.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    private static final Map<ImageView, String> asked = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String url) {
        if (view == null || url == null) return;
        asked.put(view, url);
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = load(url);
                if (bmp == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(asked.get(view))) view.setImageBitmap(bmp);
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() >= 300) return null;
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
            }
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            if (conn != null) conn.disconnect();
        }
    }
}
