/*
 * Shows one gas station's details on a screen built from a Station passed in the arguments: main
 * image, name, address, tags, phone, price, rating, an auto-scrolling image pager and up to three
 * recent comments fetched from the server. onCreate reads the station, opens a request queue and
 * asks for the CALL_PHONE permission. onCreateView binds the views, fills them from the station
 * and attaches the pager. Two buttons open OperationActivity hosting either a route screen or the
 * full comment list. The pager's timer runs only between onResume and onPause, and the queue is
 * released in onDestroy.
 */
package com.calsanex.jiayebao.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.fragment.CommentsFragment;
import com.calsanex.jiayebaolibrary.item.CommentItemView;
import com.calsanex.jiayebaolibrary.model.Station;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DateUtils;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StationDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class StationDetailFragment extends BaseFragment {
    /**
     * Public key under which the Station arrives in the arguments bundle; onClickLine reuses it to
     * pass the station on to the route screen.
     */
    public static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.img_src)
    ImageView img_src;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.telephone)
    TextView telephone;
    @BindView(R.id.tags)
    TextView tags;
    @BindView(R.id.level)
    RatingBar level;
    @BindView(R.id.phoneLay)
    RelativeLayout phoneLay;
    @BindView(R.id.priceLay)
    LinearLayout priceLay;
    @BindView(R.id.levelLay)
    LinearLayout levelLay;
    @BindView(R.id.tv_all)
    LinearLayout all;
    @BindView(R.id.ll_comments)
    LinearLayout commentsLL;
    @BindView(R.id.firstView)
    View firstView;

    private String mParam1;
    Station station;
    private String mParam2;
    /**
     * Set true when the permission is already held, when the SDK predates runtime permissions, or
     * on a grant result; nothing resets it to false.
     */
    private boolean hasCallPhone = false;
    @BindView(R.id.line_img)
    ImageView line_img;
    @BindView(R.id.line_txt)
    TextView line_txt;
    @BindView(R.id.roll_images)
    ViewPager m_viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    /**
     * Direction of the auto-scroll: true steps to the next page, false to the previous one.
     */
    private boolean fangxiang = true;
    private Handler handler = new Handler();
    // Auto-scrolls the image pager back and forth every 3 seconds
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Bounces between the ends instead of wrapping: with 3 pages, stepping forward from
            // item 2 gives 3, which becomes 1 and turns back; stepping back from 0 gives -1, which
            // becomes 1 and turns forward. With a single page neither branch runs.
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
            // Reposting itself keeps the cycle going every 3 seconds until onPause removes it.
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Opens OperationActivity naming DriveLineFragment, with the station inside the
     * "operation_params" bundle under ARG_PARAM1.
     */
    @OnClick(R.id.line)
    public void onClickLine()
    {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", DriveLineFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PARAM1, station);
        intent.putExtra("operation_params", bundle);

        startActivity(intent);
    }

    public StationDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StationDetailFragment.
     */
    public static StationDetailFragment newInstance(String param1, String param2) {
        // Both values are stored as strings under their keys.
        StationDetailFragment fragment = new StationDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    RequestQueue mQueue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Every view-building method dereferences station, so the fragment must be given a
            // Station under ARG_PARAM1 before it is created.
            station = (Station) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Queue created once per fragment and released in onDestroy.
        mQueue = RequestQueueBuilder.newRequestQueue(getContext());
        // Asking at creation lets hasCallPhone be settled before the phone row is first tapped.
        requestCallPhonePermission();
        // This list is created here, before onCreateView, because loadPics and the adapter both
        // read it. Each new view fills it anew in loadPics.
        pagerContents = new ArrayList<>();
    }
    PagerAdapter pagerAdapter;
    private ArrayList<String> pagerContents;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_detail, container, false);
        // Binding must precede initControls, loadPics and loadComments, since they all write to
        // the bound fields.
        ButterKnife.bind(this, view);

        getActivity().setTitle("气站详情");
        // Resets the scroll view to the top.
        scroll_view.smoothScrollTo(0,0);
        initControls();
        // Fills pagerContents before the adapter is created, so getCount reports the right size
        // once the adapter is attached.
        loadPics();
        // Asynchronous; its response later writes into commentsLL and all.
        loadComments();

        // Each page is a new ImageView created on demand, with pagerContents supplying the image
        // URL for its position.
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pagerContents.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(imageView, 0);

                // Glide loads the page's URL and falls back to station_default when the load
                // fails.
                Glide.with(getActivity()).load(pagerContents.get(position)).error(R.drawable.station_default).into(imageView);

                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // isViewFromObject compares by identity, so the object passed here is the
                // ImageView that instantiateItem returned, and removing it frees the page.
                container.removeView((View) object);
            }


        };

        m_viewPager.setAdapter(pagerAdapter);
        // The indicator is attached after the adapter so it can read the page count.
        indicator.setViewPager(m_viewPager);

        return view;
    }
    private void loadPics(){
        // Cleared first so that a recreated view does not append the same pictures twice.
        pagerContents.clear();
        String pics=station.getAttachments();
        if(!Strings.isNullOrEmpty(pics)){
            // Attachments "a.jpg,b.jpg" give two pages; null or empty attachments give a single
            // page showing the station's main image.
            String[] pic_arr=pics.split(",");
            for (String pic : pic_arr) {
                pagerContents.add(pic);
            }
        }else{
            pagerContents.add(station.getImage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the auto-scroll 3 seconds after the fragment becomes visible.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer while paused, so the runnable does not keep moving the pager of a hidden
        // screen.
        if (handler != null)
            handler.removeCallbacks(runnable);
    }

    public void initControls() {
        Glide.with(getActivity()).load(station.getImage()).error(R.drawable.station_default).into(img_src);
        name.setText(station.getName());
        address.setText(station.getAddress());
        tags.setText(station.getTags());
        // Only the literal string "null" hides the phone row and the divider firstView; any other
        // value is shown as the number.
        if ("null".equals(station.getTelephone())) {
            phoneLay.setVisibility(View.GONE);
            firstView.setVisibility(View.GONE);
        } else {
            telephone.setText(station.getTelephone());
        }

        // A missing price shows "--"; otherwise the value is converted to text by concatenation.
        if (station.getPrice() == null) {
            price.setText("--");
        } else {
            price.setText("" + station.getPrice());
        }

        // A missing level shows zero stars.
        if (station.getLevel() == null) {
            level.setRating(0);
        } else {
            level.setRating(station.getLevel().floatValue());
        }

        // A latitude of exactly 0 is treated as having no location, so the route icon and label
        // are hidden.
        if (station.getLocation_lat()==0) {
            line_img.setVisibility(View.GONE);
            line_txt.setVisibility(View.GONE);
        } else {
            line_img.setVisibility(View.VISIBLE);
            line_txt.setVisibility(View.VISIBLE);
        }
        // Opens OperationActivity naming CommentsFragment, passing only the station id under
        // "param_station_id".
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OperationActivity.class);
                intent.putExtra("operation_name", CommentsFragment.class.getName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("param_station_id", station.getId());
                intent.putExtra("operation_params", bundle);

                startActivity(intent);

            }
        });
    }

    @OnClick(R.id.phoneLay)
    public void onClickPhone() {

        // Dialling is gated on the CALL_PHONE grant recorded in hasCallPhone. Confirming the
        // dialog asks for the permission again, and the call is not placed until the user taps
        // again after the grant.
        if(!hasCallPhone) {
            // Confirming the dialog asks for the permission again; dismissing it does nothing.
            new AlertDialog.Builder(getContext()).setMessage("请先通过系统设置允许读取手机识别码的权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestCallPhonePermission();
                }
            }).show();
        } else {
            // ACTION_DIAL opens the dialer with the number filled in, leaving the user to place
            // the call.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + station.getTelephone()));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 0x1234 must match the request code used in requestCallPhonePermission. A result with
        // no entries counts as a denial.
        if(requestCode == 0x1234) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasCallPhone = true;
            } else {
                Toast.makeText(getContext(), "请通过系统设置允许读取手机识别码的权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void requestCallPhonePermission() {
        // Before Android M permissions are granted at install, so the flag is set without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The request goes through the host activity with code 0x1234, the code
                // onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                        0x1234);
            } else {
                hasCallPhone = true;
            }
        } else {
            hasCallPhone = true;
        }
    }

    private void loadComments() {
        // The station id is appended unencoded as the id query parameter.
        String url = Const.url_pre + "/content/get_station_details?id=" + station.getId();
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any exception while parsing, such as malformed JSON or a rate
                            // without a user, is caught and printed, leaving whatever comments
                            // were added before it.
                            JSONObject json = JSON.parseObject(response);
                            if (json.containsKey("rates")) {
                                JSONArray array = json.getJSONArray("rates");
                                // The "all" link is made visible only when at least one rate
                                // exists; otherwise it keeps its layout visibility.
                                if (array.size() > 0)
                                    all.setVisibility(View.VISIBLE);
                                // Old comment views are removed before the new ones are added, so
                                // a repeated response does not stack duplicates.
                                clearViews();
                                // Show at most the first three comments
                                for (int i = 0; i < array.size(); i++) {
                                    // Each element is parsed again from its string form to get a
                                    // JSONObject.
                                    JSONObject j = JSON.parseObject(array.getString(i));
                                    JSONObject user = j.getJSONObject("user");
                                    // create_date is parsed from its JSON form and reformatted as
                                    // year.month.day with dots.
                                    addCommentView(user.getString("user_name"), user.getString("user_id"), j.getString("remarks"), DateUtils.formatDate("yyyy.MM.dd", DateUtils.parseJSONDate(j.getString("create_date"))));
                                    if (i == 2)
                                        break;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure, a toast is shown and the host activity's result is set to
                        // cancelled; the cast assumes the context is an Activity.
                        Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_LONG).show();
                        ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
                    }
                });

        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        mQueue.add(request);
    }

    private void clearViews() {
        commentsLL.removeAllViews();
    }

    private void addCommentView(String name, String userId, String content, String date) {
        // The CommentItemView setters chain, so the configured view is added to commentsLL in one
        // expression.
        commentsLL.addView(new CommentItemView(getContext()).setName(name).setAvatar(userId).setContent(content).setDate(date));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the queue created in onCreate.
        RequestQueueBuilder.release(mQueue);
    }


}
