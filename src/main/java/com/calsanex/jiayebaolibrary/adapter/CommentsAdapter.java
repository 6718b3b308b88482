/*
 * Shows the comments for one id, loading up to ten at a time. loadData asks for the next batch,
 * starting at the number of comments already held. It appends the parsed comments to the base
 * adapter's data list and redraws. onLoadEnd and onLoadError are empty hooks for a subclass.
 */
package com.calsanex.jiayebaolibrary.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.item.CommentItemView;
import com.calsanex.jiayebaolibrary.model.Comment;
import com.calsanex.jiayebaolibrary.net.CommentsRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsAdapter extends MyAdapter
{
	public CommentsAdapter(
			Context mContext)
	{
		super(mContext);
	}
	
	@Override
	public View createItemView(int position)
	{
		return new CommentItemView(getContext());
	}

	@Override
	public void loadItemView(int position, View convertView)
	{
		CommentItemView itemView = (CommentItemView) convertView;
		Comment comment=(Comment) getItem(position);
		// The name and avatar both come from the comment's user, and the date is shown in
		// year.month.day form.
		itemView
		.setName(comment.getUser().getUserName())
		.setAvatar(comment.getUser().getUserId())
		.setContent(comment.getRemarks())
		.setDate(DateUtils.formatDate("yyyy.MM.dd", comment.getCreateDate()));
	}
	
	/**
	 * Starts false and only a response sets it, so hasMore reports false before the first load.
	 */
	boolean hasMore=false;

	@Override
	public boolean hasMore()
	{
		return hasMore;
	}
	
	public RequestQueue mQueue;
	public void loadData(String id)
	{
		JSONObject params=new JSONObject();
		try
		{
			params
			.put("id",id)
			.put("offset", getDataList().size())
			.put("max", 10);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		CommentsRequest request=new CommentsRequest(getContext(), params, new MyResponse(getContext()){

			@Override
			public void onMyError(int code, String message)
			{
				Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
				onLoadError();
			}

			@Override
			public void onError(VolleyError error)
			{
				onLoadError();
			}

			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					JSONArray array=response.getJSONArray("rates");
					// Compares against the max the response carries; 4 comments with max 10 marks
					// the end.
					if(array.length()<response.getInt("max"))
						hasMore=false;
					else
						hasMore=true;
					getDataList().addAll(JSON.parseArray(array.toString(),Comment.class));
					notifyDataSetChanged();
					onLoadEnd();
				}
				catch (JSONException e)
				{
					// A malformed response is only logged; neither onLoadEnd nor onLoadError runs.
					e.printStackTrace();
				}
			}
			
		});
		
		// The queue is created on first use and kept for later loads.
		if(mQueue==null)
		{
			mQueue=RequestQueueBuilder.newRequestQueue(getContext());
		}
		mQueue.add(request);
	}
	
	protected void onLoadError()
	{
		
	}
	
	protected void onLoadEnd(){}

	/**
	 * Counts the comments loaded so far, not a server-side total.
	 */
	public int getTotal()
	{
		return getDataList().size();
	}
}
