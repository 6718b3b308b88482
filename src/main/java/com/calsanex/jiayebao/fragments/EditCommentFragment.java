/*
 * Shows one consumption record's station and collects a star rating plus a text comment for it.
 * onCreate reads the order id and amount from the arguments and creates the request queue.
 * onCreateView binds views, starts a request for the station, and wires the rating bar and text
 * box. The downloaded Station fills the header and is shared with the detail, route and share
 * actions. Six option chips append or remove their label in the comment box, and submit sends the
 * order id, score and text. On success it swaps the editable rating for a read-only one. onDestroy
 * releases the queue.
 */
package com.calsanex.jiayebao.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.calsanex.jiayebao.CommentManageActivity;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.item.SharePopWindow;
import com.calsanex.jiayebaolibrary.model.Station;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.ConsumeRateRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.ApkUtil;
import com.calsanex.jiayebaolibrary.wxapi.ShareWXUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Its view fields are package-visible because the binder in this package assigns them directly.
 */
public class EditCommentFragment extends BaseFragment {
    /**
     * Carries the consumption order id, copied to orderId in onCreate.
     */
    public static final String ARG_PARAM1 = "param1";
    /**
     * Carries the amount text, copied to money and shown unchanged in moneyView.
     */
    public static final String ARG_PARAM2 = "param2";

    @BindView(R.id.money)
    TextView moneyView;

    @BindView(R.id.station_image_src)
    ImageView station_image_src;
    @BindView(R.id.station_name)
    TextView station_name;
    @BindView(R.id.station_price)
    TextView station_price;
    @BindView(R.id.station_juli)
    TextView station_juli;
    /**
     * Shows the station level from the server, and a click on it opens the detail screen.
     */
    @BindView(R.id.station_level)
    RatingBar station_level;
    @BindView(R.id.station_line)
    ImageView station_line;
    @BindView(R.id.station_score)
    TextView station_score;

    /**
     * Hidden part of the form that OnClickShow reveals and a successful submit hides again.
     */
    @BindView(R.id.otherLay)
    LinearLayout otherLay;
    /**
     * Prompt area. Tapping it reveals the rating bar and the rest of the form.
     */
    @BindView(R.id.scoreLay)
    LinearLayout scoreLay;
    /**
     * Comment text. The user can type in it, the option chips edit it, and submit sends its text.
     */
    @BindView(R.id.desc)
    EditText desc;
    @BindView(R.id.score_desc)
    TextView score_desc;
    @BindView(R.id.desc1_text)
    TextView desc1_text;
    @BindView(R.id.desc2_text)
    TextView desc2_text;
    @BindView(R.id.desc3_text)
    TextView desc3_text;
    @BindView(R.id.desc4_text)
    TextView desc4_text;
    @BindView(R.id.desc5_text)
    TextView desc5_text;
    @BindView(R.id.desc6_text)
    TextView desc6_text;
    /**
     * Editable rating. Its listener keeps ratingBar_score in step.
     */
    @BindView(R.id.score)
    RatingBar score;
    /**
     * Read-only copy of the submitted score, shown only after the server accepts it.
     */
    @BindView(R.id.score2)
    RatingBar score2;

