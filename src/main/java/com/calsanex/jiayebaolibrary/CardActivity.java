/*
 * Screen for managing fuel cards on the user's account. The form at the top binds a card through
 * CardBindRequest, and its success reloads the list. The list is paged by CardManageAdapter, which
 * loads the next page when the LoadMoreListViewContainer reaches the end. Each row's buttons carry
 * their OneCardMessage as the view tag, and the adapter hooks use it to confirm an unbind, open a
 * paged transaction dialog, or start a top-up in OperationActivity. A successful top-up also
 * reloads the list. The activity's queue and the adapters' queues are released on destroy or on
 * dialog dismiss.
 */
package com.calsanex.jiayebaolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.adapter.CardManageAdapter;
import com.calsanex.jiayebaolibrary.adapter.OneCardLogsAdapter;
import com.calsanex.jiayebaolibrary.fragment.OneCardFillMoneyFragment;
import com.calsanex.jiayebaolibrary.model.OneCardMessage;
import com.calsanex.jiayebaolibrary.net.CardBindRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.jiayebaolibrary.widget.LoadMoreContainer;
import com.calsanex.jiayebaolibrary.widget.LoadMoreHandler;
import com.calsanex.jiayebaolibrary.widget.LoadMoreListViewContainer;

/**
 * Fuel-card management: binds a card, lists the bound cards with their balances, and per card
 * unbinds it, shows its transactions or tops it up from the account.
 */
