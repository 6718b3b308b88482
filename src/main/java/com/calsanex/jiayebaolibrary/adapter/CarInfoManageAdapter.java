/*
 * Shows a user's cars in an AdapterView, filled by one server request and trimmed by per-car
 * delete requests. getDatas() builds the request queue on first use, parses each JSON row into a
 * CarInfoMessage appended to list, sets total to the list size and calls the loadCurrentEnd()
 * hook. deleteCar() posts on that same queue and, when the server returns code zero, removes the
 * row and calls the same hook again. Row views forward click and long click to empty protected
 * hooks that subclasses override, and every error callback casts the context to Activity.
 */
package com.calsanex.jiayebaolibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.item.CarInfoMessageItem;
import com.calsanex.jiayebaolibrary.model.CarInfoMessage;
import com.calsanex.jiayebaolibrary.net.CarInfoDeleteRequest;
import com.calsanex.jiayebaolibrary.net.CarInfoGetRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DateUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarInfoManageAdapter extends BaseAdapter {

    /**
     * Rows in display order; getDatas() only ever appends, so callers run clear() before asking
     * for a fresh load.
     */
    private List<CarInfoMessage> list = new ArrayList<CarInfoMessage>();

    /**
     * Set to list.size() after each load and lowered by one on each successful delete.
     */
    private long total = 0;

    /**
     * Created lazily by getDatas() and shared by every later request from this adapter.
     */
    public RequestQueue requestQueue = null;

    protected Context mContext;

    public CarInfoManageAdapter(Context c) {
        mContext = c;
    }

    /**
     * Each row is an anonymous CarInfoMessageItem that runs the base handler first and then the
     * adapter hook, so subclasses react to taps without subclassing the item.
     */
    protected View createItemView(int position) {
        return new CarInfoMessageItem(mContext) {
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

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // A recycled view is reused as it is; every row this adapter makes is a
        // CarInfoMessageItem, so the cast in loadItemView holds for any convertView it receives.
        if (null == convertView) {

            convertView = createItemView(pos);
        }
        loadItemView(pos, convertView);

        return convertView;

    }

    protected void loadItemView(int pos, View itemView) {
        final CarInfoMessage carInfoMessage = (CarInfoMessage) getItem(pos);
        CarInfoMessageItem view = (CarInfoMessageItem) itemView;

        view.setCar(carInfoMessage.getCar_number());
        // The model is stored as the view's tag so click hooks can recover the car from the View
        // they are handed.
        view.setTag(carInfoMessage);

        view.setData(carInfoMessage);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Position doubles as the id, so ids shift once a row above is deleted.
     */
    public long getItemId(int pos) {
        return pos;
    }

    public long getTotal() {
        return total;
    }

    /**
     * 加载数据
     */
    public void loadPage() {
        getDatas();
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

    /**
     * Only the rows are dropped; total keeps its old value until the next load sets it.
     */
    public void clear() {
        notifyDataSetInvalidated();
        list.clear();
    }

    /**
     * The first call creates the request queue, later calls reuse it; deleteCar() posts to it, so
     * getDatas() must have run before any delete.
     */
    public void getDatas() {
        if (requestQueue == null)
            requestQueue = RequestQueueBuilder.newRequestQueue(mContext);
        CarInfoGetRequest carInfoGetRequest =
                new CarInfoGetRequest(mContext, PreferenceUtil.getUserId(mContext), new CarInfoGetRequest.Response(
                        mContext) {
                    @Override
                    public void onResponse(JSONArray data) {
                        // A row missing any key, or whose date fails to parse, throws inside the
                        // try and is skipped on its own; for example five rows with one lacking
                        // "remark" add four cars.
                        for (int i = 0; i < data.length(); i++) {
                            try {
                                CarInfoMessage logs = new CarInfoMessage();
                                JSONObject temp = (JSONObject) data.get(i);

                                logs.setId(temp.getString("id"));

                                logs.setCar_name(temp.getString("car_name"));
                                logs.setCar_number(temp.getString("car_number"));
                                logs.setCar_identifier(temp.getString("car_identifier"));
                                logs.setCar_type(temp.getString("car_type"));
                                logs.setCar_brand(temp.getString("car_brand"));
                                logs.setCar_model(temp.getString("car_model"));

                                // is_personal is read as an int, so a non-numeric value skips the
                                // whole row.
                                logs.setIs_personal(temp.getInt("is_personal"));
                                logs.setCar_photos(temp.getString("car_photos"));
                                logs.setRemark(temp.getString("remark"));
                                logs.setCreate_date(DateUtils.parseJSONDate(temp.getString("create_date")));

                                list.add(logs);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // total counts everything now in list, including rows kept from earlier
                        // loads.
                        total = list.size();
                        // The adapter never calls notifyDataSetChanged after a load, so this hook
                        // is where a subclass refreshes the view.
                        loadCurrentEnd();
                    }

                    @Override
                    public void onMyError(int code, String message) {
                        // A server-reported error shows its message and marks the hosting
                        // Activity's result as cancelled; a non-Activity context makes the cast
                        // throw.
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                    }

                    // Transport failures only set the cancelled result, with no message shown.
                    @Override
                    public void onError(VolleyError error) {
                        ((Activity) mContext).setResult(Activity.RESULT_CANCELED);

                    }
                });

        requestQueue.add(carInfoGetRequest);
    }

    /**
     * Sends the delete for this car's id; local state changes only once the server answers.
     */
    public void deleteCar(final CarInfoMessage carInfoMessage) {
        Log.i("1111", "-----的-----" + carInfoMessage.getId());
        CarInfoDeleteRequest deleteRequest =
                new CarInfoDeleteRequest(mContext, PreferenceUtil.getUserId(mContext), carInfoMessage.getId(),
                        new CarInfoDeleteRequest.Response(mContext) {
                            @Override
                            public void onResponse(int error, String message) {
                                Log.i("11111", error + "--------CarInfoDeleteRequest----onResponse-----------"
                                        + message + "----" + list.size());
                                // Zero means success: total drops by one and the given instance,
                                // normally the tag object set in loadItemView, is removed from
                                // list; any other code leaves list and total untouched.
                                if (error == 0) {
                                    total--;
                                    list.remove(carInfoMessage);
                                    // After a delete the load hook runs, giving subclasses one
                                    // place to refresh after either operation.
                                    loadCurrentEnd();
                                }
                                Log.i("1111", "-----删除之后的-----" + list.size());
                            }

                            @Override
                            public void onMyError(int code, String message) {
                                Log.i("11111", code + "--------CarInfoDeleteRequest----onMyError-----------"
                                        + message);
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                Log.i("11111", "--------CarInfoDeleteRequest----onError-----------");
                                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                            }
                        });
        requestQueue.add(deleteRequest);

    }
}
