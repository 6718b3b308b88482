/*
 * Pages the current user's account transfer records from a server through Volley and shows each
 * record as a signed amount with a "from" or "to" line. `getChangeLogs` sends a request with an
 * offset and a page size. Its callback parses each JSON object into a `TransferLogs` in a scratch
 * list, appends the page to `list`, updates `hasMore` and `total`, and calls the `loadCurrentEnd`
 * hook. On any failure the callbacks cast the context to `Activity` and set a cancelled result, so
 * an `Activity` context is required.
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
import com.calsanex.jiayebaolibrary.item.TransferLogsItem;
import com.calsanex.jiayebaolibrary.model.TransferLogs;
import com.calsanex.jiayebaolibrary.net.AccountTransferLogsRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DateUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户转账记录的Adapter
 */
public class TransferLogsAdapter extends BaseAdapter {

    /**
     * All transfers received so far; its size is the offset for the next page.
     */
    private List<TransferLogs> list = new ArrayList<>();
    /**
     * Scratch buffer that holds one response's parsed records until they are appended to `list`.
     */
    private List<TransferLogs> list_current_page = new ArrayList<>();
    /**
     * Starts true so the first load is allowed; each response sets it again from the size of the
     * page.
     */
    private boolean hasMore = true;
    /**
     * Count of records loaded so far (set to `list.size()` after each page), not a server-side
     * total.
     */
    private long total = 0;
    private String type;
    protected Context mContext;
    /**
     * Created on the first load and shared by all later requests.
     */
    public RequestQueue requestQueue = null;//RequestQueue对象

    public TransferLogsAdapter(Context c, String type) {
        mContext = c;
        this.type = type;
    }

    /**
     * Each row runs `TransferLogsItem`'s own click handling first, then the adapter hook.
     */
    protected View createItemView(int position) {
        return new TransferLogsItem(mContext) {
            @Override
            protected void onViewClick(View v) {
                super.onViewClick(v);
                TransferLogsAdapter.this.onViewClickOper(v);
            }

            @Override
            protected void onViewLongClick(View v) {
                super.onViewLongClick(v);
                TransferLogsAdapter.this.onViewLongClickOper(v);
            }
        };
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Only a null `convertView` builds a new row; a recycled row is rebound.
        if (convertView == null) {
            convertView = createItemView(pos);
        }
        loadItemView(pos, convertView);
        return convertView;
    }

    protected void loadItemView(int pos, View itemView) {
        TransferLogs transferLogs = (TransferLogs) getItem(pos);
        TransferLogsItem view = (TransferLogsItem) itemView;
        // Incoming money shows a plus sign, for example 50 as "+50.00元", with the other party's
        // name before the direction. For any other direction value the two setters are skipped and
        // a recycled row keeps its earlier text.
        if ("转入".equals(transferLogs.getDirection())) {
            view.setPayType("+" + new DecimalFormat("0.00").format(transferLogs.getTradeMoney()) + "元");
            view.setUserName(transferLogs.getTargetUserName() + transferLogs.getDirection());
        } else if("转出".equals(transferLogs.getDirection())) {
            // Outgoing money shows a minus sign, and the name line reads the direction, then "给",
            // then the other party.
            view.setPayType("-" + new DecimalFormat("0.00").format(transferLogs.getTradeMoney()) + "元");
            view.setUserName(transferLogs.getDirection()+"给"+transferLogs.getTargetUserName());
        }
        view.setDirection(transferLogs.getDirection());
        // The trade date feeds both the date and the time fields.
        view.setCreateDate(transferLogs.getTradeDate());
        view.setCreateTime(transferLogs.getTradeDate());
        view.setData(transferLogs);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    public long getTotal() {
        return total;
    }

    /**
     * False once a response returns fewer rows than were asked for.
     */
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * 第一次加载页面的方法
     */
    public void loadFirstPage() {
        getChangeLogs(0, Const.PAGE_SIZE);
    }

    /**
     * 加载完成的方法
     */
    protected void loadCurrentEnd() {

    }

    /**
     * item的点击事件
     */
    protected void onViewClickOper(View v) {

    }

    /**
     * item的长按事件
     */
    protected void onViewLongClickOper(View v) {

    }

    /**
     * 第二次以后的加载
     */
    public void loadNextPage() {
        // The offset is the number of rows already held, so pages follow on without gaps.
        getChangeLogs(list.size(), Const.PAGE_SIZE);
    }

    public void clear() {
        notifyDataSetInvalidated();
        list.clear();
    }

    /**
     * 获取账户转账记录
     */
    public void getChangeLogs(int offset, int max) {
        // The queue is created on the first load and reused for every later page.
        if (requestQueue == null)
            requestQueue = RequestQueueBuilder.newRequestQueue(mContext);
        // The request carries only the stored user id, the offset and the page size; the callback
        // below runs when the response arrives.
        AccountTransferLogsRequest transferLogsRequest = new AccountTransferLogsRequest(mContext, PreferenceUtil.getUserId(mContext), offset, max,
                new AccountTransferLogsRequest.Response(mContext) {

                    @Override
                    public void onResponse(int max, int offset, JSONArray data) {
                        // With max 20, a full page keeps `hasMore` true and a shorter one sets it
                        // false. An exact multiple therefore costs one extra, empty request.
                        if (data.length() < max)
                            hasMore = false;
                        else
                            hasMore = true;
                        for (int i = 0; i < data.length(); i++) {
                            // A record that fails to parse (missing key, bad amount or date) is
                            // logged and skipped while the rest are kept. `hasMore` still counts
                            // it, because it was decided from `data.length()`.
                            try {
                                TransferLogs logs = new TransferLogs();
                                JSONObject temp = (JSONObject) data.get(i);
                                logs.setId(temp.getString("id"));
                                logs.setUserId(temp.getString("userId"));
                                logs.setUserName(temp.getString("userName"));
                                logs.setUserMobile(temp.getString("userMobile"));
                                logs.setTargetUserId(temp.getString("targetUserId"));
                                logs.setTargetUserName(temp.getString("targetUserName"));
                                logs.setTargetUserMobile(temp.getString("targetUserMobile"));
                                logs.setTradeMoney(new BigDecimal(temp.getString("tradeMoney")));
                                logs.setDirection(temp.getString("direction"));
                                // The trade date arrives as a JSON date string and goes through
                                // the JSON-specific parser.
                                logs.setTradeDate(DateUtils.parseJSONDate(temp.getString("tradeDate")));
                                list_current_page.add(logs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The page is appended and `total` is updated before the hook runs, so the
                        // hook sees the new row count.
                        list.addAll(list_current_page);
                        total = list.size();
                        loadCurrentEnd();
                        // Clearing the buffer after the hook means the next response starts with
                        // an empty page.
                        list_current_page.clear();//释放内部元素
                    }

                    @Override
                    public void onMyError(int code, String message) {
                        // The server's error message is shown as a long toast before the cancelled
                        // result is set.
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                        ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                    }
                });
        requestQueue.add(transferLogsRequest);
    }

}
