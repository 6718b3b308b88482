/*
 * Screen where the user enters a name, an identity number and, optionally, a car, then saves both.
 * onCreate binds the views, opens a request queue and fills four spinners whose listeners copy
 * each choice into pinpai_str, xilie_str, qudong_str and pro_str. A choice in pinpai also swaps
 * the xilie list. Tapping an image opens an image chooser, and onEvent keeps the uploaded
 * picture's address for the save. onClickSaveBtn validates the input, then fires saveUser and
 * saveCarInfo. Every reply writes user_status or car_status and calls onUpdateStatus, which
 * finishes the screen once both outcomes allow it.
 */
package com.calsanex.jiayebao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.adapter.MySpinnerAdapter;
import com.calsanex.jiayebaolibrary.event.UploadPic;
import com.calsanex.jiayebaolibrary.fragment.LocalImageChooseFragment;
import com.calsanex.jiayebaolibrary.net.CarInfoAddRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.UserValidRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

/**
 * 用户认证和车辆信息
 */
public class AuthAndCarInfoActivity extends BaseActivity {

    /**
     * Set to this in onCreate. Listeners and request callbacks use it wherever they need a
     * Context.
     */
    Context mContext;
    /**
     * Created in onCreate and released in onDestroy. Both save requests are added to it.
     */
    RequestQueue mQueue;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.save_btn)
    Button saveBtn;


    @BindView(R.id.user_name)
    EditText user_name;
    @BindView(R.id.identity_id)
    EditText identity_id;

    @BindView(R.id.car_number)
    EditText car_number;
    @BindView(R.id.is_personal)
    RadioGroup is_personal;
    @BindView(R.id.radio_1)
    RadioButton radio_1;
    @BindView(R.id.radio_2)
    RadioButton radio_2;
    @BindView(R.id.pinpai)
    Spinner pinpai;
    @BindView(R.id.xilie)
    Spinner xilie;
    @BindView(R.id.qudong)
    Spinner qudong;
    @BindView(R.id.pro)
    Spinner pro;


    @BindView(R.id.card_front)
    ImageView cardFrontImage;
    @BindView(R.id.card_back)
    ImageView cardBackImage;
    @BindView(R.id.car_front)
    ImageView carFrontImage;
    @BindView(R.id.car_back)
    ImageView carBackImage;

    /**
     * Last entry chosen in each spinner, set only by that spinner's listener and sent unchanged by
     * saveCarInfo. pro_str is put in front of the typed plate.
     */
    String pinpai_str;
    String xilie_str;
    String qudong_str;
    String pro_str;

    /**
     * car_status value meaning no plate was typed, so no car request was sent. onUpdateStatus
     * treats it like a car success.
     */
    int no_type = -123;
    /**
     * Sentinel status set when a request fails at the network level; the screen then stays open
     * for the user to save again.
     */
    int sys_type = -999;
    /**
     * Sentinel for car_status while the car request waits for its reply.
     */
    int wait_type = -456;

    /**
     * Neither status is a success until its reply arrives; saveCarInfo sets car_status anew on
     * every save.
     */
    int user_status = -123;
    int car_status = wait_type;


    /**
     * One xilie list per pinpai position. Position 0 picks R.array.xilie, position 1 picks
     * R.array.xilie_0, and so on up to position 45 for xilie_44. The pinpai array must therefore
     * keep the same order and have no more than these 46 entries.
     */
    int[] xilies_s={R.array.xilie,
            R.array.xilie_0,
            R.array.xilie_1,
            R.array.xilie_2, R.array.xilie_3, R.array.xilie_4, R.array.xilie_5, R.array.xilie_6, R.array.xilie_7, R.array.xilie_8, R.array.xilie_9, R.array.xilie_10,
            R.array.xilie_11, R.array.xilie_12, R.array.xilie_13, R.array.xilie_14, R.array.xilie_15, R.array.xilie_16, R.array.xilie_17, R.array.xilie_18, R.array.xilie_19, R.array.xilie_20,
            R.array.xilie_21, R.array.xilie_22, R.array.xilie_23, R.array.xilie_24, R.array.xilie_25, R.array.xilie_26, R.array.xilie_27, R.array.xilie_28, R.array.xilie_29, R.array.xilie_30,
            R.array.xilie_31, R.array.xilie_32, R.array.xilie_33, R.array.xilie_34, R.array.xilie_35, R.array.xilie_36, R.array.xilie_37, R.array.xilie_38, R.array.xilie_39, R.array.xilie_40,
            R.array.xilie_41, R.array.xilie_42, R.array.xilie_43, R.array.xilie_44};

    /**
     * Download addresses of uploaded pictures, set by onEvent. Each stays null until that picture
     * has been uploaded.
     */
    String temp_card_front = null;
    String temp_card_back = null;
    String temp_car_front = null;
    String temp_car_back = null;

    /**
     * Sent with the car request: 1 for radio_1, 0 for radio_2, or -1 if neither has ever been
     * checked. It keeps its last value between saves.
     */
    int is_personal_int = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_car_info);
        mContext = this;
        // Binding must come before any use of the view fields below, which stay null until then.
        ButterKnife.bind(this);
        mQueue = RequestQueueBuilder.newRequestQueue(mContext);
        setSupportActionBar(toolbar);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        String[] mStringArray = getResources().getStringArray(R.array.pinpai);
        MySpinnerAdapter adapter = new MySpinnerAdapter(this, mStringArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pinpai.setAdapter(adapter);
        // Each pinpai choice replaces the xilie adapter. xilie_str is then updated only by xilie's
        // own listener, from the new list.
        pinpai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pinpai_str = pinpai.getSelectedItem().toString();

                // position indexes xilies_s. For example, choosing the third pinpai entry
                // (position 2) loads R.array.xilie_1.
                String[] mStringArray = getResources().getStringArray(xilies_s[position]);
                MySpinnerAdapter xilieAdapter = new MySpinnerAdapter(mContext, mStringArray);
                xilieAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                xilie.setAdapter(xilieAdapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        xilie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                xilie_str = xilie.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String[] qudongArray = getResources().getStringArray(R.array.qudong_xingshi);
        MySpinnerAdapter qudongAdapter = new MySpinnerAdapter(this, qudongArray);
        qudongAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qudong.setAdapter(qudongAdapter);
        qudong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                qudong_str = qudong.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String[] proArray = getResources().getStringArray(R.array.car_number);
        MySpinnerAdapter proAdapter = new MySpinnerAdapter(this, proArray);
        proAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pro.setAdapter(proAdapter);
        pro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pro_str = pro.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Opens OperationActivity hosting LocalImageChooseFragment, with param1 set to the tag
     * card_front and param2 set to Rectangle. onEvent matches the same tag against
     * UploadPic.getType().
     */
    @OnClick({R.id.card_front})
    public void onClickCardFront() {
        Intent intent = new Intent(mContext, OperationActivity.class);
        intent.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle b = new Bundle();
        b.putString("param1", "card_front");
        b.putString("param2", "Rectangle");
        intent.putExtra("operation_params", b);
        startActivity(intent);
    }

    /**
     * Works like onClickCardFront but uses the tag card_back.
     */
    @OnClick({R.id.card_back})
    public void onClickCardBack() {
        Intent intent = new Intent(mContext, OperationActivity.class);
        intent.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle b = new Bundle();
        b.putString("param1", "card_back");
        b.putString("param2", "Rectangle");
        intent.putExtra("operation_params", b);
        startActivity(intent);
    }

    /**
     * Works like onClickCardFront but uses the tag car_front.
     */
    @OnClick({R.id.car_front})
    public void onClickCarFront() {
        Intent intent = new Intent(mContext, OperationActivity.class);
        intent.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle b = new Bundle();
        b.putString("param1", "car_front");
        b.putString("param2", "Rectangle");
        intent.putExtra("operation_params", b);
        startActivity(intent);
    }

    /**
     * Works like onClickCardFront but uses the tag car_back.
     */
    @OnClick({R.id.car_back})
    public void onClickCarBack() {
        Intent intent = new Intent(mContext, OperationActivity.class);
        intent.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle b = new Bundle();
        b.putString("param1", "car_back");
        b.putString("param2", "Rectangle");
        intent.putExtra("operation_params", b);
        startActivity(intent);
    }


    /**
     * The checks stop at the first failure: empty name, then empty identity number, then a trimmed
     * number shorter than 15 characters. For example, 14 characters shows a toast and sends
     * nothing, while 15 or more starts both saves. The two requests are queued back to back,
     * without waiting for each other.
     */
    @OnClick({R.id.save_btn})
    public void onClickSaveBtn() {
        if (Strings.isNullOrEmpty(user_name.getText().toString().trim())) {
            Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_LONG).show();
        } else {
            String identity_str = identity_id.getText().toString().trim();
            if (Strings.isNullOrEmpty(identity_str)) {
                Toast.makeText(mContext, "请输入身份证号", Toast.LENGTH_LONG).show();
            } else {
                if (identity_str.length() < 15) {
                    Toast.makeText(mContext, "请输入标准的身份证号", Toast.LENGTH_LONG).show();
                } else {
                    saveUser();
                    saveCarInfo();
                }
            }
        }
    }


    /**
     * Created by whichever save runs first, then reused by both.
     */
    ProgressDialog dlg;


    /**
     * 用户基本资料
     */
    private void saveUser() {
        if (dlg == null) {
            dlg = new ProgressDialog(this);
        }

        // Four CRLF-terminated lines: the card front address, the card back address, then the
        // literal text null twice. A picture not yet uploaded leaves its temp field null, which
        // concatenation also writes as null. For example, addresses A and B give
        // A\r\nB\r\nnull\r\nnull\r\n.
        String img_str = temp_card_front + "\r\n" + temp_card_back + "\r\n" + "null" + "\r\n" + "null" + "\r\n";


        dlg.setIndeterminate(true);
        dlg.setMessage("正在保存信息...");
        // Not cancellable, so the dialog stays up until a callback dismisses it.
        dlg.setCancelable(false);
        dlg.show();

        // The identity number is trimmed and upper-cased before sending, so a trailing lowercase x
        // is sent as X.
        UserValidRequest isUserValidRequest = new UserValidRequest(this, PreferenceUtil.getUserId(this), 0, user_name.getText().toString().trim(), "身份证", identity_id.getText().toString().trim().toUpperCase(), img_str, new UserValidRequest.Response(this) {
            @Override
            public void onResponse(int code, String message) {
                // A server reply, success or not, shows its message and stores its code.
                // onUpdateStatus then decides whether that code lets the screen close.
                dlg.dismiss();
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                user_status = code;

                onUpdateStatus();
            }

            @Override
            public void onMyError(int code, String message) {
                dlg.dismiss();
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

                user_status = code;
                onUpdateStatus();
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure shows no toast and records sys_type, which onUpdateStatus
                // never accepts.
                dlg.dismiss();
                user_status = sys_type;
                onUpdateStatus();
            }
        });
        mQueue.add(isUserValidRequest);
    }

    /**
     * 车辆信息
     */
    private void saveCarInfo() {
        // Compared against the group's checked id. When neither button is checked, neither branch
        // runs and is_personal_int keeps its earlier value.
        if (radio_1.getId() == is_personal.getCheckedRadioButtonId()) {
            is_personal_int = 1;
        } else if (radio_2.getId() == is_personal.getCheckedRadioButtonId()) {
            is_personal_int = 0;
        }

        // Pictures are sent only if at least one car picture exists. Both lines are then written,
        // and a missing picture appears as the text null; for example, front only gives
        // A\r\nnull\r\n.
        String img_str = "";
        if (!Strings.isNullOrEmpty(temp_car_front) || !Strings.isNullOrEmpty(temp_car_back)) {
            img_str = temp_car_front + "\r\n" + temp_car_back + "\r\n";
        }

        // No plate number typed means no car: the spinners always have an item selected.
        if (Strings.isNullOrEmpty(car_number.getText().toString().trim())) {
            // No request is sent, so car_status is final at once. onUpdateStatus runs now and
            // closes the screen only if the user reply has already succeeded.
            car_status = no_type;
            onUpdateStatus();
        } else {
            if (dlg == null) {
                dlg = new ProgressDialog(this);
            }
            dlg.setIndeterminate(true);
            dlg.setMessage("正在保存信息...");
            dlg.setCancelable(false);
            dlg.show();
            // Clears any code left by an earlier save, so a stale success cannot close the screen
            // before this reply arrives.
            car_status = wait_type;

            // The plate sent is pro_str followed by the trimmed, upper-cased text. For example,
            // pro_str P and typed ab12 give PAB12.
            CarInfoAddRequest request = new CarInfoAddRequest(mContext, PreferenceUtil.getUserId(this), pro_str + car_number.getText().toString().trim().toUpperCase(), is_personal_int, pinpai_str, xilie_str, qudong_str, img_str, new CarInfoAddRequest.Response(mContext) {
                @Override
                public void onResponse(int code, String message) {
                    dlg.dismiss();
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    car_status = code;
                    onUpdateStatus();
                }

                @Override
                public void onMyError(int code, String message) {
                    dlg.dismiss();
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    car_status = code;
                    onUpdateStatus();
                }

                @Override
                public void onError(VolleyError error) {
                    dlg.dismiss();
                    // As in saveUser, a network failure records sys_type and shows no toast.
                    car_status = sys_type;
                    onUpdateStatus();
                }
            });
            mQueue.add(request);
        }
    }

    private final static String USER__STATUS_TYPE = "user";
    private final static String CAR__STATUS_TYPE = "car";

    /**
     * Runs after every response. Only a user status of 0 or 2 lets it go on; a car status of
     * no_type or 0 closes the screen, so both replies must have succeeded.
     */
    private void onUpdateStatus() {
        if (user_status == 0 || user_status == 2) {
            if (car_status == sys_type) {
                // As after a failed user save, the screen stays open for the user to save again.
            } else {
                // For example, user code 2 with no plate (no_type) finishes at once. User code 0
                // while the car status is still wait_type does nothing until the car reply
                // arrives, and a car code of 0 then finishes the screen.
                if (car_status == no_type || car_status == 0 ) {
                    finish();
                } else {
                    //不执行
                }
            }

        } else {
            //失败
        }
    }


    /**
     * Handles an UploadPic result. The type selects one of four tags, the picture is loaded from
     * Const.url_download plus its ID into the matching ImageView, and that same address goes into
     * the temp field the saves send. A type matching none of the tags is ignored.
     */
    public void onEvent(UploadPic pic) {
        if (pic.getType().equals("card_front")) {
            Toast.makeText(mContext, pic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(mContext).load(Const.url_download + pic.getID()).into(cardFrontImage);
            temp_card_front = Const.url_download + pic.getID();

        } else if (pic.getType().equals("card_back")) {
            Toast.makeText(mContext, pic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(mContext).load(Const.url_download + pic.getID()).into(cardBackImage);
            temp_card_back = Const.url_download + pic.getID();

        } else if (pic.getType().equals("car_front")) {
            Toast.makeText(mContext, pic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(mContext).load(Const.url_download + pic.getID()).into(carFrontImage);
            temp_car_front = Const.url_download + pic.getID();

        } else if (pic.getType().equals("car_back")) {
            Toast.makeText(mContext, pic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(mContext).load(Const.url_download + pic.getID()).into(carBackImage);
            temp_car_back = Const.url_download + pic.getID();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the queue created in onCreate, after the superclass teardown.
        RequestQueueBuilder.release(mQueue);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing Back exits the app instead of only closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            AppExit();
        // Returns false for every key, Back included, once AppExit has been called for it.
        return false;
    }
}
