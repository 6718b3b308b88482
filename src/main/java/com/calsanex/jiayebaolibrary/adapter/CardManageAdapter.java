/*
 * Lists a user's bound cards page by page and shows each card's balance. getChangeLogs fetches a
 * page and stages the parsed cards in list_current_page, then appends them to list. For each card
 * it parses, it sends a separate balance request, and that reply fills balances and redraws the
 * rows. createItemView builds the rows and loadItemView fills them; clicks on a row go to empty
 * hooks that a subclass overrides, as do loadCurrentEnd after a page and deleteCurrentEnd after an
 * unbind.
 */
package com.calsanex.jiayebaolibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.item.OneCardMessageItem;
import com.calsanex.jiayebaolibrary.model.OneCardMessage;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.OneCardLogsRequest;
import com.calsanex.jiayebaolibrary.net.OneCardManageRequest;
import com.calsanex.jiayebaolibrary.net.UnCardBindRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DateUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardManageAdapter extends BaseAdapter
{
	/**
	 * Every card loaded so far, in server order; getCount, getItem and the offset in loadNextPage
	 * all read it.
	 */
	private List<OneCardMessage> list = new ArrayList<OneCardMessage>();
	/**
	 * Staging list for the page being parsed; it is filled and emptied inside one response, so it
	 * is empty between responses.
	 */
	private List<OneCardMessage> list_current_page = new ArrayList<OneCardMessage>();
	/**
	 * Balance per card id, filled one entry at a time as balance replies arrive; clear() does not
	 * empty it.
	 */
	private Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
	
	/**
	 * Starts true so a first load is allowed; each page response then sets it from whether the
	 * page came back full.
	 */
	private boolean hasMore = true;
	/**
	 * Count of cards in list; set after each page and lowered by one on each successful unbind.
	 */
	private long total = 0;
	 public RequestQueue requestQueue = null;
	protected Context mContext;

	public CardManageAdapter(Context c)
	{
		mContext = c;
	}

	/**
	 * Wraps the row view so each of its four callbacks runs the item's own handling first and then
	 * the adapter's matching hook.
	 */
	protected View createItemView(int position)
	{
		return new OneCardMessageItem(mContext)
		{
			@Override
			protected void onUnBingCard(View v)
			{
				super.onUnBingCard(v);
				onUnBingCardOper(v);
			}

			@Override
			protected void onOneCardLogs(View v)
			{
				super.onOneCardLogs(v);
				onOneCardLogsOper(v);
			}

			@Override
			protected void onOneCardPay(View v)
			{
				super.onOneCardPay(v);
				onOneCardPayOper(v);
			}

			@Override
			protected void onViewLongClick(View v)
			{
				super.onViewLongClick(v);
				onViewLongClickOper(v);
			}
		};
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = createItemView(pos);
		// Runs for both new and recycled rows, so every field of the row is rewritten for pos.
		loadItemView(pos, convertView);
		return convertView;
	}

	protected void loadItemView(int pos, View itemView)
	{
		OneCardMessage oneCardMessage = (OneCardMessage) getItem(pos);
		OneCardMessageItem view = (OneCardMessageItem) itemView;
		view.setCardId(oneCardMessage.getCardId());
		view.setCreateDate(oneCardMessage.getCreateDate());
		// The card is stored as the tag of each action button, so a hook that receives the clicked
		// view can read which card it belongs to.
		view.getUnBindCardView().setTag(oneCardMessage);
		view.getOneCardLogsView().setTag(oneCardMessage);
		view.getOneCardPayView().setTag(oneCardMessage);
		// A card whose balance has not arrived yet shows no balance text, also in a recycled row.
		if(balances.get(oneCardMessage.getCardId()) != null)
			view.setBalance("余额："+new DecimalFormat("0.00").format(balances.get(oneCardMessage.getCardId())));
		else
			view.setBalance("");
		
		view.setData(oneCardMessage);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int pos)
	{
		// Ids are positions, so they shift when a card is removed.
		return pos;
	}

	public long getTotal()
	{
		return total;
	}

	public boolean hasMore()
	{
		return hasMore;
	}

	/**
	 * Starts at offset 0 but does not empty list, so call clear() first to reload rather than
	 * append.
	 */
	public void loadFirstPage()
	{
		getChangeLogs(0, Const.PAGE_SIZE);
	}

	/**
	 * Called after a page has been appended and total updated.
	 */
	protected void loadCurrentEnd()
	{

	}

	/**
	 * Called after a successful unbind has removed the card from list.
	 */
	protected void deleteCurrentEnd()
	{

	}

	protected void onUnBingCardOper(View v)
	{

	}

	protected void onOneCardLogsOper(View v)
	{

	}

	protected void onOneCardPayOper(View v)
	{

	}

	protected void onViewLongClickOper(View v)
	{

	}

	public void loadNextPage()
	{
		// The offset is the number of cards already loaded; with a page size of 10 and two full
		// pages held, the request starts at 20.
		getChangeLogs(list.size(), Const.PAGE_SIZE);
	}

	public void clear()
	{
		// Only the card list is emptied; total, hasMore and balances keep their values until a
		// later response changes them.
		this.notifyDataSetInvalidated();
		list.clear();
	}

	public void getChangeLogs(int offset, int max)
	{
		// The first page load creates the queue; later loads and the balance and unbind requests
		// reuse it.
		if (requestQueue == null)
			requestQueue = RequestQueueBuilder.newRequestQueue(mContext);
		OneCardManageRequest oneCardManageRequest = new OneCardManageRequest(mContext, PreferenceUtil.getUserId(mContext),
				offset, max, new OneCardManageRequest.Response(mContext)
				{
					@Override
					public void onResponse(int max, int offset, JSONArray data)
					{
						 // A page shorter than max ends paging: with max 10, a reply of 10 cards
						 // keeps hasMore true and a reply of 7 sets it false.
						 if(data.length() < max)
						 	hasMore = false;
						 else
							 hasMore = true;
						for (int i = 0; i < data.length(); i++)
						{
							try
							{
								OneCardMessage logs = new OneCardMessage();
								// A missing key throws inside this try, which skips only this
								// entry, and no balance request is sent for it.
								JSONObject temp = (JSONObject) data.get(i);
								logs.setId(temp.getString("id"));
								logs.setCardId(temp.getString("cardId"));
								logs.setCertificateId(temp.getString("certificateId"));
								logs.setCertificateType(temp.getString("certificateType"));
								logs.setMobile(temp.getString("mobile"));
								logs.setName(temp.getString("name"));
								logs.setCreateDate(DateUtils
										.parseJSONDate(temp.getString("createDate")));
								logs.setIssueDate(DateUtils
										.parseJSONDate(temp.getString("issueDate")));
								logs.setValidDate(DateUtils
										.parseJSONDate(temp.getString("validDate")));
								
								list_current_page.add(logs);
								// One balance request per card, asking for a single record from
								// offset 0; replies arrive later and in any order.
								getOneCardBalance(temp.getString("id"),0, 1);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						// The page joins list in one step after parsing, so list holds no partly
						// parsed page.
						list.addAll(list_current_page);
						total = list.size();
						loadCurrentEnd();
						// Emptied so the next response starts from an empty staging list.
						list_current_page.clear();
					}

					@Override
					public void onMyError(int code, String message)
					{
						// mContext must be an Activity, because every error path casts it to set a
						// cancelled result.
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
						((Activity) mContext).setResult(Activity.RESULT_CANCELED);
					}

					@Override
					public void onError(VolleyError error)
					{
						((Activity) mContext).setResult(Activity.RESULT_CANCELED);
					}
				});
		requestQueue.add(oneCardManageRequest);
	}
	
	/**
	 * Requests records for the card's id from offset, and turns the first returned record into the
	 * card's displayed balance.
	 */
	public void getOneCardBalance(String id,int offset,int max)
	{
		OneCardLogsRequest oneCardLogsRequest = new OneCardLogsRequest(
				mContext, PreferenceUtil.getUserId(mContext), id, offset, max,
				new OneCardLogsRequest.Response(mContext)
				{
					@Override
					public void onResponse(String cardId,String id, int max, int offset, JSONArray data)
					{
						// A reply with no records adds no entry, so that card's row keeps an empty
						// balance.
						if (data != null && data.length() > 0)
						{
							try
							{
								JSONObject temp = (JSONObject) data.get(0);
								// Stored under the cardId the reply carries, which is the key
								// loadItemView looks up; balance 12.50 plus tlbalance 3.25 stores
								// 15.75, shown as 余额：15.75.
								balances.put(cardId, new BigDecimal(temp.getString("balance")).add(new BigDecimal(temp.getString("tlbalance"))));
								// Redraws the visible rows so the new balance appears.
								notifyDataSetChanged();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						
					}

					@Override
					public void onMyError(int code, String message)
					{
						Toast.makeText(getContext(), message,
								Toast.LENGTH_LONG).show();
						((Activity) mContext)
								.setResult(Activity.RESULT_CANCELED);
					}

					@Override
					public void onError(VolleyError error)
					{
						((Activity) mContext)
								.setResult(Activity.RESULT_CANCELED);
					}
				});

		requestQueue.add(oneCardLogsRequest);
	}
	/**
	 * 解除指定卡的绑定
	 * 
	 * @param oneCardMessage
	 */
	public void unBindCard(final OneCardMessage oneCardMessage)
	{
		// Only forwards to unBindOneCard.
		unBindOneCard(oneCardMessage);
	}

	/**
	 * 解除指定卡的绑定
	 * 
	 * @param oneCardMessage
	 */
	public void unBindOneCard(final OneCardMessage oneCardMessage)
	{
		// Sends the card's record id, not its card number; the handler keeps the same object so it
		// can remove it on success.
		UnCardBindRequest unCardBindRequest = new UnCardBindRequest(
				mContext, PreferenceUtil.getUserId(mContext), oneCardMessage.getId(),
				new UnCardBindRequest.Response(mContext)
				{
					@Override
					public void onResponse(String message, int error)
					{
						// Only a zero code counts as success; any other code leaves list and total
						// unchanged.
						if (error == 0)
						{
							total--;
							// Removes the object captured when the request was made; nothing here
							// requests a redraw, and deleteCurrentEnd runs next.
							list.remove(oneCardMessage);
							deleteCurrentEnd();
						}
					}

					@Override
					public void onMyError(int code, String message)
					{
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
						((Activity) mContext)
								.setResult(Activity.RESULT_CANCELED);
					}

					@Override
					public void onError(VolleyError error)
					{
						((Activity) mContext)
								.setResult(Activity.RESULT_CANCELED);
					}
				});
		requestQueue.add(unCardBindRequest);
	}

}
