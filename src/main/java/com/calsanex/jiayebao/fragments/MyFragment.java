/*
 * Shows the user's account page. onCreateView binds the layout, opens a Volley request queue and
 * starts loading the avatar, nickname, balance, points and verification status, with each callback
 * writing into one bound view. onResume repeats the balance, points and verification requests, and
 * onDestroyView releases the queue, so the request methods depend on running between those two
 * calls. The click handlers start activities, mostly OperationActivity with the class name of the
 * fragment to host in the operation_name extra. Two onEvent methods update the avatar and the name
 * when an upload or rename event is delivered to them.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.base.Strings;
import com.calsanex.jiayebao.LogsActivity;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.CardActivity;
import com.calsanex.jiayebaolibrary.HtmlActivity;
import com.calsanex.jiayebaolibrary.event.SetUserName;
import com.calsanex.jiayebaolibrary.event.UploadPic;
import com.calsanex.jiayebaolibrary.fragment.CarInfoManageFragment;
import com.calsanex.jiayebaolibrary.fragment.CustomerFragment;
import com.calsanex.jiayebaolibrary.fragment.LocalImageChooseFragment;
import com.calsanex.jiayebaolibrary.fragment.ResetDealPwdFragment;
import com.calsanex.jiayebaolibrary.fragment.SetUserNameFragment;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.GetBalanceRequest;
import com.calsanex.jiayebaolibrary.net.GetUserNameRequest;
import com.calsanex.jiayebaolibrary.net.IsUserValidRequest;
import com.calsanex.jiayebaolibrary.net.ScoreBalanceRequest;
import com.calsanex.jiayebaolibrary.net.SetAvatarRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.jiayebaolibrary.widget.CircleImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MyFragment extends BaseFragment 
{
	public static final int REQUEST_REFRESH_CARD=4097;

	/**
	 * Filled by ButterKnife.bind in onCreateView through the view binder; the request callbacks
	 * and onEvent methods below write into these views.
	 */
	@BindView(R.id.user_name)
	TextView user_name;
	@BindView(R.id.avatar)
	CircleImageView avatar;
	@BindView(R.id.balance)
	TextView balance;
	@BindView(R.id.jifen)
	TextView jifen;
	@BindView(R.id.valid_result)
	TextView valid_result_view;

	/**
	 * Created in onCreateView and released in onDestroyView; each request method adds to it, so
	 * none of them may run before onCreateView.
	 */
	RequestQueue requestQueue=null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				Glide.get(getContext()).clearDiskCache();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// Binding has to come before the loaders below, since getAvatar and every request callback
		// write into the bound views.
		ButterKnife.bind(this, view);
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				Glide.get(getContext()).clearDiskCache();
			}
		};
		new Thread(runnable);
		// Empties Glide's in-memory cache so the avatar loaded next cannot come from an earlier
		// cached copy.
		Glide.get(getContext()).clearMemory();

		// A new queue for each view; it must exist before the get* calls that follow, which add to
		// it.
		requestQueue=RequestQueueBuilder.newRequestQueue(getContext());
		getAvatar();
		getUserName();
		getBalance();
		getScore();
		isAuth();


		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RequestQueueBuilder.release(requestQueue);
	}

	@Override
	public void onResume() {
		// On first display this runs right after onCreateView, so these three requests are sent
		// twice at that point; on later returns they refresh the values.
		super.onResume();

		getBalance();
		getScore();
		isAuth();
	}

	/**
	 * Asks the server for the user's verification state and shows it as a label in
	 * valid_result_view. Both error callbacks set the host activity's result to RESULT_CANCELED;
	 * only the server-reported error also shows its message in a toast.
	 */
	private void isAuth() {

		IsUserValidRequest isUserValidRequest=new IsUserValidRequest(getContext(),
				PreferenceUtil.getUserId(getContext()), new IsUserValidRequest.Response(getContext()) {
			@Override
			public void onResponse(int is_post,int is_valid,String valid_result, String valid_date, String user_name, String identity_type, String identity_id, String attachments) {
				// is_post 0 and is_valid 0 give the same label, while is_valid 1 and 2 each have
				// their own; any other is_valid leaves the view as it was, hidden or showing an
				// earlier label.
				if (is_post==0){
					valid_result_view.setText("未认证");
					valid_result_view.setVisibility(View.VISIBLE);
				}else {
					if (is_valid==0){
						valid_result_view.setText("未认证");
						valid_result_view.setVisibility(View.VISIBLE);
					}else if (is_valid==1){
						valid_result_view.setText("已实名");
						valid_result_view.setVisibility(View.VISIBLE);
					}else if (is_valid==2){
						valid_result_view.setText("已驳回");
						valid_result_view.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onMyError(int error, String error_msg) {
				Toast.makeText(getContext(),error_msg, Toast.LENGTH_LONG).show();
				((Activity)getContext()).setResult(Activity.RESULT_CANCELED);
			}

			@Override
			public void onError(VolleyError volleyError) {
				((Activity)getContext()).setResult(Activity.RESULT_CANCELED);
			}
		});

		requestQueue.add(isUserValidRequest);

	}

	/**
	 * Public, while the other loaders are private; like them it needs requestQueue from
	 * onCreateView.
	 */
	public void getBalance(){
		GetBalanceRequest getBalanceRequest = new GetBalanceRequest(this.getContext(), PreferenceUtil.getUserId(this.getContext()), new GetBalanceRequest.Response(this.getContext()) {
			@Override
			public void onResponse(BigDecimal balance_money,String useId) {
				// The 0.00 pattern always gives two decimals and at least one integer digit, e.g.
				// 12.5 shows as 12.50 and 0.456 rounds to 0.46.
				balance.setText("账户余额：" + new DecimalFormat("0.00").format(balance_money) + "元");

			}

			@Override
			public void onMyError(int error, String error_msg) {
				Toast.makeText(getContext(), error_msg, Toast.LENGTH_LONG).show();

				// setResult only matters if the host activity was started for a result.
				getActivity().setResult(Activity.RESULT_CANCELED);
			}

			@Override
			public void onError(VolleyError volleyError) {
				getActivity().setResult(Activity.RESULT_CANCELED);
			}
		});

		requestQueue.add(getBalanceRequest);
	}

	private void getScore(){
		ScoreBalanceRequest scoreBalanceRequest=new ScoreBalanceRequest(getContext(),
				PreferenceUtil.getUserId(getContext()), new ScoreBalanceRequest.Response(getContext()) {
			@Override
			public void onResponse(int score) {
				jifen.setText("我的积分：" + score);
			}


			@Override
			public void onMyError(int error, String error_msg) {
				Toast.makeText(getContext(), error_msg, Toast.LENGTH_LONG).show();
				((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
			}

			@Override
			public void onError(VolleyError volleyError) {
				((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
			}
		});

		requestQueue.add(scoreBalanceRequest);
	}

	/**
	 * Uses the nickname cached in preferences when it is non-empty and asks the server only
	 * otherwise; a name received from the server is cached, so later views skip the request.
	 */
	private void getUserName() {
		if (Strings.isNullOrEmpty(PreferenceUtil.getUserName(getContext()))) {
			GetUserNameRequest getUserNameRequest = new GetUserNameRequest(this.getContext(), PreferenceUtil.getUserId(this.getContext()), new GetUserNameRequest.Response(this.getContext()) {
				@Override
				public void onResponse(String name) {
					// The literal string null from the server means no nickname: a placeholder
					// prompt is shown and nothing is cached, so the next view asks again.
					if (name.equals("null")) {
						user_name.setText("设置昵称");
					} else {
						user_name.setText(name);
						PreferenceUtil.setUserName(getContext(), name);
					}
				}

				@Override
				public void onMyError(int error, String error_msg) {
					Toast.makeText(getContext(), error_msg, Toast.LENGTH_LONG).show();

					((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
				}

				@Override
				public void onError(VolleyError volleyError) {
					((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
				}
			});

			requestQueue.add(getUserNameRequest);
		} else {
			user_name.setText(PreferenceUtil.getUserName(getContext()));
		}
	}
	/**
	 * Passes whatever user_name currently shows as param1, which is the placeholder prompt when no
	 * nickname exists.
	 */
	@OnClick(R.id.user_name)
	public void setUserName()
	{

		Intent intent=new Intent(getContext(), OperationActivity.class);
		intent.putExtra("operation_name",SetUserNameFragment.class.getName());
		Bundle bundle=new Bundle();
		bundle.putString("param1",user_name.getText().toString());
		intent.putExtra("operation_params",bundle);
		getActivity().startActivity(intent);

	}

	private void getAvatar() {

		// The user id is appended straight to Const.url_avatar with no separator.
		String url= Const.url_avatar+PreferenceUtil.getUserId(getContext());

		// Skipping both the disk and memory caches makes Glide fetch the image from the network
		// each time, so a newly set avatar replaces the old one; a failed load shows
		// ic_action_my_blue.
		Glide.with(getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.ic_action_my_blue).into(avatar);
	}
	@OnClick(R.id.car_info)
	public void onClickCarInfo(){
		Intent intent=new Intent(getContext(),OperationActivity.class);
		intent.putExtra("operation_name", CarInfoManageFragment.class.getName());
		startActivity(intent);

	}

	@OnClick(R.id.my_info)
	public void onClickMyInfo()
	{
		Intent intent=new Intent(getContext(),OperationActivity.class);
		intent.putExtra("operation_name", MyInfoManageFragment.class.getName());
		startActivity(intent);
	}

	@OnClick(R.id.card_manage)
	public void onClickCardManage()
	{
		// CardActivity is started with no extras.
		Intent intent=new Intent(getContext(),CardActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.customer)
	public void onClickOther()
	{
		Intent intent=new Intent(getContext(),OperationActivity.class);
		intent.putExtra("operation_name",CustomerFragment.class.getName());
		startActivity(intent);
	}

	@OnClick(R.id.my_dingdan)
	public void onClickDingDan()
	{
		Intent intent=new Intent(getContext(),HtmlActivity.class);
		// The order page is shown in HtmlActivity from a fixed address passed under
		// HtmlActivity.PARAM_URL.
		intent.putExtra(HtmlActivity.PARAM_URL,"https://shop.example/jf_store/web/order/index.html");
		startActivity(intent);
	}

	@OnClick(R.id.trade_logs)
	public void onClickTradeLogs()
	{
		Intent intent=new Intent(getContext(),LogsActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.more)
	public void onClickMore()
	{
		Intent intent=new Intent(getContext(),OperationActivity.class);
		intent.putExtra("operation_name",MoreFragment.class.getName());
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.fleet)
	public void onClickFleet()
	{
		Intent intent=new Intent(getContext(),OperationActivity.class);
		intent.putExtra("operation_name",FleetFragment.class.getName());
		getActivity().startActivity(intent);
	}

	/**
	 * 修改头像事件
	 */

	@OnClick(R.id.avatar)
	public void onClickAvatar(){
		// Uses the library's OperationActivity, not the app's one used by the other handlers.
		// param1 carries the avatar string that onEvent(UploadPic) later matches, and param2
		// passes square.
		Intent intent=new Intent(this.getContext(),com.calsanex.jiayebaolibrary.OperationActivity.class);
		intent.putExtra("operation_name",LocalImageChooseFragment.class.getName());
		Bundle bundle=new Bundle();
		bundle.putString("param1","avatar");
		bundle.putString("param2","square");
		intent.putExtra("operation_params",bundle);
		getActivity().startActivity(intent);
	}

	/**
	 * Acts only on upload events typed avatar: it shows the image at once from Const.url_download
	 * plus the event's id, then sends that URL to the server with SetAvatarRequest. Unlike
	 * getAvatar this load keeps Glide's caches and falls back to logo_dark.
	 */
	public void onEvent(final UploadPic ev)
	{
		if (ev.getType().equals("avatar")){
			String avatarURL=Const.url_download+ev.getID();
			Glide.with(getActivity()).load(avatarURL).error(R.mipmap.logo_dark).into(avatar);
			SetAvatarRequest setAvatarRequest=new SetAvatarRequest(this.getContext(), avatarURL, new SetAvatarRequest.Response(this.getContext()) {
				@Override
				public void onResponse(int error, String error_msg) {
					// Only a success (error 0) shows the server's message; a non-zero error
					// arriving in onResponse is not shown.
					if (error==0){
						Toast.makeText(getContext(),error_msg,Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onMyError(int error, String error_msg){
					Toast.makeText(getContext(),error_msg,Toast.LENGTH_LONG).show();
					getActivity().setResult(Activity.RESULT_CANCELED);
				}

				@Override
				public void onError(VolleyError volleyError) {
					getActivity().setResult(Activity.RESULT_CANCELED);
				}
			});

			requestQueue.add(setAvatarRequest);
		}
	}

	/**
	 * Only the displayed text changes here; this method does not write the name to preferences.
	 */
	public void onEvent(final SetUserName ev)
	{

		user_name.setText(ev.getName());

	}

	@OnClick(R.id.change_dealpwd)
	public void onChangeDealPwd(){
		Intent intent=new Intent(this.getContext(),OperationActivity.class);
		intent.putExtra("operation_name",ResetDealPwdFragment.class.getName());
		getActivity().startActivity(intent);
	}
}
