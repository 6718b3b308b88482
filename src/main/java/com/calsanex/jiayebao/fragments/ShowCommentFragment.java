/*
 * Shows the comment already left for one order, with the order id and the amount passed in as
 * fragment arguments. When the view is created, two requests are queued: one loads the station
 * tied to that consumption record and one loads the rating and remarks. Station data is parsed
 * into the shared Station object logs. The detail, route and share actions all read logs as it
 * stands when tapped. The rating callback fills score_current and desc and then calls
 * OnClickSubmit to show the rating text and remarks; one request queue built in onCreate serves
 * both requests and is released in onDestroy.
 */
package com.calsanex.jiayebao.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.calsanex.jiayebaolibrary.net.GetConsumeRateRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.ApkUtil;
import com.calsanex.jiayebaolibrary.wxapi.ShareWXUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 评论界面
 */
public class ShowCommentFragment extends BaseFragment {
  /**
   * Argument keys: onCreate copies param1 into orderId and param2 into money, the text shown in
   * moneyView.
   */
  public static final String ARG_PARAM1 = "param1";
  public static final String ARG_PARAM2 = "param2";

  private String mParam1;
  private String mParam2;

  @BindView(R.id.money) TextView moneyView;

  @BindView(R.id.station_image_src) ImageView station_image_src;
  @BindView(R.id.station_name) TextView station_name;
  @BindView(R.id.station_price) TextView station_price;
  @BindView(R.id.station_juli) TextView station_juli;
  @BindView(R.id.station_level) RatingBar station_level;
  @BindView(R.id.station_line) ImageView station_line;
  @BindView(R.id.station_score) TextView station_score;
  @BindView(R.id.score) RatingBar score;
  @BindView(R.id.score_desc) TextView score_desc;

  @BindView(R.id.desc) EditText desc_view;

  @BindView(R.id.share) Button shareBtn;

  @BindView(R.id.otherLay) LinearLayout otherLay;

  /**
   * Both stay null when the fragment is created without arguments, and orderId is then joined into
   * the station URL as the text "null".
   */
  String orderId = null;
  String money = null;

  RequestQueue requestQueue = null;

  String desc = null;
  /**
   * 0 means no rating has loaded yet; OnClickSubmit then leaves score_desc unchanged.
   */
  int score_current = 0;
  /**
   * Filled in place by getStationData and passed as a Serializable to the detail and route
   * screens, so those screens get whatever fields have been set by the time of the tap.
   */
  Station logs = new Station();

  private String title = "加液宝合作气站";//分享给微信朋友页面和分享给朋友圈页面中的title
  //分享给微信朋友页面和分享给朋友圈页面中的desc
  private String wx_title_desc = "加液宝合作气站";
  //微信分享工具类
  private ShareWXUtils wxshare;


