/*
 * Builds a home screen from five pieces: an image carousel, a rotating line of traffic titles, an
 * ad banner, up to three nearby stations and a short news list, plus shortcut buttons that open
 * other screens. onCreate makes the request queue and the carousel list. onCreateView binds the
 * views and sets up the carousel adapter and pull-to-refresh. Each onResume sends the five content
 * requests, and their callbacks fill those views; a pull-down sends the same five again. Two
 * handlers each run a 3-second loop, one for the carousel and one for the text switcher; onPause
 * cancels both, and onDestroy releases the queue.
 */
package com.calsanex.jiayebao.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.item.HomePageNewsItemView;
import com.calsanex.jiayebao.item.IndexQizhanItem2;
import com.calsanex.jiayebaolibrary.HtmlActivity;
import com.calsanex.jiayebaolibrary.model.MenuCommand;
import com.calsanex.jiayebaolibrary.model.News;
import com.calsanex.jiayebaolibrary.model.Station;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.GetNewsListRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DisplayUtil;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.jiayebaolibrary.widget.AdvTextSwitcher;
import com.calsanex.jiayebaolibrary.widget.DisallowParentTouchViewPager;
import com.calsanex.jiayebaolibrary.widget.FixTouchEventPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的首页
 */
public class HomeNewFragment extends BaseFragment {
    @BindView(R.id.roll_images)
    DisallowParentTouchViewPager m_viewPager;//user pager view
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.advTextSwitcher)
    AdvTextSwitcher advTextSwitcher;
    @BindView(R.id.banner)
    ImageView bannerView;
    @BindView(R.id.news_list_view)
    LinearLayout listView;
    @BindView(R.id.ll_stations)
    LinearLayout stationsLL;

    /**
     * Direction of the automatic carousel movement: true steps forward, false steps back.
     */
    private boolean fangxiang = true;

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Steps one page in the current direction, then bounces at either end. Example with 4
            // pages: going forward from page 3 gives 4, which is out of range, so it becomes 2 and
            // the direction turns backward. Going back from page 0 gives -1, which becomes 1 with
            // the direction forward. The bounce happens only when there is more than one page.
            int vp_position = m_viewPager.getCurrentItem() + (fangxiang ? 1 : -1);
            if (vp_position >= pagerContents.size() && pagerContents.size() > 1) {
                vp_position = pagerContents.size() - 2;
                fangxiang = false;
            }
            if (vp_position < 0 && pagerContents.size() > 1) {
                vp_position = 1;
                fangxiang = true;
            }
            m_viewPager.setCurrentItem(vp_position, true);
            // Reposts itself, so the carousel keeps moving every 3 seconds until onPause removes
            // the callback.
            handler.postDelayed(runnable, 3000);
        }
    };

    /**
     * @category 轮播图所用变量
     */
    PagerAdapter pagerAdapter;
    /**
     * Each entry holds two strings: index 0 is the image address loaded by the adapter, index 1 is
     * the link opened on tap. The list is filled by getPicChangeNewsList.
     */
    private ArrayList<String[]> pagerContents;//url,linkurl
    private boolean hasReadPhoneState = false;
    /** The user refused READ_PHONE_STATE here: the system settings grant it, the home page asks no more. */
    private boolean readPhoneStateDenied = false;


    /**
     * Taken in onCreate and used by the request callbacks and the views they create.
     */
    Context mContext;
    RequestQueue queue;

    /**
     * Assigned in initControls; every news-type request callback closes its refresh header through
     * it.
     */
    private FixTouchEventPtrFrameLayout mPtrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // One queue serves every request on this screen; onDestroy releases it.
        queue = RequestQueueBuilder.newRequestQueue(mContext);
        pagerContents = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        // Views must be bound before initControls and the adapter setup below, which use the bound
        // fields.
        ButterKnife.bind(this, view);
        initControls(view);
        // Starts the page at the top, which is also where pull-to-refresh is allowed.
        scroll_view.smoothScrollTo(0, 0);

        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows pagerContents, so notifyDataSetChanged must be called
                // after that list changes.
                return pagerContents.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // right test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Adds the page to the container before returning it, as PagerAdapter expects;
                // destroyItem removes it again.
                container.addView(imageView, 0);
                Glide.with(getActivity()).load(pagerContents.get(position)[0]).into(imageView);
                // The link is kept in the tag so the shared click handler can read it from the
                // tapped view.
                imageView.setTag(pagerContents.get(position)[1]);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), HtmlActivity.class);
                        intent.putExtra(HtmlActivity.PARAM_URL, (String) v.getTag());
                        // Passes the four share and open menu entries from getCommands to the web
                        // screen as a JSON string.
                        intent.putExtra(HtmlActivity.PARAM_COMMANDS, JSON.toJSONString(getCommands()));
                        startActivity(intent);
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        m_viewPager.setAdapter(pagerAdapter);
        // Binds the dots to the pager; they are bound again after the carousel data loads so the
        // dot count matches the new page count.
        indicator.setViewPager(m_viewPager);
        // Tapping any rotating traffic title opens the traffic log screen, whichever position was
        // tapped.
        advTextSwitcher.setCallback(new AdvTextSwitcher.Callback() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), OperationActivity.class);
                intent.putExtra("operation_name", TrafficLogFragment.class.getName());
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the carousel loop 3 seconds after resume; onPause removes it, so each pause and
        // resume cycle leaves one loop running.
        handler.postDelayed(runnable, 3000);
        // Gives the pager the same handler and runnable that drive the automatic movement.
        m_viewPager.startHandler(handler, runnable);

        // Content is reloaded on every resume, so returning to the screen refreshes all five
        // sections.
        requestReadPhoneStatePermission();
        getStations();
        getPicChangeNewsList();
        getTraffic();
        getBannerImg();
        loadData();

        // Starts the traffic-title rotation after 100 ms; rbUpdt then keeps itself going every 3
        // seconds.
        hlUpdt.postDelayed(rbUpdt, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callbacks stops both loops from touching views while the fragment is not
        // visible.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        if (hlUpdt != null) {
            hlUpdt.removeCallbacks(rbUpdt);
        }
    }

    /**
     * 首页的新闻列表
     */
    public void loadData() {
        JSONObject params = new JSONObject();
        try {
            // Asks one news channel for its first six items, offset 0 and max 6.
            params.put("channel_id", "042d3ea5930f4305a163d6247a804432").put("offset", 0)
                    .put("max", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetNewsListRequest request = new GetNewsListRequest(mContext, params, new MyResponse(mContext) {
            @Override
            public void onMyError(int code, String message) {
                // Success and both kinds of failure all close the pull-to-refresh header, so it
                // never stays open after a request ends.
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onResponse(JSONObject response) {
                mPtrFrame.refreshComplete();
                com.alibaba.fastjson.JSONObject jresult = JSON.parseObject(response.toString());
                JSONArray arrayList = jresult.getJSONArray("data");
                List<News> lists = new ArrayList<News>();
                lists.addAll(JSON.parseArray(arrayList.toString(), News.class));
                // Old items are removed first so that repeated resumes or refreshes replace the
                // list rather than adding to it.
                listView.removeAllViews();
                for (News n : lists) {
                    HomePageNewsItemView itemView = new HomePageNewsItemView(mContext) {
                        @Override
                        protected void onClickItem(View view) {
                            // The News item is read back from the view's custom data, set below,
                            // so each row opens its own URL.
                            News news = (News) getCostomData();
                            Intent intent = new Intent(getContext(), HtmlActivity.class);
                            intent.putExtra(HtmlActivity.PARAM_URL, news.getUrl());
                            intent.putExtra(HtmlActivity.PARAM_COMMANDS, JSON.toJSONString(getCommands()));
                            mContext.startActivity(intent);
                        }
                    };
                    itemView.setCustomData(n);
                    itemView.setTitle(n.getTitle()).setAuthor(n.getAuthor()).setImg(n.getPoster());
                    listView.addView(itemView);
                }

            }
        });
        queue.add(request);
    }

    /**
     * 获取渐变页面
     */
    private void getPicChangeNewsList() {
        JSONObject params = new JSONObject();
        try {
            // Asks the carousel channel for at most four items.
            params.put("channel_id", "06ad01dafa9d42848776bff4c6898551").put("offset", 0)
                    .put("max", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetNewsListRequest request = new GetNewsListRequest(mContext, params, new MyResponse(mContext) {
            @Override
            public void onMyError(int code, String message) {
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onResponse(JSONObject response) {
                mPtrFrame.refreshComplete();
                try {
                    // The old pages are dropped before refilling, so the carousel shows only this
                    // response's items.
                    pagerContents.clear();
                    org.json.JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject j = (JSONObject) data.get(i);
                        // Each item adds its poster as the image and its url as the tap link. A
                        // missing key throws JSONException, and the list is then left as far as it
                        // got.
                        pagerContents.add(new String[]{j.getString("poster"), j
                                .getString("url")});
                    }
                    pagerAdapter.notifyDataSetChanged();
                    // Rebinding the indicator after notifyDataSetChanged refreshes the dot count.
                    indicator.setViewPager(m_viewPager);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        queue.add(request);
    }

    /**
     * 切换滚动通知。路况信息
     */
    private void getTraffic() {
        JSONObject params = new JSONObject();
        try {
            // Requests up to 12 items from the traffic channel; only their titles are used.
            params.put("channel_id", Const.TRAFFIC_ID).put("offset", 0)
                    .put("max", 12);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetNewsListRequest request = new GetNewsListRequest(mContext, params, new MyResponse(mContext) {
            @Override
            public void onMyError(int code, String message) {
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onResponse(JSONObject response) {
                mPtrFrame.refreshComplete();
                try {
                    org.json.JSONArray data = response.getJSONArray("data");
                    // The array length matches the response, so the switcher receives exactly one
                    // title per item returned.
                    String[] texts = new String[data.length()];
                    for (int i = 0; i < data.length(); i++) {
                        texts[i] = ((JSONObject) data.get(i)).getString("title");
                    }
                    advTextSwitcher.setTexts(texts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        queue.add(request);
    }

    /**
     * 获取首页横幅的广告url
     */
    private void getBannerImg() {
        JSONObject params = new JSONObject();
        try {
            // Only one item is asked for, because the banner shows a single image.
            params.put("channel_id", "8aae27d056c667b20156d5ca88b3000d").put("offset", 0)
                    .put("max", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetNewsListRequest request = new GetNewsListRequest(mContext, params, new MyResponse(mContext) {
            @Override
            public void onMyError(int code, String message) {
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onResponse(JSONObject response) {
                mPtrFrame.refreshComplete();
                try {
                    org.json.JSONArray data = response.getJSONArray("data");
                    // The banner uses the first item; an empty data array throws JSONException
                    // here, which is caught below, and the banner keeps its previous state.
                    JSONObject j = (JSONObject) data.get(0);
                    Glide.with(getActivity()).load(j.getString("poster"))
                            .error(R.drawable.pic_ad_0824).into(bannerView);

                    // Made final so the click listener can capture it; each response replaces the
                    // banner's listener with one that opens its own link.
                    final String url = j.getString("url");
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), HtmlActivity.class);
                            intent.putExtra(HtmlActivity.PARAM_URL, url);
                            intent.putExtra(HtmlActivity.PARAM_COMMANDS, JSON.toJSONString(getCommands()));
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        queue.add(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed in requestReadPhoneStatePermission.
            case 0x1234:
                // Only the first result is checked, which fits because exactly one permission is
                // requested; an interrupted request has none and counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasReadPhoneState = true;
                } else {
                    // This flag makes later onResume calls skip the request.
                    readPhoneStateDenied = true;
                    Toast.makeText(getContext(), "请通过系统设置允许读取手机识别码的权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void requestReadPhoneStatePermission() {
        // Runtime permissions exist only from Android 6.0 (API 23); on older versions the
        // permission is granted at install, so it counts as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // This runs on every onResume, so without the flag a refused user would be asked
                // again each time the screen comes back.
                if (!readPhoneStateDenied) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            0x1234);
                }
            } else {
                hasReadPhoneState = true;
            }
        } else {
            hasReadPhoneState = true;
        }
    }

    @OnClick(R.id.qrcode_pay)
    public void onClickQRCodePay() {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        // OperationActivity picks the screen to show from the fragment class name in
        // "operation_name"; the other shortcut handlers use the same pattern.
        intent.putExtra("operation_name", EnterDealPasswordFragment.class.getName());
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.fill_money_yun)
    public void onClickFillMoney() {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", FillMoneyFragment.class.getName());
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.shequ)
    public void onClickOther() {
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        // The community page receives the stored user id as a query parameter.
        intent.putExtra(HtmlActivity.PARAM_URL, "https://www.fuelapp.example/app/bbs/home.jhtml?uId=" + PreferenceUtil.getUserId(getContext()));
        startActivity(intent);
    }

    @OnClick(R.id.shopping)
    public void onClickJF() {
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        intent.putExtra(HtmlActivity.PARAM_URL, "https://www.fuelapp.example/jf_store/web/shop/index.html");
        startActivity(intent);
    }

    @OnClick(R.id.search_qizhan)
    public void onClickSearchQizhan() {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", StationManageFragment.class.getName());
        startActivity(intent);
    }


    /**
     * 初始化下拉控件
     *
     * @param view
     */
    public void initControls(View view) {
        mPtrFrame = (FixTouchEventPtrFrameLayout) view
                .findViewById(R.id.rotate_header_view_frame);

        final MaterialHeader header = new MaterialHeader(getContext());
        // The refresh header's spinner cycles through four colors.
        int[] colors = new int[]{0xFFFF0000, 0xFF0000FF, 0xFFFFFF00, 0xFF00FF00};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        // The header stays at least 1 second even when the requests finish sooner, and takes 1.5
        // seconds to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Pinning keeps the content in place while the header is pulled.
        mPtrFrame.setPinContent(true);
        // A horizontal drag, such as a swipe on the carousel, does not start a refresh.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reloads the same five sections as onResume.
                getStations();
                getPicChangeNewsList();
                getTraffic();
                getBannerImg();
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {

                // A refresh may start only when the scroll view is at its top; otherwise the
                // downward drag scrolls the content.
                return scroll_view.getScrollY() == 0;
            }
        });
    }

    private void getStations() {
        // Replaces the station row with a spinner until the response or error arrives.
        addLoading();
        double longitude = PreferenceUtil.getLongitude(mContext);
        double latitude = PreferenceUtil.getLatitude(mContext);
        // The latitude and longitude come from saved preferences and are sent as query parameters.
        String url = Const.url_pre + "/content/get_station?lat=" + latitude + "&lng="
                + longitude;

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    org.json.JSONArray data = new org.json.JSONArray(response);
                    if (data != null && data.length() > 0) {
                        // The old station views or spinner are cleared only once a non-empty array
                        // has arrived.
                        clearView();
                        for (int i = 0; i < data.length(); i++) {
                            Station logs = new Station();
                            JSONObject temp = (JSONObject) data.get(i);
                            logs.setId(temp.getString("id"));
                            logs.setName(temp.getString("name"));
                            logs.setTags(temp.getString("tags"));
                            logs.setTelephone(temp.getString("telephone"));
                            logs.setAddress(temp.getString("address"));
                            logs.setIntro(temp.getString("intro"));
                            // org.json returns JSON null as the text "null" from getString, so
                            // these checks leave those fields unset instead of failing to parse
                            // them.
                            if (!"null".equals(temp.getString("attachments"))) {
                                logs.setAttachments(temp.getString("attachments"));
                            }
                            if (!"null".equals(temp.getString("distance"))) {
                                logs.setDistance(new BigDecimal(temp
                                        .getString("distance")));
                            }
                            if (!"null".equals(temp.getString("poster"))) {
                                logs.setImage(temp.getString("poster"));
                            }
                            if (!"null".equals(temp.getString("score"))) {
                                logs.setScore(new BigDecimal(temp.getString("score")));
                            }
                            if (!"null".equals(temp.getString("price"))) {
                                logs.setPrice(new BigDecimal(temp.getString("price")));
                            }
                            if (!"null".equals(temp.getString("level"))) {
                                logs.setLevel(new BigDecimal(temp.getString("level")));
                            }
                            if (!"null".equals(temp.getString("location_lng"))) {
                                // getDouble would throw on a null value, so the coordinates are
                                // read only after the "null" text check.
                                logs.setLocation_lng(temp.getDouble("location_lng"));
                            }
                            if (!"null".equals(temp.getString("location_lat"))) {
                                logs.setLocation_lat(temp.getDouble("location_lat"));
                            }
                            logs.setCloud_pay(temp.getInt("cloud_pay"));
                            // A station without both coordinates is parsed but not shown.
                            if (!"null".equals(temp.getString("location_lat"))
                                    && !"null".equals(temp.getString("location_lng"))) {
                                addStationView(logs);
                            }

                            // 最多显示三个气站
                            if (i >= 2) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the spinner is replaced by a retry message.
                addNetErrorMsg();
                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);

            }
        });
        queue.add(request);
    }

    private void clearView() {
        // The null checks cover callbacks that arrive when stationsLL is not bound.
        if (stationsLL != null) {
            stationsLL.removeAllViews();
        }
    }

    private void addLoading() {
        clearView();
        if (stationsLL != null) {
            ProgressBar mBar = new ProgressBar(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(60));
            lp.setMargins(0, DisplayUtil.dip2px(50), 0, DisplayUtil.dip2px(50));
            mBar.setLayoutParams(lp);
            stationsLL.addView(mBar);
        }
    }

    private void addNetErrorMsg() {
        clearView();
        if (stationsLL != null) {
            TextView tv = new TextView(mContext);
            tv.setText("气站信息加载失败,请稍后重试");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, DisplayUtil.dip2px(50), 0, DisplayUtil.dip2px(50));
            lp.gravity = Gravity.CENTER;
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            stationsLL.addView(tv);
        }
    }

    private void addStationView(Station data) {
        IndexQizhanItem2 view = new IndexQizhanItem2(mContext) {
            @Override
            protected void onClckItem(View v) {

                // The tapped view's own Station is passed to the detail screen as "param1" inside
                // the "operation_params" bundle.
                Station station = (Station) ((IndexQizhanItem2) v).getData();
                Intent intent = new Intent(getContext(), OperationActivity.class);
                intent.putExtra("operation_name", StationDetailFragment.class.getName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("param1", station);
                intent.putExtra("operation_params", bundle);

                HomeNewFragment.this.startActivity(intent);
            }
        };
        // Zero width with weight 1 makes the shown stations share the row equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = 0;
        lp.weight = 1.0f;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
        view.setData(data);
        view.setName(data.getName());
        if (data.getPrice() == null) {
            view.setPrice("--");
        } else {
            view.setPrice(data.getPrice().toString());
        }

        // A distance above 1000 or a missing one shows "--". Otherwise it is formatted to one
        // decimal: 12.34 gives "12.3", and 1000.9 passes because its long value is 1000.
        if (data.getDistance() == null || data.getDistance().longValue() > 1000) {
            view.setJuli("--");
        } else {
            view.setJuli(new DecimalFormat("0.0").format(data.getDistance()));
        }
        // Without a level, the level-description view is shown in place of the level view.
        if (data.getLevel() == null) {
            view.getLevelDescView().setVisibility(View.VISIBLE);
            view.getJibieView().setVisibility(View.GONE);
        } else {
            view.setJibie(data.getLevel().floatValue());
        }

        stationsLL.addView(view);
    }

    @OnClick(R.id.traffic_logs)
    public void onClickTrafficLogs() {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", TrafficLogFragment.class.getName());
        startActivity(intent);
    }

    @OnClick(R.id.show_news)
    public void onClickNewsList() {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", NewsFragment.class.getName());
        startActivity(intent);
    }

    public Handler hlUpdt = new Handler();
    /**
     * Advances the traffic titles every 3 seconds. The loop stops, without reposting, once
     * advTextSwitcher is null.
     */
    public Runnable rbUpdt = new Runnable() {
        @Override
        public void run() {
            if (advTextSwitcher != null) {
                advTextSwitcher.next();
                hlUpdt.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Builds a new list on each call: four menu entries with ids 0 to 3 for the web screen. The
     * callers serialize it to JSON.
     */
    public static List<MenuCommand> getCommands() {
        List<MenuCommand> menus = new ArrayList<>();
        MenuCommand c1 = new MenuCommand();
        c1.setId(0);
        c1.setTitle("分享到微信");
        c1.setDesc("加液宝APP为您推荐最新鲜的资讯");
        c1.setRes_img(R.drawable.icon_export);

        MenuCommand c2 = new MenuCommand();
        c2.setId(1);
        c2.setTitle("分享到朋友圈");
        c2.setDesc("加液宝APP为您推荐最新鲜的资讯");
        c2.setRes_img(R.drawable.icon_pengyouquan);

        MenuCommand c3 = new MenuCommand();
        c3.setId(2);
        c3.setTitle("在浏览器中打开");
        c3.setDesc("加液宝APP为您推荐最新鲜的资讯");
        c3.setRes_img(R.drawable.icon_webview);

        MenuCommand c4 = new MenuCommand();
        c4.setId(3);
        c4.setTitle("复制链接");
        c4.setDesc("加液宝APP为您推荐最新鲜的资讯");
        c4.setRes_img(R.drawable.icon_copy);

        menus.add(c1);
        menus.add(c2);
        menus.add(c3);
        menus.add(c4);
        return menus;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the queue made in onCreate; no request can be added after this.
        RequestQueueBuilder.release(queue);
    }
}
