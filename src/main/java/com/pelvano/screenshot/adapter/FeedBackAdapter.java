/*
 * Feedback picture grid: each cell shows the add icon for the marker entry or loads its URL
 * through the shared BitmapUtils.
 */
package com.pelvano.screenshot.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.pelvano.screenshot.R;
import com.pelvano.screenshot.application.ScreenshotApp;

import java.util.List;

/**
 * The feedback pictures: "default_url" is the add-picture cell, every other entry a picture URL.
 */
public class FeedBackAdapter extends CommonAdapter<String> {

	public FeedBackAdapter(Context context) {
		super(context, R.layout.item_feed_back);
	}

	public void setListData(List<String> list) {
		setmDatas(list);
	}

	@Override
	public void convert(ViewHolder holder, String item, int position, int selectIndex) {
		ImageView image = holder.getView(R.id.feed_back_image);
		// item must not be null, since equals is called on it.
		if (item.equals("default_url")) {
			image.setImageResource(R.drawable.feed_back_add);
		} else {
			// Cleared first so a recycled cell does not show its previous picture while the new
			// one loads.
			image.setImageDrawable(null);
			ScreenshotApp.bitmapUtils.display(image, item);
		}
	}
}