  public ShowCommentFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment ShowCommentFragment.
   */
  public static ShowCommentFragment newInstance(String param1, String param2) {
    ShowCommentFragment fragment = new ShowCommentFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
      orderId = mParam1;
      money = mParam2;
    }
    // The queue is built here so that both requests issued from onCreateView can use it; onDestroy
    // releases it.
    requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_comment_show, container, false);
    // Binding must run before getStationData and getData, because their callbacks write to the
    // bound views.
    ButterKnife.bind(this, view);
    getActivity().setTitle("评价");
    // Keeps the keyboard hidden on entry even though desc_view is an EditText that receives the
    // loaded remarks.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    getStationData();
    getData();
    moneyView.setText(money);

    // Registration happens before any share action can run, since onClickListener calls wxshare
    // directly.
    wxshare = new ShareWXUtils("YOUR_WECHAT_APP_ID");
    wxshare.registerWeiXinApp(getContext());

    return view;
  }


  /**
   * 获取评分数据
   */
  public void getData(){
    // The user cannot cancel the dialog, so it stays up until one of the three callbacks below
    // dismisses it.
    final ProgressDialog dlg = new ProgressDialog(getContext());
    dlg.setIndeterminate(true);
    dlg.setMessage("正在加载...");
    dlg.setCancelable(false);
    dlg.show();

    // The response handler splits results three ways: a rating with remarks, an error reported by
    // the server with a code and message, or a network error from Volley.
    GetConsumeRateRequest consumeRateRequest = new GetConsumeRateRequest(getContext(), orderId,
        new GetConsumeRateRequest.Response(getContext()) {
          @Override
          public void onResponse(int rate, String remarks) {
            dlg.dismiss();
            score.setRating(rate);
            desc = remarks;
            score_current = rate;
            // Reuses the click handler to show the loaded rating; for example, rate 4 sets the
            // "fairly satisfied, could still improve" text and puts the remarks in desc_view with
            // the cursor at the end.
            OnClickSubmit();
          }

          @Override
          public void onMyError(int code, String message) {
            dlg.dismiss();
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
          }

          @Override
          public void onError(VolleyError error) {
            // Network failures only close the dialog and show no message.
            dlg.dismiss();
          }
        });
    requestQueue.add(consumeRateRequest);
  }

  /**
   * 获取气站数据
   */
  public void getStationData(){
    final ProgressDialog dlg = new ProgressDialog(getContext());
    dlg.setIndeterminate(true);
    dlg.setMessage("正在加载...");
    dlg.setCancelable(false);
    dlg.show();

    // The station is looked up by the consumption id, so the station shown is the one tied to this
    // order.
    String url = Const.url_pre + "/content/get_station_by_consumeid?id=" + orderId;
    StringRequest request = new StringRequest(url, new Response.Listener<String>() {
      @Override public void onResponse(String response) {
        dlg.dismiss();
        try {
          JSONObject temp = new JSONObject(response);
          if (temp != null) {
            // These six fields and cloud_pay are required: if any key is absent, getString or
            // getInt throws, the catch below only logs it, initStation is never called, and the
            // views keep their layout defaults.
            logs.setId(temp.getString("id"));
            logs.setName(temp.getString("name"));
            logs.setTags(temp.getString("tags"));
            logs.setTelephone(temp.getString("telephone"));
            logs.setAddress(temp.getString("address"));
            logs.setIntro(temp.getString("intro"));
            // A JSON null, or the text null, reads back as "null" from getString, so these checks
            // leave the matching Station field unset instead of passing "null" to BigDecimal,
            // which would throw.
            if (!"null".equals(temp.getString("attachments"))) {
              logs.setAttachments(temp.getString("attachments"));
            }
            if (!"null".equals(temp.getString("distance"))) {
              logs.setDistance(new BigDecimal(temp.getString("distance")));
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
              logs.setLocation_lng(temp.getDouble("location_lng"));
            }
            if (!"null".equals(temp.getString("location_lat"))) {
              logs.setLocation_lat(temp.getDouble("location_lat"));
            }
            logs.setCloud_pay(temp.getInt("cloud_pay"));
            // initStation runs only after every field has parsed, so partial data never reaches
            // the views.
            initStation();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        dlg.dismiss();
        // Every Volley failure, including an error status from the server, is reported as no
        // station information being available.
        Toast.makeText(getContext(), "暂无气站信息", Toast.LENGTH_LONG).show();
      }
    });
    requestQueue.add(request);
  }

  /**
   * 显示气站信息
   */
  private void initStation() {
    // The station name feeds both share titles used by onClickListener.
    wx_title_desc = logs.getName() + "详情";
    title = logs.getName();
    station_name.setText(logs.getName());
    // If the image fails to load, Glide shows station_default instead.
    Glide.with(getContext()).load(logs.getImage())
        .error(R.drawable.station_default).into(station_image_src);
    if (logs.getLevel() == null) {
      station_level.setRating(0);
    } else {
      station_level.setRating(logs.getLevel().floatValue());
    }
    if (logs.getPrice() == null) {
      station_price.setText("--");
    } else {
      station_price.setText(logs.getPrice().toString());
    }
    if (logs.getDistance() == null) {
      station_juli.setText("--");
    } else {
      // The pattern 0.0 gives one decimal place, for example 2.46 becomes 2.5.
      station_juli.setText(new DecimalFormat("0.0").format(logs.getDistance()).toString());
    }
    if (logs.getScore() == null){
      station_score.setText("评分：--");
    } else {
      station_score.setText("评分："+logs.getScore());
    }
  }

  /**
   * 跳转到气站
   */
  @OnClick({ R.id.stationLay, R.id.station_image_src, R.id.station_name,
      R.id.station_price, R.id.station_juli, R.id.station_score, R.id.station_level })
  public void onClickDetail() {
    // Opens OperationActivity, naming StationDetailFragment as the operation, with logs under
    // param1 inside the operation_params bundle; onClickLine builds the same intent for
    // DriveLineFragment.
    Intent intent = new Intent(this.getContext(), OperationActivity.class);
    intent.putExtra("operation_name", StationDetailFragment.class.getName());
    Bundle bundle = new Bundle();
    bundle.putSerializable("param1", logs);
    intent.putExtra("operation_params", bundle);
    startActivity(intent);
  }

  /**
   * 跳转到路线
   */
  @OnClick(R.id.station_line)
  public void onClickLine(){
    Intent intent = new Intent(this.getContext(), OperationActivity.class);
    intent.putExtra("operation_name", DriveLineFragment.class.getName());
    Bundle bundle = new Bundle();
    bundle.putSerializable("param1", logs);
    intent.putExtra("operation_params", bundle);
    startActivity(intent);
  }

  /**
   * 显示评分说明和评价内容
   */
  @OnClick(R.id.scoreLay) public void OnClickSubmit() {
    // otherLay is hidden whenever the rating is shown, both after loading and when scoreLay is
    // tapped.
    otherLay.setVisibility(View.GONE);
    // Ratings 1 to 5 map to texts running from very dissatisfied to very satisfied; any other
    // value, such as 0 before loading, leaves the previous text in place.
    if (score_current == 1) {
      score_desc.setText("非常不满意，各方面都很差");
    } else if (score_current == 2) {
      score_desc.setText("不满意，比较差");
    } else if (score_current == 3) {
      score_desc.setText("一般，需要改善");
    } else if (score_current == 4) {
      score_desc.setText("较满意，但仍可改善");
    } else if (score_current == 5) {
      score_desc.setText("非常满意，无可挑剔");
    }
    desc_view.setText(desc);
    // Puts the cursor after the remarks; with null remarks the field is emptied and the cursor
    // goes to position 0.
    desc_view.setSelection(desc == null ? 0 : desc.length());
  }

  @OnClick(R.id.show_consume) public void onClickShowConsume() {
    Intent intent = new Intent(getContext(), CommentManageActivity.class);
    startActivity(intent);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with the creation in onCreate, so each fragment instance builds and releases one
    // queue.
    RequestQueueBuilder.release(requestQueue);
  }


  @OnClick(R.id.share) public void onClickShare(){
    // The popup reports which of its buttons was tapped through onClickListener below.
    SharePopWindow shareWin = new SharePopWindow(getContext(), onClickListener);
    shareWin.showAtLocation(shareBtn, Gravity.CENTER, 0, 0);
  }

  /**
   * SharePopWindow的OnClickListener
   */
  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // The id of the tapped popup button picks the action; both share actions and the copy action
      // build the same station page URL from logs.getId(), so they depend on the station data
      // having loaded.
      switch (v.getId()) {
        case R.id.weixinhaoyou://分享给微信朋友
          // Sharing first checks that the app with package com.tencent.mm is installed, and
          // otherwise shows a dialog asking the user to install it.
          if (ApkUtil.isAvilible(getContext(), "com.tencent.mm")) {
            // As the case comments say, false shares to a friend with a title and a description,
            // while true in the next case posts to the timeline with the recommendation line as
            // the title and an empty description.
            wxshare.sendToWebHttpUrl(getContext(),
                false,
                wx_title_desc,
                "加液宝APP为你推荐" + title + "，这里经济，实惠又划算！",
                "https://www.share-host.example/app/share_station.html?id=" + logs.getId(),
                logs.getImage());//发送webUrl连接 到移动应用
          } else {
            new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("请安装微信软件").show();
          }
          break;
        case R.id.weixinpengyouquan://分享到朋友圈
          if (ApkUtil.isAvilible(getContext(), "com.tencent.mm")) {
            wxshare.sendToWebHttpUrl(getContext(),
                true,
                "加液宝APP为你推荐" + title + "，这里经济，实惠又划算！",
                "",
                "https://www.share-host.example/app/share_station.html?id=" + logs.getId(),
                logs.getImage());//发送webUrl连接 到移动应用

          } else {
            new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("请安装微信软件").show();
          }
          break;
        case R.id.copy://复制链接
          // Copying puts the same station page URL on the clipboard as plain text and confirms it
          // with a toast.
          ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
          String shareUrl = "https://www.share-host.example/app/share_station.html?id=" + logs.getId();
          cm.setText(shareUrl);
          Toast.makeText(getContext(),"复制成功",Toast.LENGTH_LONG).show();
          break;
        default:
          break;
      }
    }
  };
}
