/*
 * Shows three statement tabs in one screen. Trades and purchases are paged lists, each driven by
 * its own LogsAdapter; transfers are a TransferLogsFragment added into its own layout the first
 * time that tab is chosen. showTab switches visibility, titles and button states, and reloads the
 * trade or purchase list from the start each time that tab is chosen. Purchase rows carry their
 * JSON row as view tags, so their rate buttons can open OperationActivity with ShowCommentFragment
 * or EditCommentFragment. LogsAdapter, formatFen and parseDate are package-level helpers that
 * CommentManageActivity also uses.
 */
package com.calsanex.jiayebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebao.fragments.EditCommentFragment;
import com.calsanex.jiayebao.fragments.ShowCommentFragment;
import com.calsanex.jiayebao.item.ConsumeLogsItem;
import com.calsanex.jiayebao.item.TradeLogsItem;
import com.calsanex.jiayebaolibrary.adapter.MyAdapter;
import com.calsanex.jiayebaolibrary.fragment.TransferLogsFragment;
import com.calsanex.jiayebaolibrary.net.ConsumeLogsRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.TradeLogsRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DateUtils;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.jiayebaolibrary.widget.LoadMoreContainer;
import com.calsanex.jiayebaolibrary.widget.LoadMoreHandler;
import com.calsanex.jiayebaolibrary.widget.LoadMoreListViewContainer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account's statements in three tabs: trades, purchases (each opening its rating) and
 * transfers.
 */
public class LogsActivity extends BaseActivity {

    Button tabTrade, tabConsume, tabTransfer;
    View tradeLay, consumeLay, transferLay;
    LogsAdapter tradeAdapter, consumeAdapter;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A single queue is shared by both adapters' requests and is released in onDestroy.
        requestQueue = RequestQueueBuilder.newRequestQueue(this);

