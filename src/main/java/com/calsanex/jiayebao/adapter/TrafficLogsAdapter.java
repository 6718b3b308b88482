/*
 * Pages traffic-channel records from the server into a list view. Each load call builds a JSON
 * request with an offset and page size and queues it. The response callback appends the parsed
 * rows to the shared list, updates hasMore and total, then calls the loadCurrentEnd hook. getView
 * recycles item views and rebinds them from that list. Subclasses hook clicks, page completion and
 * deletion through the empty protected methods.
 */
package com.calsanex.jiayebao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebao.item.TrafficLogsItem;
import com.calsanex.jiayebao.model.TrafficLogsData;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.GetNewsListRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficLogsAdapter extends BaseAdapter {

	/**
	 * Every page loaded so far, in arrival order; getCount, getItem and the next-page offset all
	 * read it.
	 */
	private List<TrafficLogsData> list = new ArrayList<TrafficLogsData>();
	private List<TrafficLogsData> list_current_page = new ArrayList<TrafficLogsData>();
	private boolean hasMore = true;
	private long total = 0;

	public RequestQueue requestQueue = null;

	protected Context mContext;

	public TrafficLogsAdapter(Context context) {
		super();
		this.mContext = context;
		requestQueue = RequestQueueBuilder.newRequestQueue(mContext);
	}

	// 创建用于下拉刷新显示的内容视图对象
	protected View createItemView(int position) {
		// Each click callback runs the item's own handling first, then the adapter's overridable
		// hook.
		return new TrafficLogsItem(mContext) {
			@Override
			protected void onViewClick(View v) {
				super.onViewClick(v);
				onViewClickOper(v);
			}

			@Override
			protected void onViewLongClick(View v) {
				super.onViewLongClick(v);
				onViewLongClickOper(v);
			}
		};
	}

	// 点击处理
	protected void onViewClickOper(View v) {
	}

	// 长时间点击处理
	protected void onViewLongClickOper(View v) {
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A new item view is created only when no recycled view is passed in. loadItemView then
		// rebinds either kind, so its cast needs every view here to be a TrafficLogsItem.
		if (convertView == null) {
			convertView = createItemView(pos);
		}
		loadItemView(pos, convertView);
		return convertView;
	}

	// 对视图内容进行处理
	protected void loadItemView(int pos, View itemView) {
		TrafficLogsData contentData = (TrafficLogsData) getItem(pos);

		TrafficLogsItem view = (TrafficLogsItem) itemView;

		view.setContent(contentData.getTitle());
		// The same published value feeds both the date and the time display.
		view.setCreateDate(contentData.getPublished());
		view.setCreateTime(contentData.getPublished());
		view.setData(contentData);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * 获取已加载的记录数。
	 */
	public long getTotal() {
		return total;
	}

	/**
	 * 是否还有更多数据
	 */
	public boolean hasMore() {
		return hasMore;
	}

	/**
	 * 获取第一页数据
	 */
	public void loadFirstPage() {
		getContentData(0, Const.PAGE_SIZE);
	}

	protected void loadCurrentEnd() {
	}

	protected void deleteCurrentEnd() {

	}

	/**
	 * 获取下一页数据
	 */
	public void loadNextPage() {
		// The offset is the count already loaded, so after two pages of 10 the request asks for
		// offset 20.
		getContentData(list.size(), Const.PAGE_SIZE);
	}

	/**
	 * 清空所有数据
	 */
	public void clear() {
		// hasMore and total keep their values until the next response arrives.
		notifyDataSetInvalidated();
		list.clear();
	}

	/**
	 * 从服务器获取数据
	 * 
	 * @param offset
	 *            起始偏移
	 * @param max
	 *            每页条数
	 */
	public void getContentData(int offset, int max) {

		JSONObject params = new JSONObject();
		try {
			// If building the params throws, the exception is printed and the request is still
			// sent with whatever params were set.
			params.put("channel_id", Const.TRAFFIC_ID)
					.put("offset", offset).put("max", max);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GetNewsListRequest request = new GetNewsListRequest(mContext, params,
				new MyResponse(mContext) {
					@Override
					public void onMyError(int error, String message) {
						// Both error callbacks cast mContext to Activity, so the adapter must be
						// built with an Activity context.
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
						((Activity) mContext).setResult(Activity.RESULT_CANCELED);
					}

					@Override
					public void onError(VolleyError error) {
						((Activity) mContext).setResult(Activity.RESULT_CANCELED);
					}

					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONArray data = response.getJSONArray("data");

							// A page shorter than the echoed "max" ends paging: with max 10 and 7
							// rows, hasMore becomes false.
							if (data.length() < response.getInt("max"))
								hasMore = false;
							else
								hasMore = true;
							list_current_page = JSON.parseArray(data.toString(), TrafficLogsData.class);
							// addAll copies the element references into list, so clearing the page
							// list afterwards leaves list intact. The adapter calls no
							// notifyDataSetChanged itself; loadCurrentEnd runs right after the
							// append.
							list.addAll(list_current_page);

							total = list.size();
							loadCurrentEnd();
							list_current_page.clear();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		requestQueue.add(request);
	}

	/**
	 * 删除一条记录
	 */
	public void deleteOper(TrafficLogsData logs) {
		// Deletion goes straight to the deleteChangeLogs hook, which does nothing unless
		// overridden.
		deleteChangeLogs(logs);
	}

	/**
	 * 删除记录的处理，默认不做任何操作
	 */
	public void deleteChangeLogs(TrafficLogsData logs) {
	}
}
