/*
 * Shows a searchable, sortable list of stations inside a pull-to-refresh frame, and opens detail,
 * route or map screens from it. onCreateView binds the layout views, wires the search box and the
 * host activity's menu icon, and calls initControls. initControls builds the refresh header and
 * the StationManageAdapter. A refresh started 100 ms later clears the adapter and loads the first
 * page. The adapter's loadCurrentEnd callback ends the refresh and writes the result count, the
 * search, cancel and four sort headers all send requests through that same adapter, and
 * onDestroyView releases the adapter's request queue.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.adapter.StationManageAdapter;
import com.calsanex.jiayebao.widgets.SortImageView;
import com.calsanex.jiayebaolibrary.model.Station;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.DisplayUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class StationManageFragment extends BaseFragment {
    /**
     * The same key is used for the string argument read in onCreate and for the Station placed in
     * the bundle sent to the detail and route screens.
     */
    public final static String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    @BindView(R.id.map_serach_query) EditText mapSerachQuery;
    @BindView(R.id.map_serach) ImageButton mapSerach;
    @BindView(R.id.map_cancel) ImageView map_cancel;
    @BindView(R.id.result_msg) TextView result_msg;

    /**
     * Sort indicators for the four column headers. Tapping a header changes its own indicator and
     * calls init on the other three.
     */
    @BindView(R.id.juli) SortImageView juli;//距离
    @BindView(R.id.price) SortImageView price;//价格
    @BindView(R.id.score) SortImageView score;//评分
    @BindView(R.id.level) SortImageView level;//状态

    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;

    private StationManageAdapter adapter;


    public StationManageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StationManageFragment.
     */
    public static StationManageFragment newInstance(String param1, String param2) {
        StationManageFragment fragment = new StationManageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment is built with the public constructor instead of
        // newInstance, which leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_station_manage, container, false);

        // Must run before any bound field below is used, because those fields are null until
        // bound.
        ButterKnife.bind(this, view);

        getActivity().setTitle("合作气站");

        mapSerachQuery.clearFocus();

        initControls(view);
        // The cancel icon is shown as soon as the text changes. onSearch and onCancel are what
        // hide it.
        mapSerachQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                map_cancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = mapSerachQuery.getText().toString();
                if (editable.length() > 0) {
                    map_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        // Focusing the box again while it still holds text brings back the cancel icon that
        // onSearch hid.
        mapSerachQuery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String editable = mapSerachQuery.getText().toString();
                    if (editable.length() > 0) {
                        map_cancel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Walks the whole inflated tree once, so touching most views outside the search box hides
        // the keyboard.
        setupHideInputMethod(getActivity(), view);


        // img_menu is looked up in the host activity's layout rather than this fragment's view, so
        // this fails with a null pointer if the host has no R.id.img_menu; it is shown and opens
        // the station map.
        final ImageView img_menu = (ImageView) getActivity().findViewById(R.id.img_menu);
        img_menu.setImageResource(R.drawable.ic_action_location_white);
        img_menu.setVisibility(View.VISIBLE);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes FindFragment's class name under operation_name to OperationActivity, the
                // same scheme the adapter callbacks use.
                Intent intent = new Intent(getContext(), OperationActivity.class);
                intent.putExtra("operation_name", FindFragment.class.getName());
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * 隐藏软键盘
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity){
        // activity.getCurrentFocus() is null when no view has focus, and then this call throws.
        // The touch listener in setupHideInputMethod catches that.
        InputMethodManager inputMethodManager=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 隐藏输入法
     * @param activity 当前页面
     * @param view 根view
     */
    public static void setupHideInputMethod(final Activity activity, View view){
        // set up touch listener for non-text box views to hide keyboard
        if(!(view instanceof EditText) && !(view instanceof ImageView)){
            // EditText and ImageView get no listener, so touching the search box keeps its
            // keyboard. All other views get one.
            view.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event){
                    // Any exception while hiding, for example with no focused view, is swallowed
                    // so the touch still goes on.
                    try{
                        hideSoftKeyboard(activity);
                    }catch(Exception e){
                    }
                    // Returns false so the touch is not consumed and the view's own click or
                    // scroll handling still runs.
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if(view instanceof ViewGroup){
            // Recurses into every child, including children of a skipped type, so the whole
            // subtree is covered.
            for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++){
                View innerView = ((ViewGroup)view).getChildAt(i);
                setupHideInputMethod(activity, innerView);
            }
        }
    }

    /**
     * 初始化页面控件
     * @param view
     */
    public void initControls(View view){
        // header
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        // The header is set both as the frame's header view and as a UI handler, so it is drawn
        // and animated with the pull.
        final MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(new int[] {Color.RED,Color.BLUE,Color.YELLOW, Color.GREEN});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        // The spinner stays up at least 1000 ms and the header takes 1500 ms to close, so even a
        // fast load shows a full refresh cycle.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // With pinned content the list stays in place while the header moves.
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // onCancel empties the search box before reloading. The result line written in
                // loadCurrentEnd then shows no quoted query.
                onCancel();
                adapter.clear();
                adapter.loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when mListView is scrolled to its top, judged on the list
                // rather than on the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });

        // The refresh is posted 100 ms later, so initControls has finished and adapter is assigned
        // before onRefreshBegin uses it.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 100);


        // This subclass routes the adapter's load-finished and row-click callbacks back into this
        // fragment's views and navigation.
        adapter = new StationManageAdapter(getContext()){
            @Override
            protected void loadCurrentEnd() {
                // Runs when a page request finishes. It stops the pull-to-refresh spinner and
                // redraws the list.
                super.loadCurrentEnd();

                //刷新结束，停止刷新控件
                mPtrFrame.refreshComplete();

                notifyDataSetChanged();

                String msg = "合作气站信息：" + getTotal() + "条";
                // With "abc" in the box and a total of 12, the line is “abc” followed by msg
                // ending in 12. With an empty box only msg is shown.
                result_msg.setText(!Strings.isNullOrEmpty(mapSerachQuery.getText().toString()) ? "“" + mapSerachQuery.getText().toString() + "”" + msg : msg);
            }

            @Override
            protected void onViewClickOper(View v) {
                super.onViewClickOper(v);

                // Relies on the clicked view's tag holding that row's Station. The cast fails if
                // it holds anything else.
                Station station = (Station) v.getTag();

                Intent intent = new Intent(StationManageFragment.this.getContext(), OperationActivity.class);
                // OperationActivity gets the target fragment's class name under operation_name and
                // a bundle with the Station under ARG_PARAM1 as operation_params.
                intent.putExtra("operation_name", StationDetailFragment.class.getName());

                Bundle bundle = new Bundle();
                bundle.putSerializable(ARG_PARAM1, station);
                intent.putExtra("operation_params",bundle);

                startActivity(intent);
            }

            @Override
            protected void onLineClickOper(View v) {
                super.onLineClickOper(v);

                Station station = (Station) v.getTag();

                Intent intent = new Intent(StationManageFragment.this.getContext(), OperationActivity.class);
                // Same as onViewClickOper except the target is DriveLineFragment.
                intent.putExtra("operation_name", DriveLineFragment.class.getName());

                Bundle bundle = new Bundle();
                bundle.putSerializable(ARG_PARAM1, station);
                intent.putExtra("operation_params",bundle);

                startActivity(intent);
            }
        };

        mListView = (ListView) view.findViewById(R.id.list_view_control);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setAdapter(adapter);

    }

    /**
     * The icon and keyboard are hidden before the input is checked, so an empty query only shows a
     * toast and sends no request.
     */
    @OnClick(R.id.map_serach) public void onSearch(){
        map_cancel.setVisibility(View.GONE);
        mapSerachQuery.clearFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mapSerachQuery.getWindowToken(), 0); //强制隐藏键盘

        if (Strings.isNullOrEmpty(mapSerachQuery.getText().toString())){
            Toast.makeText(getContext(), "请输入搜索内容", Toast.LENGTH_LONG).show();
        } else {
            // The text is passed untrimmed. isNullOrEmpty does not trim, so a query of only spaces
            // is still searched.
            adapter.searchData(mapSerachQuery.getText().toString());
        }
    }

    @OnClick(R.id.map_cancel) public void onCancel(){
        mapSerachQuery.setText("");
        // setText("") above fires the text watcher, which makes the icon visible, so hiding it has
        // to come after.
        map_cancel.setVisibility(View.GONE);
    }

    /**
     * The tapped header's indicator changes and the other three are reset. The adapter is then
     * asked to sort by the tapped indicator's new status.
     */
    @OnClick(R.id.juliLay) public void juliSort(){
        juli.change();
        price.init();
        score.init();
        level.init();
        adapter.getJuliSortData(juli.getStatus());
    }

    /**
     * Same pattern as juliSort, with price as the active column.
     */
    @OnClick(R.id.priceLay) public void priceSort(){
        price.change();
        juli.init();
        score.init();
        level.init();
        adapter.getPriceSortData(price.getStatus());
    }

    /**
     * Same pattern as juliSort, with score as the active column.
     */
    @OnClick(R.id.scoreLay) public void scoreSort(){
        score.change();
        juli.init();
        price.init();
        level.init();
        adapter.getScoreSortData(score.getStatus());
    }

    /**
     * Same pattern as juliSort, with level as the active column.
     */
    @OnClick(R.id.levelLay) public void levelSort(){
        level.change();
        juli.init();
        price.init();
        score.init();
        adapter.getLevelSortData(level.getStatus());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter is created in initControls, so this depends on onCreateView having run for this
        // view.
        RequestQueueBuilder.release(adapter.requestQueue);
    }

}
