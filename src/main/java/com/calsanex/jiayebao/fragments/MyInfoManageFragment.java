/*
 * Shows and edits a user's profile screen: nickname, mobile, identity name and number,
 * verification result, two identity card pictures and two QR codes. One request queue, built in
 * onCreate, carries every request. Creating the view fills the fields from a user-info request and
 * a verification request, draws both QR codes, and leaves saving disabled. A new card picture
 * arrives through onEvent(UploadPic), which records its address and enables saving. Saving sends
 * four attachment entries back as one CRLF-joined string, and other edits return as events that
 * rewrite one text view.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.event.SetUserName;
import com.calsanex.jiayebaolibrary.event.UpdateIdentity;
import com.calsanex.jiayebaolibrary.event.UpdateMobile;
import com.calsanex.jiayebaolibrary.event.UploadPic;
import com.calsanex.jiayebaolibrary.fragment.LocalImageChooseFragment;
import com.calsanex.jiayebaolibrary.fragment.SetUserNameFragment;
import com.calsanex.jiayebaolibrary.fragment.UpdateMobileFragment;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.IsUserValidRequest;
import com.calsanex.jiayebaolibrary.net.RequestCodeRequest;
import com.calsanex.jiayebaolibrary.net.UserInfoGetRequest;
import com.calsanex.jiayebaolibrary.net.UserValidRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;
import com.calsanex.jiayebaolibrary.utils.QRCodeUtil;

import java.util.Arrays;

public class MyInfoManageFragment extends BaseFragment {
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.identity_id)
    TextView identity_id;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.result_msg)
    TextView result_msg;
    @BindView(R.id.resultLay)
    FrameLayout resultLay;
    @BindView(R.id.card_front)
    ImageView cardFront;
    @BindView(R.id.card_back)
    ImageView cardBack;
    @BindView(R.id.my_code)
    ImageView my_code;
    @BindView(R.id.market_code)
    ImageView market_code;
    @BindView(R.id.avatar1)
    ImageView avatar1;
    @BindView(R.id.avatar2)
    ImageView avatar2;

    @BindView(R.id.save_btn)
    Button saveBtn;

    /**
     * Current attachment entries in server order. The card front and back change when a picture is
     * uploaded; the two id entries are set only from a verification reply that refreshes pictures.
     */
    String temp_card_front=null;
    String temp_card_back=null;
    String temp_id_front=null;
    String temp_id_back=null;

    /**
     * Card addresses as last read from the server. The save check compares against them, and null
     * means no such reply has been read yet.
     */
    String old_temp_card_front=null;
    String old_temp_card_back=null;

    /**
     * Shared by every request this fragment sends. It lives from onCreate to onDestroy, so it
     * exists before onCreateView queues the first requests.
     */
    RequestQueue requestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which immediately queues requests on this queue.
        requestQueue= RequestQueueBuilder.newRequestQueue(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released with the fragment, so replies still pending at that point go through no queue
        // owned here.
        RequestQueueBuilder.release(requestQueue);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_my_info, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("个人信息");
    // Keeps the soft keyboard hidden when the screen opens.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Both QR images are drawn on each view creation. The market code needs a server round
        // trip; the personal code is built straight from the stored user id.
        onMarketCode();
        onCode();

        // Starts disabled and grey. Only onEvent(UploadPic) enables it, and the save handler still
        // checks for a real change itself.
        saveBtn.setEnabled(false);
        saveBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));

        initMsg();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the result panel, then re-reads the status without refreshing pictures, so card
        // pictures picked in the image chooser are not overwritten by the server's copies. On
        // first display this runs after initMsg, so two verification requests are queued and only
        // initMsg's loads pictures.
        resultLay.setVisibility(View.GONE);
        showValidResult(false);
    }

    private void initMsg() {
        // The reply fills nickname and mobile. A name equal to the text "null" means none is set,
        // so a prompt to set one is shown instead.
        UserInfoGetRequest userInfoRequest = new UserInfoGetRequest(getContext(), PreferenceUtil.getUserId(getContext()), new UserInfoGetRequest.Response(getContext()) {
            @Override
            public void onResponse(String name_str, String mobile_str, int is_enterprise) {
                if (name_str.equals("null"))
                    MyInfoManageFragment.this.user_name.setText("设置昵称");
                else
                    MyInfoManageFragment.this.user_name.setText(name_str);
                MyInfoManageFragment.this.mobile.setText(mobile_str);

            }

            @Override
            public void onMyError(int code, String message) {
                // A server-reported failure is shown as a toast. Both failure paths mark the host
                // activity's result as cancelled.
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onError(VolleyError error) {
                ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
            }
        });

        requestQueue.add(userInfoRequest);
    // Queued right after the user-info request. With isRefreshPic true, this call seeds the
    // attachment fields and the card pictures.
    showValidResult(true);
    }

    /**
     * Queries verification status and identity details for the stored user id. isRefreshPic
     * decides whether the attachment fields and card pictures are reset from the reply.
     */
    private void showValidResult(final boolean isRefreshPic) {
        //认证结果和身份信息
        IsUserValidRequest isUserValidRequest = new IsUserValidRequest(getContext(), PreferenceUtil.getUserId(getContext()), new IsUserValidRequest.Response(getContext()) {
            @Override
            public void onResponse(int is_post, int is_valid, String valid_result, String valid_date,String user_name,String identity_type, String identity_id,String attachments) {
                MyInfoManageFragment.this.name.setText(user_name);
                // Only 0, 1 and 2 show the panel: 0 and 1 use fixed text, and 2 shows the server's
                // own reason text. Any other value leaves the panel as it was, which is hidden
                // after onResume.
                if (is_valid == 0) {
                    resultLay.setVisibility(View.VISIBLE);
                    MyInfoManageFragment.this.result_msg.setText("认证结果：未认证");
                } else if (is_valid == 1) {
                    resultLay.setVisibility(View.VISIBLE);
                    MyInfoManageFragment.this.result_msg.setText("认证结果：已实名");
                } else if (is_valid == 2) {
                    resultLay.setVisibility(View.VISIBLE);
                    MyInfoManageFragment.this.result_msg.setText("认证结果：" + valid_result);
                }

                MyInfoManageFragment.this.identity_id.setText(identity_id);

                if(isRefreshPic){//仅當需要刷新圖片時
                    // The attachments string holds one entry per line, separated by CRLF: index 0
                    // is the card front, 1 the card back, and 2 and 3 are carried along unchanged.
                    // Only 0 and 1 are shown and can be replaced here. On save, all four are
                    // written back in the same order. Entries missing (no pictures posted yet)
                    // are the text "null", as for a picture not on record.
                    String[] old_pics=Arrays.copyOf(attachments.split("\r\n"),4);
                    for(int i=0;i<old_pics.length;i++) if(old_pics[i]==null) old_pics[i]="null";

                    //用于判断用户是否更改了身份证正反面（此时其实已经是网络链接了）
                    temp_card_front = old_pics[0];
                    // temp and old start equal, so the save check sees no change until an upload
                    // replaces one of the temp card values.
                    old_temp_card_front = old_pics[0];
                    Glide.with(getActivity()).load(old_pics[0]).into(cardFront);
                    temp_card_back = old_pics[1];
                    old_temp_card_back = old_pics[1];
                    Glide.with(getActivity()).load(old_pics[1]).into(cardBack);
                    temp_id_front=old_pics[2];
                    temp_id_back=old_pics[3];


                }

            }

            @Override
            public void onMyError(int code, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onError(VolleyError error) {
                ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
            }
        });
        // Replies arrive asynchronously, so the order of this reply and the user-info reply is not
        // fixed.
        requestQueue.add(isUserValidRequest);
    }

    @OnClick(R.id.card_front)
    public void onClickCardFront() {
        // Opens the image chooser for the front side inside the library's operation activity.
        // param1 carries the side name, the same text that onEvent(UploadPic) matches with
        // getType().
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("param1", "card_front");
        bundle.putString("param2", "Rectangle");
        intent.putExtra("operation_params", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.card_back)
    public void onClickCardBack() {
        // Same as onClickCardFront but for the back side, passing "card_back".
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("param1", "card_back");
        bundle.putString("param2", "Rectangle");
        intent.putExtra("operation_params", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.save_btn)
    public void onClickSaveBtn(){
        // A save goes ahead only if at least one side now differs from what the server last
        // reported, and not before that report has arrived: the other slots come from it.
        if(old_temp_card_front==null||temp_card_front.equals(old_temp_card_front)&&temp_card_back.equals(old_temp_card_back)){
            Toast.makeText(getContext(), "没有任何改变，不需要保存", Toast.LENGTH_LONG).show();
            return;
        }

        final StringBuilder sb=new StringBuilder();
        // Every entry is followed by CRLF, including the last, e.g. "F\r\nN\r\nnull\r\nnull\r\n".
        // The two id entries go back exactly as read.
        sb.append(temp_card_front).append("\r\n").append(temp_card_back).append("\r\n").append(temp_id_front).append("\r\n").append(temp_id_back).append("\r\n");

        // Not cancelable, so each of the three callbacks below must dismiss it or it stays on
        // screen.
        final ProgressDialog dlg=  new ProgressDialog(getContext());
        dlg.setIndeterminate(true);
        dlg.setMessage("正在保存信息...");
        dlg.setCancelable(false);
        dlg.show();

        // Only the attachment string carries data; the other arguments are passed as 0 and null.
        UserValidRequest userValidRequest = new UserValidRequest(getContext(), PreferenceUtil.getUserId(getContext()),0,
                null, null, null, sb.toString(), new UserValidRequest.Response(getContext()) {

            @Override
            public void onResponse(int error, String message) {
                dlg.dismiss();
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                ((Activity) getContext()).setResult(Activity.RESULT_OK);
            }

            @Override
            public void onMyError(int code, String message) {
                dlg.dismiss();
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onError(VolleyError error) {
                dlg.dismiss();
                ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
            }
        });
        // The old_temp values are not updated after a reply, so pressing save again sends the same
        // string again.
        requestQueue.add(userValidRequest);


    }

    public void onEvent(UploadPic pic){
            // Only the two card types are handled. Any other type changes nothing, including the
            // save button.
            if (pic.getType().equals("card_front")) {
            Toast.makeText(getContext(), pic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(getContext()).load(Const.url_download + pic.getID()).into(cardFront);
            // The download base plus the returned id is both what Glide shows and what save will
            // send. It normally differs from the old address, so the save check passes.
            temp_card_front = Const.url_download + pic.getID();
            saveBtn.setEnabled(true);
            saveBtn.setBackgroundResource(R.color.colorButtonBackground);
        } else if (pic.getType().equals("card_back")) {
            Toast.makeText(getContext(), pic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(getContext()).load(Const.url_download + pic.getID()).into(cardBack);
            temp_card_back = Const.url_download + pic.getID();
            saveBtn.setEnabled(true);
            saveBtn.setBackgroundResource(R.color.colorButtonBackground);
        }
    }

    private void onMarketCode(){
        // Asks the server for a market code for the stored user. The returned code is appended as
        // a query parameter to a page address and drawn as a QR bitmap, passing 1024 by 1024.
        RequestCodeRequest requestCodeRequest=new RequestCodeRequest(getContext(), PreferenceUtil.getUserId(getContext()),null,null,null,null,null, new RequestCodeRequest.Response(getContext()) {
            @Override
            public void onResponse(String code) {
                Bitmap bm=QRCodeUtil.createQRImage("https://www.app-host.example/app/qrcode.html?code="+code,1024,1024,null);
                market_code.setImageBitmap(bm);
            }

            @Override
            public void onMyError(int code, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(VolleyError error) {
                ((Activity)getContext()).setResult(Activity.RESULT_CANCELED);
            }
        });
        requestQueue.add(requestCodeRequest);
    }

    private void onCode(){
        // Built locally from the stored user id, so it needs no request and appears at once.
        Bitmap bm=QRCodeUtil.createQRImage("https://www.app-host.example/app/user.html?id="+PreferenceUtil.getUserId(getContext()),1024,1024,null);
        my_code.setImageBitmap(bm);
    }

    @OnClick(R.id.update_mobile)
    public void onUpdateMobile() {
        // Opens the app's own operation activity with the mobile shown as param1.
        // onEvent(UpdateMobile) below writes a new value into the same view.
        Intent intent = new Intent(MyInfoManageFragment.this.getContext(), com.calsanex.jiayebao.OperationActivity.class);
        intent.putExtra("operation_name", UpdateMobileFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("param1", mobile.getText().toString());
        intent.putExtra("operation_params", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.update_username)
    public void onUpdateUserName() {
        Intent intent = new Intent(MyInfoManageFragment.this.getContext(), com.calsanex.jiayebao.OperationActivity.class);
        intent.putExtra("operation_name", SetUserNameFragment.class.getName());
        Bundle bundle = new Bundle();
        // Passes whatever text is shown, which is the setup prompt when no nickname is set.
        bundle.putString("param1", user_name.getText().toString());
        intent.putExtra("operation_params", bundle);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.update_identity)
    public void onUpdateIdentity() {
        Intent intent = new Intent(MyInfoManageFragment.this.getContext(), com.calsanex.jiayebao.OperationActivity.class);
        // No parameters are passed; onEvent(UpdateIdentity) below sets the identity number view
        // from such an event.
        intent.putExtra("operation_name", UpdateIdentityFragment.class.getName());
        getActivity().startActivity(intent);
    }

    /**
     * Each of these handlers writes the event's value straight into one text view. None of them
     * saves or re-reads from the server.
     */
    public void onEvent(SetUserName name) {
        user_name.setText(name.getName());
    }

    public void onEvent(UpdateMobile updateMobile) {
        mobile.setText(updateMobile.getMobile());
    }

    public void onEvent(UpdateIdentity updateIdentity) {
        identity_id.setText(updateIdentity.getIdentity());
    }
}