        tradeLay = findViewById(R.id.trade_lay);
        consumeLay = findViewById(R.id.consume_lay);
        transferLay = findViewById(R.id.transfer_lay);
        tabTrade = (Button) findViewById(R.id.tab_trade);
        tabConsume = (Button) findViewById(R.id.tab_consume);
        tabTransfer = (Button) findViewById(R.id.tab_transfer);
        View.OnClickListener onTab = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v);
            }
        };
        // One listener serves all three buttons; showTab tells them apart by object identity.
        tabTrade.setOnClickListener(onTab);
        tabConsume.setOnClickListener(onTab);
        tabTransfer.setOnClickListener(onTab);

        // The adapters are built after setContentView, because their constructor binds to the
        // container, list and empty views found by id.
        tradeAdapter = new LogsAdapter(this, R.id.trade_container, R.id.trade_list, R.id.trade_empty) {
            @Override
            public View createItemView(int position) {
                return new TradeLogsItem(LogsActivity.this);
            }

            @Override
            public void loadItemView(int position, View itemView) {
                JSONObject row = (JSONObject) getItem(position);
                TradeLogsItem view = (TradeLogsItem) itemView;
                // parseDate gives null when create_date can't be parsed, and that null is passed
                // to both the date setter and the time setter.
                Date date = parseDate(row.optString("create_date"));
                // The amount in fen is shown as yuan followed by 元, e.g. "99" becomes "0.99元".
                view.setMoney(formatFen(row.optString("money")) + "元");
                view.setOrderType(row.optString("order_type"));
                view.setCreateDate(date);
                view.setCreateTime(date);
                view.setData(row);
            }

            @Override
            void request(int offset, int max) {
                requestQueue.add(new TradeLogsRequest(LogsActivity.this, PreferenceUtil.getUserId(LogsActivity.this),
                        offset, max, new TradeLogsRequest.Response(LogsActivity.this) {
                    @Override
                    public void onResponse(int max, int offset, JSONArray array) {
                        onPage(max, array);
                    }

                    @Override
                    public void onMyError(int error, String message) {
                        Toast.makeText(LogsActivity.this, message, Toast.LENGTH_LONG).show();
                        onFail();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        onFail();
                    }
                }));
            }
        };

        consumeAdapter = new LogsAdapter(this, R.id.consume_container, R.id.consume_list, R.id.consume_empty) {
            @Override
            public View createItemView(int position) {
                return new ConsumeLogsItem(LogsActivity.this) {
                    @Override
                    protected void onContinueRate(View v) {
                        // The row comes from the tag that loadItemView put on the rate view. A
                        // purchase with is_rated equal to 1 opens its rating read-only; any other
                        // value opens the editor.
                        super.onContinueRate(v);
                        JSONObject row = (JSONObject) v.getTag();
                        openRate(row.optInt("is_rated") == 1 ? ShowCommentFragment.class.getName()
                                : EditCommentFragment.class.getName(), row);
                    }

                    @Override
                    protected void onShowRate(View v) {
                        super.onShowRate(v);
                        openRate(ShowCommentFragment.class.getName(), (JSONObject) v.getTag());
                    }
                };
            }

            @Override
            public void loadItemView(int position, View itemView) {
                JSONObject row = (JSONObject) getItem(position);
                ConsumeLogsItem view = (ConsumeLogsItem) itemView;
                Date date = parseDate(row.optString("consume_date"));
                // Only is_rated equal to 1 counts as rated. A missing or other value hides the
                // show button and labels the rate button to invite a rating.
                boolean rated = row.optInt("is_rated") == 1;
                view.setMoney(formatFen(row.optString("money")) + "元");
                view.setPosCrop(row.optString("pos_crop"));
                view.setGoodsName(row.optString("goods_name"));
                view.setRated(rated ? "已评价" : "去评价");
                view.getIsShowView().setVisibility(rated ? View.VISIBLE : View.GONE);
                // Tags are set on every bind because item views are recycled; the rate callbacks
                // read the row from these tags rather than from a position.
                view.getIsRatedView().setTag(row);
                view.getIsShowView().setTag(row);
                view.setCreateDate(date);
                view.setCreateTime(date);
                view.setData(row);
            }

            @Override
            void request(int offset, int max) {
                requestQueue.add(new ConsumeLogsRequest(LogsActivity.this, PreferenceUtil.getUserId(LogsActivity.this),
                        offset, max, new ConsumeLogsRequest.Response(LogsActivity.this) {
                    @Override
                    public void onResponse(int max, int offset, JSONArray data) {
                        onPage(max, data);
                    }

                    @Override
                    public void onMyError(int error, String message) {
                        Toast.makeText(LogsActivity.this, message, Toast.LENGTH_LONG).show();
                        onFail();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        onFail();
                    }
                }));
            }
        };

        // The screen starts on the trade tab, which also makes that tab's first request.
        showTab(tabTrade);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestQueueBuilder.release(requestQueue);
    }

    private void showTab(View tab) {
        // The chosen tab's button is disabled, so tapping it again does nothing, while the other
        // two stay clickable.
        tabTrade.setEnabled(tab != tabTrade);
        tabConsume.setEnabled(tab != tabConsume);
        tabTransfer.setEnabled(tab != tabTransfer);
        tradeLay.setVisibility(tab == tabTrade ? View.VISIBLE : View.GONE);
        consumeLay.setVisibility(tab == tabConsume ? View.VISIBLE : View.GONE);
        transferLay.setVisibility(tab == tabTransfer ? View.VISIBLE : View.GONE);
        if (tab == tabTrade) {
            setTitle("交易记录");
            // Choosing the tab again clears the list and reloads it from offset 0.
            tradeAdapter.loadFirstPage();
        } else if (tab == tabConsume) {
            setTitle("消费记录");
            consumeAdapter.loadFirstPage();
        } else {
            // The fragment loads its list itself and sets the title.
            if (getSupportFragmentManager().findFragmentById(R.id.transfer_lay) == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.transfer_lay, new TransferLogsFragment()).commit();
            } else {
                // Returning to an existing transfer fragment does not reload its list; only the
                // title is set again here.
                setTitle("转账记录");
            }
        }
    }

    /**
     * Opens the rating of a purchase: param1 is its id, param2 its amount in yuan.
     */
    private void openRate(String fragmentName, JSONObject row) {
        Intent intent = new Intent(this, OperationActivity.class);
        intent.putExtra("operation_name", fragmentName);
        Bundle bundle = new Bundle();
        bundle.putString("param1", row.optString("id"));
        bundle.putString("param2", formatFen(row.optString("money")));
        intent.putExtra("operation_params", bundle);
        startActivity(intent);
    }

    /**
     * Amounts come in fen: "1250" gives "12.50".
     */
    static String formatFen(String fen) {
        try {
            // Dividing by 100 is exact, and the pattern pads the result to two places: "5" gives
            // "0.05", and "12.345" gives 0.12345, which formats as "0.12". An empty or non-numeric
            // string throws and yields "--".
            return new DecimalFormat("0.00").format(new BigDecimal(fen).divide(new BigDecimal(100)));
        } catch (Exception e) {
            return "--";
        }
    }

    static Date parseDate(String date) {
        try {
            // A missing or unparsable value gives null instead of throwing, so a row with a bad
            // date still binds.
            return DateUtils.parseJSONDate(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rows of one list (a statement, my ratings), a page at a time, kept as the JSON objects the
     * server sent.
     */
    abstract static class LogsAdapter extends MyAdapter {
        /**
         * Starts true so the first footer load may request. onPage recomputes it from every reply,
         * and onFail leaves it unchanged.
         */
        boolean hasMore = true;
        LoadMoreListViewContainer loadMoreContainer;

        LogsAdapter(Activity activity, int containerId, int listId, int emptyId) {
            super(activity);
            loadMoreContainer = (LoadMoreListViewContainer) activity.findViewById(containerId);
            // With auto load on, the footer asks for more as the list scrolls to it; the handler
            // below sends no request once hasMore is false.
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.useDefaultFooter();
            loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer container) {
                    if (hasMore) {
                        // The offset is the number of rows held, so with 20 rows held the next
                        // request starts at row 20.
                        request(getCount(), Const.PAGE_SIZE);
                    }
                }
            });
            ListView listView = (ListView) activity.findViewById(listId);
            // The empty view shows whenever the adapter has no rows, including right after
            // loadFirstPage clears it.
            listView.setEmptyView(activity.findViewById(emptyId));
            listView.setAdapter(this);
        }

        abstract void request(int offset, int max);

        @Override
        public boolean hasMore() {
            return hasMore;
        }

        void loadFirstPage() {
            // Rows are cleared and the list is redrawn before the request, so old rows are not
            // kept under the new first page.
            getDataList().clear();
            notifyDataSetChanged();
            request(0, Const.PAGE_SIZE);
        }

        void onPage(int max, JSONArray data) {
            // A page shorter than the max the server echoes is the last one.
            hasMore = data.length() >= max;
            for (int i = 0; i < data.length(); i++) {
                // Entries that are not JSON objects are skipped; the others are appended in server
                // order.
                JSONObject row = data.optJSONObject(i);
                if (row != null) {
                    getDataList().add(row);
                }
            }
            notifyDataSetChanged();
            // Tells the footer whether the list is empty and whether more may follow, which ends
            // its loading state.
            loadMoreContainer.loadMoreFinish(isEmpty(), hasMore);
        }

        void onFail() {
            // A failure adds nothing and leaves hasMore as it was, so the footer gets the same
            // empty and more flags as before the request.
            loadMoreContainer.loadMoreFinish(isEmpty(), hasMore);
        }
    }
}
