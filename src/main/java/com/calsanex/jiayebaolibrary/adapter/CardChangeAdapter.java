/*
 * Pages through the user's one-card records into an AdapterView. loadFirstPage() asks for offset 0
 * and loadNextPage() for an offset equal to the rows already held, both through getChangeLogs().
 * That method builds the request queue once, parses each JSON row into list_current_page, appends
 * the batch to list, updates total and hasMore and calls the loadCurrentEnd() hook. Rows are
 * CardChangeItem views whose pay button and long click forward to overridable hooks, and error
 * callbacks cast the context to Activity to set a cancelled result.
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
import com.calsanex.jiayebaolibrary.item.CardChangeItem;
import com.calsanex.jiayebaolibrary.model.OneCardMessage;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.OneCardManageRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DateUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardChangeAdapter extends BaseAdapter {

    private List<OneCardMessage> list = new ArrayList<OneCardMessage>();

    /**
     * Staging buffer for the batch being parsed; emptied after each append so the next page starts
     * from nothing.
     */
    private List<OneCardMessage> list_current_page = new ArrayList<OneCardMessage>();

    /**
     * Starts true so a first page can be requested; afterwards it tells whether the last page came
     * back full.
     */
    private boolean hasMore = true;

    private long total = 0;

    public RequestQueue requestQueue = null;

    protected Context mContext;

    public CardChangeAdapter(Context c) {
        mContext = c;
    }

    /**
     * Each row runs the item's own pay and long-click handling first, then the adapter hook a
     * subclass can override.
     */
    protected View createItemView(int position) {
        return new CardChangeItem(mContext) {
            @Override
            protected void onOneCardPay(View v) {
                super.onOneCardPay(v);
                onOneCardPayOper(v);
            }

            @Override
            protected void onViewLongClick(View v) {
                super.onViewLongClick(v);
                onViewLongClickOper(v);
            }
        };
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        if (null == convertView) {

            convertView = createItemView(pos);
        }
        loadItemView(pos, convertView);

        return convertView;
    }

    protected void loadItemView(int pos, View itemView) {
        final OneCardMessage oneCardMessage = (OneCardMessage) getItem(pos);
        CardChangeItem view = (CardChangeItem) itemView;

        view.setCardId(oneCardMessage.getCardId());
        // The model is tagged on the pay sub-view rather than the row, so onOneCardPayOper reads
        // it from the button it is given.
        view.getOneCardPayView().setTag(oneCardMessage);

        view.setData(oneCardMessage);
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

    public long getTotal() {
        return total;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * 加载第一页
     */
    public void loadFirstPage() {
        getChangeLogs(0, Const.PAGE_SIZE);
    }

    /**
     * 加载后的操作
     */
    protected void loadCurrentEnd() {

    }

    protected void onOneCardPayOper(View v) {

    }

    protected void onViewLongClickOper(View v) {

    }

    /**
     * Offset is the count of rows held; after two pages of 10 the next request starts at 20.
     */
    public void loadNextPage() {
        getChangeLogs(list.size(), Const.PAGE_SIZE);
    }

    /**
     * total and hasMore keep their values; only the rows are dropped.
     */
    public void clear() {
        notifyDataSetInvalidated();
        list.clear();
    }

    /**
     * The first call creates requestQueue, later pages reuse it.
     */
    public void getChangeLogs(final int offset, final int max) {
        if (requestQueue == null)
            requestQueue = RequestQueueBuilder.newRequestQueue(mContext);
        OneCardManageRequest oneCardManageRequest =
                new OneCardManageRequest(mContext, PreferenceUtil.getUserId(mContext), offset, max,
                        new OneCardManageRequest.Response(mContext) {
                            @Override
                            public void onResponse(int max, int offset, JSONArray data) {
                                // max here is the value handed to the callback, which shadows the
                                // method parameter. With max 10, a reply of 7 rows sets hasMore
                                // false; exactly 10 keeps it true, so a last full page leads to
                                // one more request that returns fewer.
                                if (data.length() < max) { // 如果取回来的数量比请求的少，就认为后面没有记录了，不需要再取后面的了
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                // A row with a missing key or unparsable date throws inside the
                                // try and is skipped alone, while hasMore above was still judged
                                // on the raw row count.
                                for (int i = 0; i < data.length(); i++) {
                                    try {
                                        OneCardMessage logs = new OneCardMessage();

                                        JSONObject temp = (JSONObject) data.get(i);
                                        logs.setId(temp.getString("id"));
                                        logs.setCardId(temp.getString("cardId"));
                                        logs.setCertificateId(temp.getString("certificateId"));
                                        logs.setCertificateType(temp.getString("certificateType"));
                                        logs.setMobile(temp.getString("mobile"));
                                        logs.setName(temp.getString("name"));
                                        logs.setCreateDate(DateUtils.parseJSONDate(temp.getString("createDate")));
                                        logs.setIssueDate(DateUtils.parseJSONDate(temp.getString("issueDate")));
                                        logs.setValidDate(DateUtils.parseJSONDate(temp.getString("validDate")));
                                        list_current_page.add(logs);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                list.addAll(list_current_page);
                                total = list.size();
                                // The hook runs after list already holds the new rows; the adapter
                                // itself does not notify observers here.
                                loadCurrentEnd();
                                list_current_page.clear();
                            }

                            @Override
                            public void onMyError(int code, String message) {
                                // Server-reported errors show the message and cancel the hosting
                                // Activity's result; the context must be an Activity for this
                                // cast.
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);

                            }
                        });
        requestQueue.add(oneCardManageRequest);
    }
}
