/*
 * Lists a user's pay contracts, each tied to a bank card, and lets a contract be cancelled.
 * getContracts fetches the contracts in one request, appends each parsed entry to list and calls
 * loadCurrentEnd. unBindOneCard asks the server to cancel one contract; on success it removes that
 * contract and calls deleteCurrentEnd. Rows pass their button and row clicks to empty hooks for a
 * subclass, and the isPay value given to the constructor decides whether a row's pay button is
 * made visible.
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
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.item.ContractsMessageItem;
import com.calsanex.jiayebaolibrary.model.ContractsMessage;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.PayContractsRequest;
import com.calsanex.jiayebaolibrary.net.PayUnContractRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DateUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContractsManageAdapter extends BaseAdapter
{
	/**
	 * Contracts loaded so far; responses append to it and do not empty it.
	 */
	private List<ContractsMessage> list = new ArrayList<ContractsMessage>();

	/**
	 * Set to the size of list after a load and lowered by one on each successful cancellation.
	 */
	private long total = 0;
	 public RequestQueue requestQueue = null;
	protected Context mContext;
	/**
	 * Any non-empty value makes the pay button visible on every row; null or empty leaves its
	 * visibility as the item view sets it.
	 */
	private String isPay=null;

	public ContractsManageAdapter(Context c,String isPay)
	{
		mContext = c;
		this.isPay=isPay;
	}

	/**
	 * Each item callback runs the view's own handling first and then the matching adapter hook.
	 */
	protected View createItemView(int position)
	{
		return new ContractsMessageItem(mContext)
		{
			@Override
			protected void onUnBingCard(View v)
			{
				super.onUnBingCard(v);
				onUnBingCardOper(v);
			}

			@Override
			protected void onCardPay(View v)
			{
				super.onCardPay(v);
				onCardPayOper(v);
			}

			@Override
			protected void onViewClick(View v)
			{
				super.onViewClick(v);
				onViewClickOper(v);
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
		loadItemView(pos, convertView);
		return convertView;
	}

	protected void loadItemView(int pos, View itemView)
	{
		ContractsMessage contractsMessage = (ContractsMessage) getItem(pos);
		ContractsMessageItem view = (ContractsMessageItem) itemView;
		view.setCard(contractsMessage.getCard());
		view.setCreateDate(contractsMessage.getCreate_date());
		view.setBankName(contractsMessage.getBank_name());
		view.setCardTypeName(contractsMessage.getCard_type_name());
		// isPay is fixed at construction, so every row, new or recycled, gets the same choice and
		// the visibility never needs resetting.
		if(!Strings.isNullOrEmpty(isPay))
			view.getCardPayView().setVisibility(View.VISIBLE);
		view.getUnBindCardView().setTag(contractsMessage);
		view.getCardPayView().setTag(contractsMessage);
		// The whole row is tagged as well, so the row click hooks can read the contract just as
		// the button hooks can.
		view.setTag(contractsMessage);
		view.setData(contractsMessage);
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
		// Ids are positions and shift after a removal.
		return pos;
	}

	public long getTotal()
	{
		return total;
	}

	public void loadPage()
	{
		// Appends to list, so call clear() first to reload without duplicates.
		getContracts(0, Const.PAGE_SIZE);
	}

	protected void loadCurrentEnd()
	{

	}

	protected void deleteCurrentEnd()
	{

	}

	protected void onUnBingCardOper(View v)
	{

	}

	protected void onCardPayOper(View v)
	{

	}

	protected void onViewClickOper(View v)
	{

	}

	protected void onViewLongClickOper(View v)
	{

	}

	public void clear()
	{
		// Only list is emptied; total keeps its value until the next load sets it.
		this.notifyDataSetInvalidated();
		list.clear();
	}

	public void getContracts(int offset, int max)
	{
		// The first load creates the queue and later loads reuse it; unBindOneCard adds to it, so
		// a load must come first.
		if (requestQueue == null)
			requestQueue = RequestQueueBuilder.newRequestQueue(mContext);
		PayContractsRequest payContractsRequest = new PayContractsRequest(mContext, PreferenceUtil.getUserId(mContext),
				new PayContractsRequest.Response(mContext)
				{
					@Override
					public void onResponse(String userId, JSONArray data)
					{
						// Each entry is parsed on its own; a missing key throws and skips only
						// that entry.
						for (int i = 0; i < data.length(); i++)
						{
							try
							{
								ContractsMessage logs = new ContractsMessage();
								JSONObject temp = (JSONObject) data.get(i);
								logs.setId(temp.getString("id"));
								logs.setBank(temp.getString("bank"));
								logs.setBank_name(temp.getString("bank_name"));
								logs.setCard(temp.getString("card"));
								logs.setCard_type(temp.getString("card_type"));
								logs.setCard_type_name(temp.getString("card_type_name"));
								logs.setCreate_date(DateUtils
										.parseJSONDate(temp.getString("create_date")));
								
								list.add(logs);
								
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						// total counts everything in list, including contracts from earlier loads
						// that were not cleared.
						total = list.size();
						loadCurrentEnd();
					}

					@Override
					public void onMyError(int code, String message)
					{
						// mContext must be an Activity, because every error path casts it to set a
						// cancelled result.
						Toast.makeText(getContext(), message, Toast.LENGTH_LONG)
								.show();
						((Activity) mContext).setResult(Activity.RESULT_CANCELED);
					}

					@Override
					public void onError(VolleyError error)
					{
						((Activity) mContext).setResult(Activity.RESULT_CANCELED);
					}
				});
		requestQueue.add(payContractsRequest);
	}
		
	/**
	 * 解除指定卡的签约
	 * 
	 * @param contractsMessage
	 */
	public void unBindCard(final ContractsMessage contractsMessage)
	{
		// Only forwards to unBindOneCard.
		unBindOneCard(contractsMessage);
	}

	/**
	 * 解除指定卡的签约
	 * 
	 * @param contractsMessage
	 */
	public void unBindOneCard(final ContractsMessage contractsMessage)
	{
		// The contract's id is sent, and the handler keeps the same object so it can remove it on
		// success.
		PayUnContractRequest payUnContractRequest = new PayUnContractRequest(
				mContext, PreferenceUtil.getUserId(mContext), contractsMessage.getId(),
				new PayUnContractRequest.Response(mContext)
				{
					@Override
					public void onResponse(int error)
					{
						// A zero code means success; any other code leaves list and total as they
						// were.
						if (error == 0)
						{
							total--;
							list.remove(contractsMessage);
							// Nothing here requests a redraw; deleteCurrentEnd runs after the
							// removal.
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
		requestQueue.add(payUnContractRequest);
	}

	

}
