/*
 * Pages one-card transaction records from a server through Volley for the stored user id and the
 * `id` given at construction. `getChangeLogs` sends a request with an offset and a page size. Its
 * callback parses each JSON object into a `OneCardLogs` in a scratch list, then appends the page
 * to `list`, updates `hasMore` and `total`, and calls the `loadCurrentEnd` hook. Each row shows
 * `amount` plus `tlamount`, and `balance` plus `tlbalance`, at two decimals. On any failure the
 * callbacks cast the context to `Activity` and set a cancelled result, so the adapter needs an
 * `Activity` context.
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
import com.calsanex.jiayebaolibrary.item.OneCardLogsItem;
import com.calsanex.jiayebaolibrary.model.OneCardLogs;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.OneCardLogsRequest;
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
 * 一卡通交易记录的Adapter
 */
public class OneCardLogsAdapter extends BaseAdapter {

    /**
     * All records received so far; its size is the offset for the next page.
     */
    private List<OneCardLogs> list = new ArrayList<>();
    /**
     * Scratch buffer that holds one response's parsed records until they are appended to `list`.
     */
    private List<OneCardLogs> list_current_page = new ArrayList<>();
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
    /**
     * Sent with every request to choose whose records are fetched.
     */
    private String id;
    protected Context mContext;
    /**
     * Created on the first load and shared by all later requests.
     */
    public RequestQueue requestQueue = null;//RequestQueue对象

    public OneCardLogsAdapter(Context c, String id) {
        mContext = c;
        this.id = id;
    }

    /**
     * Each row runs `OneCardLogsItem`'s own click handling first, then the adapter hook.
     */
    protected View createItemView(int position) {
        return new OneCardLogsItem(mContext) {
            @Override
            protected void onViewClick(View v) {
                super.onViewClick(v);
                OneCardLogsAdapter.this.onViewClickOper(v);
            }

            @Override
            protected void onViewLongClick(View v) {
                super.onViewLongClick(v);
                OneCardLogsAdapter.this.onViewLongClickOper(v);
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
        OneCardLogs oneCardLogs = (OneCardLogs) getItem(pos);
        OneCardLogsItem view = (OneCardLogsItem) itemView;
        // For example, amount 12.5 with tlamount 0.3 is shown as "12.80元".
        view.setAmount(new DecimalFormat("0.00").format(oneCardLogs.getAmount().add(oneCardLogs.getTlamount())) + "元");
        view.setDeptLabel(oneCardLogs.getDeptLabel());
        view.setProType(oneCardLogs.getPorType());
        // The balance is summed the same way, for example 100 plus 0.25 is shown as "余额：100.25元".
        view.setBalance("余额：" + new DecimalFormat("0.00").format(oneCardLogs.getBalance().add(oneCardLogs.getTlbalance())) + "元");
        view.setCreateDate(DateUtils.toBeautyDate(oneCardLogs.getOperatorTime()));
        view.setData(oneCardLogs);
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
     * 删除完成的方法
     */
    protected void deleteCurrentEnd() {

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
     * 获取一卡通交易记录
     */
    public void getChangeLogs(int offset, int max) {
        // The queue is created on the first load and reused for every later page.
        if (requestQueue == null)
            requestQueue = RequestQueueBuilder.newRequestQueue(mContext);
        // The request carries the stored user id, the adapter's id, the offset and the page size;
        // the callback below runs when the response arrives.
        OneCardLogsRequest oneCardLogsRequest = new OneCardLogsRequest(mContext, PreferenceUtil.getUserId(mContext), id, offset, max,
                new OneCardLogsRequest.Response(mContext) {

                    @Override
                    public void onResponse(String cardId, String id, int max, int offset, JSONArray data) {
                        // With max 20, a full page of 20 keeps `hasMore` true and a page of 7 sets
                        // it false. When the total is an exact multiple of 20, one more request
                        // returns an empty page before the flag turns false.
                        if (data.length() < max)
                            hasMore = false;
                        else
                            hasMore = true;
                        for (int i = 0; i < data.length(); i++) {
                            // A record that fails to parse (missing key, bad number or date) is
                            // logged and skipped while the rest are kept. `hasMore` still counts
                            // it, because it was decided from `data.length()`.
                            try {
                                OneCardLogs logs = new OneCardLogs();
                                JSONObject temp = (JSONObject) data.get(i);
                                logs.setAmount(new BigDecimal(temp.getString("amount")));
                                logs.setBalance(new BigDecimal(temp.getString("balance")));
                                logs.setCardType(temp.getString("cardType"));
                                logs.setDeptCode(temp.getString("deptCode"));
                                logs.setDeptLabel(temp.getString("deptLabel"));
                                logs.setFxmoney(new BigDecimal(temp.getString("fxmoney")));
                                logs.setMemo(temp.getString("memo"));
                                // `operatorTime` is parsed with a day-only pattern before
                                // `loadItemView` formats it for display.
                                logs.setOperatorTime(DateUtils.parseDate("yyyy-MM-dd", temp.getString("operatorTime")));
                                logs.setPayType(temp.getString("payType"));
                                logs.setPorType(temp.getString("porType"));
                                logs.setPramount(new BigDecimal(temp.getString("pramount")));
                                logs.setTlamount(new BigDecimal(temp.getString("tlamount")));
                                logs.setTlbalance(new BigDecimal(temp.getString("tlbalance")));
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
        requestQueue.add(oneCardLogsRequest);
    }

    public void deleteOper(OneCardLogs logs) {

    }

}
