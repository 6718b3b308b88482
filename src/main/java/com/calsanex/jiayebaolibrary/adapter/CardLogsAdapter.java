/*
 * Pages through the user's card payment logs and lets single rows be deleted on the server.
 * getChangeLogs() creates the request queue on its first call and appends each parsed page to
 * list, updating total and hasMore before calling loadCurrentEnd(). deleteChangeLogs() posts on
 * that queue and, on success, removes the row and calls deleteCurrentEnd(). loadFirstPage() and
 * loadNextPage() choose the offset, row views forward click, long click and continue-pay events to
 * empty protected hooks, and error callbacks set a cancelled result on the context, which must be
 * an Activity.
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
import com.calsanex.jiayebaolibrary.item.CardLogsItem;
import com.calsanex.jiayebaolibrary.model.CardLogs;
import com.calsanex.jiayebaolibrary.net.CardLogsRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.DeleteChangeRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DateUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardLogsAdapter extends BaseAdapter {
    private List<CardLogs> list = new ArrayList<CardLogs>();
    private List<CardLogs> list_current_page = new ArrayList<CardLogs>();

    private boolean hasMore = true;

    private long total = 0;

    public RequestQueue requestQueue = null;

    protected Context mContext;

    public CardLogsAdapter(Context c) {
        mContext = c;
    }

    /**
     * Each of the three row events runs the item's own handler first, then the matching adapter
     * hook for subclasses.
     */
    protected View createItemView(int position) {
        return new CardLogsItem(mContext) {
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

            @Override
            protected void onContinuePay(View v) {
                super.onContinuePay(v);
                onContinuePayOper(v);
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
        CardLogs cardlogs = (CardLogs) getItem(pos);
        CardLogsItem view = (CardLogsItem) itemView;

        // Money is always shown with two decimals plus the 元 suffix, for example 12.5 becomes
        // "12.50元".
        view.setMoney(new DecimalFormat("0.00").format(cardlogs.getMoney()) + "元");
        // Sub-type comes first: payTypeSub "A" with payType "B" gives "A - B".
        view.setContent(cardlogs.getPayTypeSub() + " - " + cardlogs.getPayType());
        // Date and time fields receive the same Date; the item decides how each is shown.
        view.setCreateDate(cardlogs.getCreateDate());
        view.setCreateTime(cardlogs.getCreateDate());

        view.setData(cardlogs);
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

    protected void deleteCurrentEnd() {
    }

    protected void onViewClickOper(View v) {

    }

    protected void onViewLongClickOper(View v) {

    }

    protected void onContinuePayOper(View v) {

    }

    /**
     * 加载后面 PAGE_SIZE条数据，不用加载之前的
     */
    public void loadNextPage() {
        // Offset equals the rows held, so only the following page is fetched; after 30 rows the
        // request starts at 30.
        getChangeLogs(list.size(), Const.PAGE_SIZE);
    }

    /**
     * 清除列表数据
     */
    public void clear() {
        // Only the rows are dropped; total and hasMore keep their values until the next load.
        notifyDataSetInvalidated();
        list.clear();
    }

    public void getChangeLogs(final int offset, final int max) {
        if (requestQueue == null)
            requestQueue = RequestQueueBuilder.newRequestQueue(mContext);
        CardLogsRequest cardLogsRequest =
                new CardLogsRequest(mContext, PreferenceUtil.getUserId(mContext), offset, max,
                        new CardLogsRequest.Response(mContext) {
                            @Override
                            public void onResponse(int max, int offset, JSONArray data) {
                                // max is the callback's value, shadowing the parameter; with max
                                // 10, 6 rows ends paging while 10 rows keeps it open.
                                if (data.length() < max) { // 如果取回来的数量比请求的少，就认为后面没有记录了，不需要再取后面的了
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                for (int i = 0; i < data.length(); i++) {
                                    try {
                                        CardLogs logs = new CardLogs();
                                        JSONObject temp = (JSONObject) data.get(i);
                                        logs.setId(temp.getString("id"));
                                        // money is parsed from its string form into BigDecimal,
                                        // keeping its exact decimal digits; a non-numeric string
                                        // throws and the catch below skips just that row.
                                        logs.setMoney(new BigDecimal(temp.getString("money")));
                                        logs.setPayType(temp.getString("payType"));
                                        logs.setPayTypeSub(temp.getString("payTypeSub"));
                                        logs.setPayMobile(temp.getString("payMobile"));
                                        logs.setCreateDate(DateUtils.parseJSONDate(temp.getString("createDate")));
                                        list_current_page.add(logs);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The whole batch is appended at once, then total is set to
                                // everything now held.
                                list.addAll(list_current_page);
                                total = list.size();
                                loadCurrentEnd();
                                // The buffer is emptied only after the hook, so each response
                                // starts with an empty staging list.
                                list_current_page.clear();
                            }

                            @Override
                            public void onMyError(int code, String message) {
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);

                            }
                        });
        requestQueue.add(cardLogsRequest);
    }

    /**
     * 删除一条记录
     */
    public void deleteOper(final CardLogs logs) {
        // Delegates unchanged, so callers may use either name.
        deleteChangeLogs(logs);
    }

    /**
     * 删除数据
     */
    public void deleteChangeLogs(final CardLogs logs) {
        // Uses the requestQueue made by the first getChangeLogs(); if no page was ever loaded it is
        // still null.
        DeleteChangeRequest deleteChangeRequest =
                new DeleteChangeRequest(mContext, PreferenceUtil.getUserId(mContext), logs.getId(),
                        new DeleteChangeRequest.Response(mContext) {
                            @Override
                            public void onResponse(int error, String message) {
                                // Zero means success: total drops by one and the passed instance
                                // is removed; any other code is silent and changes nothing.
                                if (error == 0) {
                                    total--;
                                    list.remove(logs);
                                    // Delete success uses its own hook, separate from the load
                                    // hook, and the server's message is shown only in this case.
                                    deleteCurrentEnd();
                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onMyError(int code, String message) {
                                // Server-reported errors show the message and cancel the hosting
                                // Activity's result; a non-Activity context makes the cast throw.
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                            }

                            // Transport failures set the cancelled result without telling the
                            // user.
                            @Override
                            public void onError(VolleyError error) {
                                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                            }
                        });
        requestQueue.add(deleteChangeRequest);
    }
}
