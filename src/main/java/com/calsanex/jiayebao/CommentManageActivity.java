/*
 * Lists the user's purchase ratings a page at a time, reusing LogsActivity's LogsAdapter for
 * paging, the empty view and the load-more footer. The adapter's request sends the stored user id,
 * an offset and a page size to the consume_rates endpoint. Each reply page then goes through
 * onPage, or through onFail on error. A tapped row opens OperationActivity hosting
 * ShowCommentFragment with the rating's id and its amount in yuan. The request queue lives from
 * onCreate until onDestroy hands it back.
 */
package com.calsanex.jiayebao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebao.fragments.ShowCommentFragment;
import com.calsanex.jiayebao.item.CommentManageItem;
import com.calsanex.jiayebaolibrary.net.CommentManageRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DateUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * My ratings: the purchases I rated, newest rating first; each opens its rating.
 */
public class CommentManageActivity extends BaseActivity {

    RequestQueue requestQueue;
    LogsActivity.LogsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the adapter is built, because LogsAdapter's constructor
        // looks up the load-more container, the list and the empty view by id in this activity.
        setContentView(R.layout.activity_comment_manage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("我的评价");
        requestQueue = RequestQueueBuilder.newRequestQueue(this);

        adapter = new LogsActivity.LogsAdapter(this, R.id.load_more_container, R.id.list_view_control, R.id.empty) {
            @Override
            public View createItemView(int position) {
                return new CommentManageItem(CommentManageActivity.this);
            }

            @Override
            public void loadItemView(int position, View convertView) {
                JSONObject row = (JSONObject) getItem(position);
                CommentManageItem item = (CommentManageItem) convertView;
                // The avatar is set from the stored user id, not from the row. Row fields missing
                // from the JSON come back from optString as empty strings.
                item.setAvatar(PreferenceUtil.getUserId(CommentManageActivity.this))
                        .setName(row.optString("pos_crop"))
                        .setContent(row.optString("remarks"));
                try {
                    // rate_date is parsed from the server's JSON date form and shown as year,
                    // month and day joined by dots. If parsing or formatting throws, only the
                    // trace is printed and no date is set on this view.
                    item.setDate(DateUtils.formatDate("yyyy.MM.dd", DateUtils.parseJSONDate(row.optString("rate_date"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            void request(int offset, int max) {
                requestQueue.add(new CommentManageRequest(CommentManageActivity.this, Const.url_pre + "/consume/consume_rates",
                        PreferenceUtil.getUserId(CommentManageActivity.this), offset, max,
                        new CommentManageRequest.Response(CommentManageActivity.this) {
                    @Override
                    public void onResponse(int total, int max, int offset, JSONArray data) {
                        // The reply's total and offset are not used; only max goes on to decide
                        // whether another page is requested.
                        onPage(max, data);
                    }

                    @Override
                    public void onMyError(int error, String message) {
                        // A server-side error shows its message first; onFail then ends the
                        // footer's loading state with the rows already held.
                        Toast.makeText(CommentManageActivity.this, message, Toast.LENGTH_LONG).show();
                        onFail();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        onFail();
                    }
                }));
            }
        };

        ListView listView = (ListView) findViewById(R.id.list_view_control);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject row = (JSONObject) adapter.getItem(position);
                Intent intent = new Intent(CommentManageActivity.this, OperationActivity.class);
                intent.putExtra("operation_name", ShowCommentFragment.class.getName());
                Bundle bundle = new Bundle();
                bundle.putString("param1", row.optString("id"));
                // money is in fen and is passed on as yuan text, e.g. "350" becomes "3.50", or
                // "--" when it can't be read.
                bundle.putString("param2", LogsActivity.formatFen(row.optString("money")));
                intent.putExtra("operation_params", bundle);
                startActivity(intent);
            }
        });
        // Asks for offset 0 and Const.PAGE_SIZE rows; later pages are requested by the footer's
        // auto load.
        adapter.loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestQueueBuilder.release(requestQueue);
    }
}
