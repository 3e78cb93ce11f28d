/*
 * Wraps one inflated row and caches each child view the first time getView looks it up, so later
 * rows reuse the holder instead of searching the view tree again.
 */
package com.pelvano.screenshot.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's views, looked up once by id; kept in the row's tag.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// attachToRoot is false: the list adds the row itself, and the parent only supplies layout
		// params.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// Any non-null convertView must have been made here, since its tag is cast to ViewHolder.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// An id not found gives null, and a null entry is looked up again on every call.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	/** colorId is a colour resource, or -1 to keep the layout's colour. */
	public ViewHolder setText(int viewId, String text, int colorId) {
		TextView view = getView(viewId);
		view.setText(text);
		if (colorId != -1) {
			view.setTextColor(view.getResources().getColor(colorId));
		}
		return this;
	}

	/**
	 * width and height are pixel sizes written into the view's layout params before the image is
	 * set.
	 */
	public ViewHolder setImageResource(int viewId, int drawableId, int width, int height) {
		ImageView view = getView(viewId);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
		view.setImageResource(drawableId);
		return this;
	}
}