    @BindView(R.id.desc1)
    LinearLayout desc1;
    @BindView(R.id.desc2)
    LinearLayout desc2;
    @BindView(R.id.desc3)
    LinearLayout desc3;
    @BindView(R.id.desc4)
    LinearLayout desc4;
    @BindView(R.id.desc5)
    LinearLayout desc5;
    @BindView(R.id.desc6)
    LinearLayout desc6;

    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.img4)
    ImageView img4;
    @BindView(R.id.img5)
    ImageView img5;
    @BindView(R.id.img6)
    ImageView img6;

    /**
     * Stays as laid out until a successful submit sets it visible.
     */
    @BindView(R.id.button_commit)
    RelativeLayout button_commit;

    @BindView(R.id.share)
    Button shareBtn;

    private String mParam1;
    private String mParam2;
    /**
     * Used both in the station lookup and in the rating submit. It stays null if no arguments were
     * given.
     */
    String orderId=null;
    String money=null;
    /**
     * Created in onCreate and released in onDestroy, so it is only valid between those two.
     */
    RequestQueue requestQueue = null;
    /**
     * Starts as an empty Station so that navigation and share never see null. The server response
     * fills it in place.
     */
    Station logs = new Station();
    /**
     * 0 means not rated yet and blocks submit. Otherwise it holds the whole-star count.
     */
    int ratingBar_score = 0;

    /**
     * One flag per option chip. A flag records only whether the chip's label was last added, not
     * whether the text still contains it.
     */
    boolean isSelected_desc1 = false;
    boolean isSelected_desc2 = false;
    boolean isSelected_desc3 = false;
    boolean isSelected_desc4 = false;
    boolean isSelected_desc5 = false;
    boolean isSelected_desc6 = false;

    private ShareWXUtils wxshare;
    /**
     * Default share title. initStation replaces it and wx_title_desc with the station name.
     */
    private String title= "加液宝合作气站";
    private String wx_title_desc="加液宝合作气站";
    public EditCommentFragment() {
    }
    /**
     * param1 is the order id and param2 the amount text. Both go through the arguments Bundle, so
     * they survive the fragment being recreated.
     */
    public static EditCommentFragment newInstance(String param1, String param2) {
        EditCommentFragment fragment = new EditCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orderId and money stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            orderId=mParam1;
            money =mParam2;
        }
        // The queue must exist before onCreateView, because getStationData adds to it there.
        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
        // Registration happens once per fragment, before any share button can be tapped.
        wxshare = new ShareWXUtils("WECHAT_APP_ID_PLACEHOLDER");
        wxshare.registerWeiXinApp(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_comment, container, false);
        // Must come before any use of a bound field below, including moneyView and score.
        ButterKnife.bind(this, view);
        getActivity().setTitle("评价");
        //加载气站信息
        getStationData();
        //加载消费金额
        moneyView.setText(money);
        //星级评分
        score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is cut to an int, so 4.0 gives 4. A fractional value such as
                // 2.5 gives 2, and none of the text branches below matches it.
                ratingBar_score = rating == 0 ? 0 : (int) rating;
                // Only exact whole ratings from 1 to 5 change score_desc. A rating of 0 leaves the
                // previous text in place.
                if(rating==1f){
                    score_desc.setText("非常不满意，各方面都很差");
                    score_desc.setTextColor(Color.parseColor("#FFB400"));
                } else if(rating==2f){
                    score_desc.setText("不满意，比较差");
                    score_desc.setTextColor(Color.parseColor("#FFB400"));
                } else if(rating==3f){
                    score_desc.setText("一般，需要改善");
                    score_desc.setTextColor(Color.parseColor("#FFB400"));
                } else if(rating==4f){
                    score_desc.setText("较满意，但仍可改善");
                    score_desc.setTextColor(Color.parseColor("#FFB400"));
                } else if(rating==5f){
                    score_desc.setText("非常满意，无可挑剔");
                    score_desc.setTextColor(Color.parseColor("#FFB400"));
                }
            }
        });
        //服务评价(文字)
        desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the cursor to the end after every change, including the chip handlers'
                // setText. Moving the cursor changes no text, so it does not fire this watcher
                // again.
                desc.setSelection(desc.length());
            }
        });

        return view;
    }

    /**
     * Fetches the station for orderId and, only if every required key parses, fills logs and the
     * header through initStation.
     */
    public void getStationData() {
        final ProgressDialog dlg = new ProgressDialog(getContext());
        dlg.setIndeterminate(true);
        dlg.setMessage("正在加载...");
        // The dialog cannot be dismissed by the user. Both the success and error callbacks dismiss
        // it.
        dlg.setCancelable(false);// 设置是否可以通过点击Back键取消
        dlg.show();
        String url = Const.url_pre + "/content/get_station_by_consumeid?id=" + orderId;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure below still clears the dialog.
                dlg.dismiss();
                try {
                    // A body that is not a JSON object throws here and is caught below.
                    JSONObject temp = new JSONObject(response);
                    if (temp != null) {
                        // getString throws on a missing key, so id, name, tags, telephone, address
                        // and intro are all required.
                        logs.setId(temp.getString("id"));
                        logs.setName(temp.getString("name"));
                        logs.setTags(temp.getString("tags"));
                        logs.setTelephone(temp.getString("telephone"));
                        logs.setAddress(temp.getString("address"));
                        logs.setIntro(temp.getString("intro"));
                        // With org.json, a JSON null read through getString comes back as the text
                        // "null". These optional fields are skipped in that case and keep their
                        // previous value.
                        if (!"null".equals(temp.getString("attachments"))) {
                            logs.setAttachments(temp.getString("attachments"));
                        }
                        if(!"null".equals(temp.getString("distance"))){
                            logs.setDistance(new BigDecimal(temp.getString("distance")));
                        }
                        if(!"null".equals(temp.getString("poster"))){
                            logs.setImage(temp.getString("poster"));
                        }
                        if(!"null".equals(temp.getString("score"))){
                            logs.setScore(new BigDecimal(temp.getString("score")));
                        }
                        if(!"null".equals(temp.getString("price"))){
                            logs.setPrice(new BigDecimal(temp.getString("price")));
                        }
                        if(!"null".equals(temp.getString("level"))) {
                            logs.setLevel(new BigDecimal(temp.getString("level")));
                        }
                        // Each coordinate is read only when its own key is not "null"; getDouble
                        // still throws if the key holds a non-numeric value.
                        if(!"null".equals(temp.getString("location_lng"))) {
                            logs.setLocation_lng(temp.getDouble("location_lng"));
                        }
                        if(!"null".equals(temp.getString("location_lat"))) {
                            logs.setLocation_lat(temp.getDouble("location_lat"));
                        }
                        // cloud_pay is required and must be an int. If it fails, initStation is
                        // skipped even though earlier fields were already set.
                        logs.setCloud_pay(temp.getInt("cloud_pay"));
                        // The header is filled only after the whole record parsed. Partial data
                        // stays in logs but is not shown.
                        initStation();
                    }
                } catch (Exception e) {
                    // Parse failures are only logged. The header keeps its layout defaults and the
                    // user gets no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dlg.dismiss();
                // A network or HTTP failure shows a toast and leaves logs as the empty Station.
                Toast.makeText(getContext(), "暂无气站信息", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Copies logs into the header views and share titles. Every numeric field that is null shows
     * as "--", and a null level shows 0 stars.
     */
    private void initStation(){
        // Both share texts use the station name from here on. Before this they keep their
        // defaults.
        wx_title_desc=logs.getName()+"详情";
        title=logs.getName();
        //气站名称
        station_name.setText(logs.getName());
        //气站图片
        Glide.with(getContext()).load(logs.getImage()).error(R.drawable.station_default).into(station_image_src);
        //气站星级
        if(logs.getLevel()==null){
            station_level.setRating(0f);
        } else {
            station_level.setRating(logs.getLevel().floatValue());
        }
        //气站价格
        if(logs.getPrice()==null){
            station_price.setText("--");
        }else {
            station_price.setText(logs.getPrice().toString());
        }
        //气站距离
        if(logs.getDistance()==null){
            station_juli.setText("--");
        }else {
            // One decimal place, so a distance of 3.46 shows 3.5 and 12 shows 12.0.
            station_juli.setText(new DecimalFormat("0.0").format(logs.getDistance()).toString());
        }
        //气站评分
        if(logs.getScore()==null){
            station_score.setText("评分：--");
        }else {
            // BigDecimal is concatenated as is, so a score of 4.50 shows with both decimals.
            station_score.setText("评分："+logs.getScore());
        }
    }

    /**
     * Opens the detail screen through OperationActivity. The fragment class name selects the
     * screen and the Station goes in the params bundle as param1.
     */
    @OnClick({R.id.station_image_src, R.id.station_name, R.id.station_price,R.id.station_juli, R.id.station_score, R.id.station_level, R.id.stationLay})
    public void onClickDetail() {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", StationDetailFragment.class.getName());
        Bundle bundle = new Bundle();
        // logs is passed as Serializable. Before the load finishes, this is the empty Station.
        bundle.putSerializable("param1",logs);
        intent.putExtra("operation_params", bundle);
        startActivity(intent);
    }

    /**
     * Same hand-off as onClickDetail, but it selects the route screen.
     */
    @OnClick({R.id.station_line})
    public void onClickLine() {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", DriveLineFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("param1", logs);
        intent.putExtra("operation_params", bundle);
        startActivity(intent);
    }

    /**
     * Swaps the prompt for the editable rating bar and the extra form section.
     */
    @OnClick(R.id.scoreLay)
    public void OnClickShow(){
        scoreLay.setVisibility(View.GONE);
        score.setVisibility(View.VISIBLE);
        otherLay.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the rating only once a score is chosen. The comment text may be empty.
     */
    @OnClick(R.id.submit)
    public void OnClickSubmit(){
        // A zero score means the rating bar was never set to at least one star, so nothing is
        // sent.
        if(ratingBar_score == 0){
            Toast.makeText(getContext(), "请完成评分", Toast.LENGTH_LONG).show();
            return;
        }
        final ProgressDialog dlg = new ProgressDialog(getContext());
        dlg.setIndeterminate(true);
        dlg.setMessage("正在提交...");
        dlg.setCancelable(false);// 设置是否可以通过点击Back键取消
        dlg.show();
        // The text is read at submit time, so it includes chip labels and typed text as they stand
        // now.
        ConsumeRateRequest consumeRateRequest = new ConsumeRateRequest(getContext(), this.orderId, this.ratingBar_score, this.desc.getText().toString(), new ConsumeRateRequest.Response(getContext()) {
            // Inside onResponse, desc is the server's message string and hides the EditText field
            // of the same name.
            @Override
            public void onResponse(int error, String desc) {
                dlg.dismiss();
                Toast.makeText(getContext(), desc, Toast.LENGTH_LONG).show();
                // Only error 0 locks the form. Any other code just shows the server message and
                // leaves the form editable.
                if (error == 0) {
                    scoreLay.setVisibility(View.GONE);
                    otherLay.setVisibility(View.GONE);
                    score.setVisibility(View.GONE);
                    // The read-only bar shows the submitted score, for example 4 stars for
                    // ratingBar_score 4.
                    score2.setRating(ratingBar_score);
                    score2.setVisibility(View.VISIBLE);
                    score_desc.setText("谢谢，您的评价将造福其他车友");
                    button_commit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMyError(int errcode, String errdesc) {
                dlg.dismiss();
                Toast.makeText(getContext(), errdesc, Toast.LENGTH_LONG).show();
            }

            // A transport failure only closes the dialog, so the user sees no message.
            @Override
            public void onError(VolleyError error) {
                dlg.dismiss();
            }
        });
        requestQueue.add(consumeRateRequest);
    }

    /**
     * Toggles option 1. Selecting appends its label plus ";" to desc. Deselecting removes that
     * text from desc.
     */
    @OnClick(R.id.desc1)
    public void onClickDesc1(){
        if(!isSelected_desc1){
            desc1.setBackgroundResource(R.drawable.bg_corner_shape2_selected);
            img1.setBackgroundResource(R.drawable.ic_aciton_selected_up);
            // Appends at the end, so the order of selection sets the order in the text. For
            // example, picking labels A then B gives "A;B;".
            desc.setText(desc.getText().toString() + desc1_text.getText().toString()+";");
            isSelected_desc1=true;
        }else{
            desc1.setBackgroundResource(R.drawable.bg_corner_shape2);
            img1.setBackgroundResource(R.drawable.ic_action_unselected_up);
            String s = desc1_text.getText().toString()+";";
            // String.replace removes every occurrence. If desc is "A;B;A;", deselecting A leaves
            // "B;", including any copy the user typed.
            s = desc.getText().toString().replace(s, "");
            desc.setText(s);
            isSelected_desc1=false;
        }
    }

    @OnClick(R.id.desc2)
    public void onClickDesc2(){
        if(!isSelected_desc2){
            desc2.setBackgroundResource(R.drawable.bg_corner_shape2_selected);
            img2.setBackgroundResource(R.drawable.ic_aciton_selected_up);
            desc.setText(desc.getText().toString() + desc2_text.getText().toString()+";");
            isSelected_desc2=true;
        }else{
            desc2.setBackgroundResource(R.drawable.bg_corner_shape2);
            img2.setBackgroundResource(R.drawable.ic_action_unselected_up);
            String s = desc2_text.getText().toString()+";";
            s = desc.getText().toString().replace(s, "");
            desc.setText(s);
            isSelected_desc2=false;
        }
    }

    @OnClick(R.id.desc3)
    public void onClickDesc3(){
        if(!isSelected_desc3){
            desc3.setBackgroundResource(R.drawable.bg_corner_shape2_selected);
            img3.setBackgroundResource(R.drawable.ic_aciton_selected_up);
            desc.setText(desc.getText().toString() + desc3_text.getText().toString()+";");
            isSelected_desc3=true;
        }else{
            desc3.setBackgroundResource(R.drawable.bg_corner_shape2);
            img3.setBackgroundResource(R.drawable.ic_action_unselected_up);
            String s = desc3_text.getText().toString()+";";
            s = desc.getText().toString().replace(s, "");
            desc.setText(s);
            isSelected_desc3=false;
        }
    }

    @OnClick(R.id.desc4)
    public void onClickDesc4(){
        if(!isSelected_desc4){
            desc4.setBackgroundResource(R.drawable.bg_corner_shape2_selected);
            img4.setBackgroundResource(R.drawable.ic_aciton_selected_up);
            desc.setText(desc.getText().toString() + desc4_text.getText().toString()+";");
            isSelected_desc4=true;
        }else{
            desc4.setBackgroundResource(R.drawable.bg_corner_shape2);
            img4.setBackgroundResource(R.drawable.ic_action_unselected_up);
            String s = desc4_text.getText().toString()+";";
            s = desc.getText().toString().replace(s, "");
            desc.setText(s);
            isSelected_desc4=false;
        }
    }

    /**
     * Options 5 and 6 use the down icons, while options 1 to 4 use the up icons. The text handling
     * is the same.
     */
    @OnClick(R.id.desc5)
    public void onClickDesc5(){
        if(!isSelected_desc5){
            desc5.setBackgroundResource(R.drawable.bg_corner_shape2_selected);
            img5.setBackgroundResource(R.drawable.ic_action_selected_down);
            desc.setText(desc.getText().toString() + desc5_text.getText().toString()+";");
            isSelected_desc5=true;
        }else{
            desc5.setBackgroundResource(R.drawable.bg_corner_shape2);
            img5.setBackgroundResource(R.drawable.ic_action_unselected_down);
            String s = desc5_text.getText().toString()+";";
            s = desc.getText().toString().replace(s, "");
            desc.setText(s);
            isSelected_desc5=false;
        }
    }

    @OnClick(R.id.desc6)
    public void onClickDesc6(){
        if(!isSelected_desc6){
            desc6.setBackgroundResource(R.drawable.bg_corner_shape2_selected);
            img6.setBackgroundResource(R.drawable.ic_action_selected_down);
            desc.setText(desc.getText().toString() + desc6_text.getText().toString()+";");
            isSelected_desc6=true;
        }else{
            desc6.setBackgroundResource(R.drawable.bg_corner_shape2);
            img6.setBackgroundResource(R.drawable.ic_action_unselected_down);
            String s = desc6_text.getText().toString()+";";
            s = desc.getText().toString().replace(s, "");
            desc.setText(s);
            isSelected_desc6=false;
        }
    }

    /**
     * Opens the share popup centred over the share button. Its button clicks go to
     * onClickListener.
     */
    @OnClick(R.id.share)
    public void onClickShare() {
        SharePopWindow shareWin = new SharePopWindow(getContext(), onClickListener);
        shareWin.showAtLocation(shareBtn, Gravity.CENTER, 0, 0);
    }
    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Handles the popup buttons by id. Both share buttons use title, wx_title_desc and logs,
        // so before the station loads they send the defaults and the empty Station's id and image.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.copy:
                    // Puts the station share page address, ending in logs.getId(), on the
                    // clipboard and confirms with a toast.
                    ClipboardManager cm = (ClipboardManager)getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                    cm.setText("https://www.share-host.example/app/share_station.html?id="+logs.getId());
                    Toast.makeText(getContext(),"复制成功",Toast.LENGTH_LONG).show();
                    break;
                case R.id.weixinpengyouquan:
                    // Sharing goes ahead only if the com.tencent.mm package is installed.
                    // Otherwise a dialog asks the user to install it.
                    if(ApkUtil.isAvilible(getContext(),"com.tencent.mm")) {
                        // The weixinpengyouquan button passes true, the recommendation sentence as
                        // title and an empty description.
                        wxshare.sendToWebHttpUrl(getContext(),
                                true,
                                "加液宝APP为你推荐" + title + "，这里经济，实惠又划算！",
                                "",
                                "https://www.share-host.example/app/share_station.html?id="+logs.getId(),
                                logs.getImage());
                    }else{
                        //未安装应用
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
                                setTitle("提示").
                                setMessage("请安装微信软件").
                                show();
                    }
                    break;
                case R.id.weixinhaoyou:
                    if(ApkUtil.isAvilible(getContext(),"com.tencent.mm")) {
                        // The weixinhaoyou button passes false, with wx_title_desc as title and
                        // the recommendation sentence as description.
                        wxshare.sendToWebHttpUrl(getContext(),
                                false,
                                wx_title_desc,
                                "加液宝APP为你推荐" + title + "，这里经济，实惠又划算！",
                                "https://www.share-host.example/app/share_station.html?id="+logs.getId(),
                                logs.getImage());
                    }else{
                        //未安装应用
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
                                setTitle("提示").
                                setMessage("请安装微信软件").
                                show();
                    }
                    break;
                // Any other popup view does nothing.
                default:
                    break;
            }
        }
    };

    /**
     * Opens CommentManageActivity with no extras.
     */
    @OnClick(R.id.show_consume)
    public void onClickShowConsume(){
        Intent intent = new Intent(getContext(), CommentManageActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the queue that onCreate created. Requests still pending at this point may never
        // call back.
        RequestQueueBuilder.release(requestQueue);
    }

}