public class CardActivity extends BaseActivity {
    /**
     * Request code of the top-up screen; onActivityResult reloads the list only for this code with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_FILL_MONEY = 0x1002;

    EditText cardNumber;
    EditText credential;
    EditText mobile;
    LoadMoreListViewContainer loadMoreContainer;
    CardManageAdapter adapter;
    /**
     * Used only for bind requests; the adapter pages through its own queue, and onDestroy releases
     * both.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("我的加气卡");
        requestQueue = RequestQueueBuilder.newRequestQueue(this);

        cardNumber = (EditText) findViewById(R.id.card_number);
        credential = (EditText) findViewById(R.id.credential);
        mobile = (EditText) findViewById(R.id.mobile);
        Button bind = (Button) findViewById(R.id.btn_bind);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCard();
            }
        });

        adapter = new CardManageAdapter(this) {
            @Override
            protected void loadCurrentEnd() {
                super.loadCurrentEnd();
                // Tells the container whether the list came back empty and whether more pages
                // remain, so its footer can show that.
                loadMoreContainer.loadMoreFinish(getTotal() == 0, hasMore());
                notifyDataSetChanged();
            }

            @Override
            protected void deleteCurrentEnd() {
                super.deleteCurrentEnd();
                notifyDataSetChanged();
            }

            @Override
            protected void onUnBingCardOper(View v) {
                super.onUnBingCardOper(v);
                // Rows put their card in the button's tag, so the cast matches what the adapter
                // set.
                final OneCardMessage card = (OneCardMessage) v.getTag();
                new AlertDialog.Builder(CardActivity.this)
                        .setMessage("确定解除绑定卡 " + card.getCardId() + "？")
                        .setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unBindCard(card);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }

            @Override
            protected void onOneCardLogsOper(View v) {
                super.onOneCardLogsOper(v);
                showCardLogs((OneCardMessage) v.getTag());
            }

            @Override
            protected void onOneCardPayOper(View v) {
                super.onOneCardPayOper(v);
                OneCardMessage card = (OneCardMessage) v.getTag();
                Intent intent = new Intent(CardActivity.this, OperationActivity.class);
                // OperationActivity hosts the fragment named by operation_name and gets its
                // arguments from operation_params. The card's record id is passed, not the printed
                // card number.
                intent.putExtra("operation_name", OneCardFillMoneyFragment.class.getName());
                Bundle bundle = new Bundle();
                bundle.putString(OneCardFillMoneyFragment.ARG_PARAM1, card.getId());
                intent.putExtra("operation_params", bundle);
                startActivityForResult(intent, REQUEST_CODE_FILL_MONEY);
            }
        };

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_container);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The auto-load callback can fire again at the end of the last page, so without
                // this check a request would go out with nothing left to fetch.
                if (adapter.hasMore()) {
                    adapter.loadNextPage();
                }
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view_control);
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setAdapter(adapter);

        // The list starts loading as soon as the screen is built; the empty view shows until rows
        // arrive.
        adapter.loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestQueueBuilder.release(requestQueue);
        RequestQueueBuilder.release(adapter.requestQueue);
    }

    /**
     * A top-up changes the card's balance, so the list is read again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILL_MONEY && resultCode == Activity.RESULT_OK) {
            reload();
        } else {
            // Other results go on to the base class, where FragmentActivity hands them to
            // fragments that started the activity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void reload() {
        // Clearing first makes the first page replace the old rows instead of being added after
        // them.
        adapter.clear();
        adapter.loadFirstPage();
    }

    private void bindCard() {
        // Fields are trimmed, so input of only spaces counts as empty. The checks run in order,
        // and only the first missing field is reported.
        final String card = cardNumber.getText().toString().trim();
        String password = credential.getText().toString().trim();
        String phone = mobile.getText().toString().trim();
        if (Strings.isNullOrEmpty(card)) {
            Toast.makeText(this, "请输入卡号", Toast.LENGTH_LONG).show();
        } else if (Strings.isNullOrEmpty(password)) {
            Toast.makeText(this, "请输入卡密码", Toast.LENGTH_LONG).show();
        } else if (Strings.isNullOrEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
        } else {
            CardBindRequest request = new CardBindRequest(this, PreferenceUtil.getUserId(this), card, password, phone,
                    new CardBindRequest.Response(this) {
                        @Override
                        public void onResponse(String id, String cardId, String createDate, String issueDate,
                                               String validDate, String mobile, String name,
                                               String certificateId, String certificateType) {
                            Toast.makeText(CardActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                            cardNumber.setText("");
                            credential.setText("");
                            // The qualifier is needed because the mobile parameter of onResponse
                            // hides the field.
                            CardActivity.this.mobile.setText("");
                            reload();
                        }

                        @Override
                        public void onMyError(int error, String message) {
                            Toast.makeText(CardActivity.this, message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(CardActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
                        }
                    });
            requestQueue.add(request);
        }
    }

    /**
     * The card's transactions, newest first, in a dialog.
     */
    private void showCardLogs(OneCardMessage card) {
        ListView listView = new ListView(this);
        // True while a page is on its way, so scrolling asks for each page once.
        final boolean[] loading = {true};
        final OneCardLogsAdapter logsAdapter = new OneCardLogsAdapter(this, card.getId()) {
            @Override
            protected void loadCurrentEnd() {
                super.loadCurrentEnd();
                loading[0] = false;
                notifyDataSetChanged();
            }
        };
        listView.setAdapter(logsAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last row becomes visible. With 20 rows, firstVisibleItem 12 and 8
                // visible, 12 + 8 >= 20 triggers the next page. totalItemCount > 0 keeps an empty
                // list from asking again before its first page is drawn.
                if (!loading[0] && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && logsAdapter.hasMore()) {
                    loading[0] = true;
                    logsAdapter.loadNextPage();
                }
            }
        });
        logsAdapter.loadFirstPage();
        new AlertDialog.Builder(this)
                .setTitle("卡号 " + card.getCardId() + " 交易记录")
                .setView(listView)
                .setPositiveButton("关闭", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The log adapter has its own queue; it lives only as long as the dialog,
                        // so it is released on dismiss rather than in onDestroy.
                        RequestQueueBuilder.release(logsAdapter.requestQueue);
                    }
                })
                .show();
    }
}
