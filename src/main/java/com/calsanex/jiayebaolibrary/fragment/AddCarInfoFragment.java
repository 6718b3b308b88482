/*
 * Collects a vehicle's plate number, four spinner choices (pinpai, xilie, qudong, pro), an owner
 * radio choice and two photos, then sends them to the server in one CarInfoAddRequest. Spinner
 * listeners keep the chosen labels in string fields, and a pinpai choice swaps the list shown by
 * xilie. Each photo view opens OperationActivity to pick and upload an image. The result comes
 * back through onEvent as an UploadPic, whose type tag decides which view and URL field to fill.
 * saveCarInfo checks the plate, builds the photo string, shows a blocking progress dialog and
 * queues the request; its callbacks close the dialog and set the activity result.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.adapter.MySpinnerAdapter;
import com.calsanex.jiayebaolibrary.event.UploadPic;
import com.calsanex.jiayebaolibrary.net.CarInfoAddRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

public class AddCarInfoFragment extends BaseFragment {
    private static final String USER__STATUS_TYPE = "user";
    private static final String CAR__STATUS_TYPE = "car";
    /**
     * Request queue that lives from onCreate to onDestroy, so it outlasts any single view; every
     * save request goes through it.
     */
    RequestQueue mQueue;
    EditText car_number;
    Spinner pinpai;
    Spinner xilie;
    Spinner qudong;
    Spinner pro;
    RadioGroup is_personal;
    RadioButton radio_1;
    RadioButton radio_2;
    ImageView car_front_view;

    ImageView car_back_view;
    Button save_btn;
    ProgressDialog dlg;
    /**
     * Labels of the current spinner items, written by the listeners set in onCreateView; each
     * stays null until its spinner reports a selection.
     */
    String pinpai_str;
    String xilie_str;
    String qudong_str;
    String pro_str;
    int no_type = -123;
    int sys_type = -999;
    int user_status = -123;
    int car_status = -123;

    /**
     * One xilie array per entry of R.array.pinpai, looked up by the pinpai position: position 0
     * loads R.array.xilie, position 1 loads R.array.xilie_0, and position 45 loads
     * R.array.xilie_44. The order must follow R.array.pinpai, and that array may hold at most
     * these 46 entries, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    int[] xilies_s = new int[]{R.array.xilie,
            R.array.xilie_0,
            R.array.xilie_1,
            R.array.xilie_2,
            R.array.xilie_3,
            R.array.xilie_4,
            R.array.xilie_5,
            R.array.xilie_6,
            R.array.xilie_7,
            R.array.xilie_8,
            R.array.xilie_9,
            R.array.xilie_10,
            R.array.xilie_11,
            R.array.xilie_12,
            R.array.xilie_13,
            R.array.xilie_14,
            R.array.xilie_15,
            R.array.xilie_16,
            R.array.xilie_17,
            R.array.xilie_18,
            R.array.xilie_19,
            R.array.xilie_20,
            R.array.xilie_21,
            R.array.xilie_22,
            R.array.xilie_23,
            R.array.xilie_24,
            R.array.xilie_25,
            R.array.xilie_26,
            R.array.xilie_27,
            R.array.xilie_28,
            R.array.xilie_29,
            R.array.xilie_30,
            R.array.xilie_31,
            R.array.xilie_32,
            R.array.xilie_33,
            R.array.xilie_34,
            R.array.xilie_35,
            R.array.xilie_36,
            R.array.xilie_37,
            R.array.xilie_38,
            R.array.xilie_39,
            R.array.xilie_40,
            R.array.xilie_41,
            R.array.xilie_42,
            R.array.xilie_43,
            R.array.xilie_44};

    /**
     * Download URLs of the uploaded front and back photos, set by onEvent; each stays null until
     * an upload with its tag arrives.
     */
    String temp_car_front = null;
    String temp_car_back = null;
    /**
     * Set to 1 or 0 by saveCarInfo from the radio group; stays -1 if neither radio button is
     * checked when saving.
     */
    int is_personal_int = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue= RequestQueueBuilder.newRequestQueue(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueueBuilder.release(mQueue);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_car_info, container, false);
        initView(view);
        getActivity().setTitle("添加车辆");
        // Keeps the soft keyboard hidden when the window first shows.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        String[] mStringArray = getResources().getStringArray(R.array.pinpai);

        MySpinnerAdapter adapter = new MySpinnerAdapter(getContext(), mStringArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pinpai.setAdapter(adapter);
        // A pinpai choice records its label and gives xilie a fresh adapter built from the
        // matching xilies_s entry, so the xilie list always belongs to the current pinpai.
        pinpai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pinpai_str = pinpai.getSelectedItem().toString();
                String[] mStringArray = getResources().getStringArray(xilies_s[position]);
                MySpinnerAdapter adapter = new MySpinnerAdapter(getContext(), mStringArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                xilie.setAdapter(adapter);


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
        String[] mStringArray2 = getResources().getStringArray(R.array.qudong_xingshi);

        MySpinnerAdapter adapter2 = new MySpinnerAdapter(getContext(), mStringArray2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qudong.setAdapter(adapter2);
        qudong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                qudong_str = qudong.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The pro choice is later put in front of the typed plate text in saveCarInfo.
        String[] mStringArray3 = getResources().getStringArray(R.array.pro_car_number);

        MySpinnerAdapter adapter3 = new MySpinnerAdapter(getContext(), mStringArray3);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pro.setAdapter(adapter3);
        pro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pro_str = pro.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    private void initView(View view) {
        car_number = (EditText) view.findViewById(R.id.car_number);
        pinpai = (Spinner) view.findViewById(R.id.pinpai);
        xilie = (Spinner) view.findViewById(R.id.xilie);
        qudong = (Spinner) view.findViewById(R.id.qudong);
        pro = (Spinner) view.findViewById(R.id.pro);
        is_personal = (RadioGroup) view.findViewById(R.id.is_personal);
        radio_1 = (RadioButton) view.findViewById(R.id.radio_1);
        radio_2 = (RadioButton) view.findViewById(R.id.radio_2);
        car_front_view = (ImageView) view.findViewById(R.id.car_front);
        car_back_view = (ImageView) view.findViewById(R.id.car_back);
        save_btn = (Button) view.findViewById(R.id.save_btn);

        car_front_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCarFront();
            }
        });
        car_back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCarBack();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCarInfo();
            }
        });
    }

    /**
     * Opens OperationActivity hosting LocalImageChooseFragment, named by its class. "param1" is
     * the tag that comes back as UploadPic.getType(); it must equal the "car_front" string checked
     * in onEvent, or the upload is ignored. "param2" is passed as it stands.
     */
    public void onClickCarFront() {
        Intent i = new Intent(getContext(), OperationActivity.class);
        i.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle b = new Bundle();
        b.putString("param1", "car_front");
        b.putString("param2", "Rectangle");
        i.putExtra("operation_params", b);
        startActivity(i);
    }

    /**
     * Same as onClickCarFront, but tagged "car_back" so the uploaded photo lands in car_back_view and
     * temp_car_back.
     */
    public void onClickCarBack() {
        Intent i = new Intent(getContext(), OperationActivity.class);
        i.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle b = new Bundle();
        b.putString("param1", "car_back");
        b.putString("param2", "Rectangle");
        i.putExtra("operation_params", b);
        startActivity(i);
    }

    /**
     * Checks the plate, then queues one CarInfoAddRequest while a non-cancelable progress dialog
     * covers the screen until one of the three callbacks dismisses it.
     */
    public void saveCarInfo() {


        // Only the plate is required: an empty or all-space entry shows a toast and sends nothing,
        // while spinner labels and photos may still be unset.
        if (Strings.isNullOrEmpty(car_number.getText().toString().trim())) {
            Toast.makeText(getContext(), "请输入车牌号", Toast.LENGTH_LONG).show();
            return;
        }

        //判断是否个人或者公司
        if (radio_1.getId() == is_personal.getCheckedRadioButtonId()) {
            is_personal_int = 1;
        } else if (radio_2.getId() == is_personal.getCheckedRadioButtonId()) {
            is_personal_int = 0;
        }

        // Example: a front URL F with no back upload gives "F\r\n\r\n"; with neither photo the
        // string stays empty.
        StringBuilder stringBuilder = new StringBuilder();
        // If only one photo is set, the other is left empty. The server always receives front
        // then back, each followed by CRLF.
        if (!Strings.isNullOrEmpty(temp_car_front) || !Strings.isNullOrEmpty(temp_car_back)) {
            stringBuilder.append(Strings.nullToEmpty(temp_car_front)).append("\r\n").append(Strings.nullToEmpty(temp_car_back)).append("\r\n");
        }

        // The dialog is created once and reused on later saves.
        if (dlg == null) {
            dlg = new ProgressDialog(getContext());
        }
        dlg.setIndeterminate(true);
        dlg.setMessage("正在保存信息...");
        dlg.setCancelable(false);
        dlg.show();
        // The plate sent is pro_str joined to the trimmed, upper-cased entry; pro_str "P" with
        // typed " ab123 " gives "PAB123".
        CarInfoAddRequest carInfoAddRequest = new CarInfoAddRequest(getContext(), PreferenceUtil.getUserId(getContext()), pro_str + car_number.getText().toString().trim().toUpperCase(), is_personal_int, pinpai_str, xilie_str, qudong_str, stringBuilder.toString(), new CarInfoAddRequest.Response(getContext()) {
            @Override
            public void onResponse(int code, String msg) {
                // Success shows the server message and finishes the activity with RESULT_OK, which
                // the activity that started it receives.
                dlg.dismiss();
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onMyError(int code, String message) {
                // A server refusal shows its message in a dialog but keeps this screen open, so
                // the user can correct the input and save again; if the user backs out instead,
                // the result is RESULT_CANCELED.
                dlg.dismiss();
                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(message).setPositiveButton("确认", null).show();
                getActivity().setResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure only closes the dialog, shows no message and leaves the screen
                // open.
                dlg.dismiss();
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
        });

        mQueue.add(carInfoAddRequest);
    }


    /**
     * Handles an UploadPic whose type is the param1 tag sent by onClickCarFront or onClickCarBack;
     * any other type is ignored. The matching view shows the image at Const.url_download followed
     * by the returned ID, and the same URL is stored for saveCarInfo, so an ID of 42 gives
     * url_download + "42" in both. A later upload with the same tag replaces the earlier URL.
     */
    public void onEvent(UploadPic uploadPic) {
        if (uploadPic.getType().equals("car_front")) {
            Toast.makeText(getContext(), uploadPic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(getContext()).load(Const.url_download + uploadPic.getID()).into(car_front_view);
            temp_car_front = Const.url_download + uploadPic.getID();
        } else if (uploadPic.getType().equals("car_back")) {
            Toast.makeText(getContext(), uploadPic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(getContext()).load(Const.url_download + uploadPic.getID()).into(car_back_view);
            temp_car_back = Const.url_download + uploadPic.getID();
        }
    }
}
