/*
 * Adapter base that inflates or reuses rows through ViewHolder and passes each row's holder, item,
 * position and the current selectIndex to convert. Both setters call notifyDataSetChanged so the
 * list redraws.
 */
package com.pelvano.screenshot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout; convert fills a row. selectIndex is the chosen row, -1 for
 * none.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Starts empty so getCount works before data is set; setmDatas keeps the caller's list itself,
	 * not a copy.
	 */
	protected List<T> mDatas = new ArrayList<T>();
	private final int layoutId;
	private int selectIndex = -1;

	public CommonAdapter(Context context, int layoutId) {
		this.mContext = context;
		this.layoutId = layoutId;
	}

	public void setmDatas(List<T> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings back its holder from its tag; a new one is inflated from this
		// adapter's single layout.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
		convert(holder, getItem(position), position, selectIndex);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item, int position, int selectIndex);
}
