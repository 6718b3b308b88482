/*
 * Backs a list view with one mutable list that callers fill through getDataList(); count and items
 * come straight from it, and a row's position doubles as its id. getView asks createItemView only
 * when no recycled row is offered, then always calls loadItemView, so loadItemView must reset
 * everything a reused row could carry over.
 */
package com.calsanex.jiayebaolibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over getDataList(). Subclasses build a row view once in createItemView and fill it
 * for each position in loadItemView.
 */
public abstract class MyAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Handed out as-is by getDataList, so additions made through it show once the owner calls
	 * notifyDataSetChanged.
	 */
	private List<Object> dataList = new ArrayList<Object>();

	public MyAdapter(Context mContext)
	{
		this.mContext = mContext;
	}

	public Context getContext()
	{
		return mContext;
	}

	public List<Object> getDataList()
	{
		return dataList;
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = createItemView(position);
		}
		loadItemView(position, convertView);
		return convertView;
	}

	public abstract View createItemView(int position);

	public abstract void loadItemView(int position, View convertView);

	public abstract boolean hasMore();
}
