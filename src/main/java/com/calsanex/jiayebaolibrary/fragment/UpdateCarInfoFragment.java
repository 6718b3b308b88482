/*
 * Lets the user edit a saved vehicle record, passed in as a serialized CarInfoMessage argument,
 * and send the changes to the server. onCreateView fills four spinners from string arrays and ties
 * each one's selection listener to a string field. initMsg then copies the record into the plate
 * box, spinners, radio group and the two photo slots. Tapping a photo opens an image chooser
 * inside OperationActivity, and onEvent takes the resulting UploadPic to replace that slot's URL.
 * saveCarInfo reads all this state into a CarInfoUpdateRequest on a Volley queue that is created
 * in onCreate and released in onDestroy.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.adapter.MySpinnerAdapter;
import com.calsanex.jiayebaolibrary.event.UploadPic;
import com.calsanex.jiayebaolibrary.model.CarInfoMessage;
import com.calsanex.jiayebaolibrary.net.CarInfoUpdateRequest;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

/**
 * 修改车辆信息
 */
public class UpdateCarInfoFragment extends BaseFragment {

    /**
     * Every save request goes through this queue, which lives from onCreate to onDestroy.
     */
    RequestQueue mQueue;

    /**
     * Bundle key for the CarInfoMessage read in onCreate.
     */
    public static final String ARG_PARAM1 = "param1";

    /**
     * Created on the first save and reused on later saves, so repeated saves do not stack dialogs.
     */
    ProgressDialog dlg;

    EditText car_number;
    Spinner pinpai, xilie, qudong, pro;
    RadioGroup is_personal;
    RadioButton radio_1, radio_2;
    ImageView car_front_view, car_back_view;
    Button save_btn;

    /**
     * Texts of the province, brand, series and drive spinners, set by their selection listeners
     * and sent as they are in the update. Each stays null until its spinner reports a selection.
     */
    String pinpai_str, xilie_str, qudong_str, pro_str;

    /**
     * Series arrays indexed by brand spinner position: position 0 uses R.array.xilie and position
     * n uses R.array.xilie_(n-1). R.array.pinpai must have no more than these 46 entries, so that
     * every brand position has a series list.
     */
    int[] xilies_s = {
            R.array.xilie,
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
            R.array.xilie_44
    };

    /**
     * Front and back photo URLs, seeded from the record in initMsg and replaced in onEvent after
     * an upload. saveCarInfo joins them into car_photos.
     */
    String temp_car_front = null;
    String temp_car_back = null;
    /**
     * 1 for radio_1, 0 for radio_2. It keeps its last value, -1 at first, when no radio is checked
     * at save time.
     */
    int is_personal_int = -1;

    /**
     * Replaced by the argument in onCreate. Its id identifies the record in the update, and its
     * fields seed the form.
     */
    CarInfoMessage car_info = new CarInfoMessage();

    public UpdateCarInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            car_info = (CarInfoMessage) getArguments().getSerializable(ARG_PARAM1);
        }

        // Matched by the release in onDestroy.
        mQueue = RequestQueueBuilder.newRequestQueue(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueueBuilder.release(mQueue);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_car_info, container, false);
        initView(view);

        getActivity().setTitle("修改车辆");
        // Keeps the soft keyboard closed when the screen opens, even though the plate box is
        // editable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        String[] mStringArray = getResources().getStringArray(R.array.pinpai);
        final MySpinnerAdapter pinpai_adapter = new MySpinnerAdapter(getContext(), mStringArray);
        pinpai_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pinpai.setAdapter(pinpai_adapter);
        pinpai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A brand change stores the brand text and installs a fresh series adapter for
                // that brand. This drops any series chosen for the previous brand.
                pinpai_str = pinpai.getSelectedItem().toString();
                String[] mStringArray = getResources().getStringArray(xilies_s[position]);
                MySpinnerAdapter xilieAdapter = new MySpinnerAdapter(getContext(), mStringArray);
                xilieAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                xilie.setAdapter(xilieAdapter);
                // On the first brand callback, the series list for the record's brand is in place,
                // so the saved model is selected in it. The flag then clears, so later brand
                // changes by the user leave the series at the new list's default.
                if (isInitMobel) {
                    // Set directly so the saved model is still sent if it is not in the list,
                    // because setItemSelected then selects nothing.
                    xilie_str = car_info.getCar_model();
                    setItemSelected(xilie, car_info.getCar_model());
                    isInitMobel = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        xilie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires both for user picks and for the restore above, keeping xilie_str in step
                // with the visible series.
                xilie_str = xilie.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String[] mStringArray2 = getResources().getStringArray(R.array.qudong_xingshi);
        final MySpinnerAdapter qudong_adapter = new MySpinnerAdapter(getContext(), mStringArray2);
        qudong_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qudong.setAdapter(qudong_adapter);
        qudong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                qudong_str = qudong.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String[] mStringArray3 = getResources().getStringArray(R.array.pro_car_number);
        final MySpinnerAdapter pro_adapter = new MySpinnerAdapter(getContext(), mStringArray3);
        pro_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pro.setAdapter(pro_adapter);
        pro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pro_str = pro.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Must run after every setAdapter call, because setItemSelected searches the spinner's
        // current adapter.
        initMsg();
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

        // Each photo tap opens the chooser. The chosen image comes back through onEvent, not
        // through an activity result.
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
     * 初始化数据
     */
    private void initMsg() {
        // The first character of the stored plate belongs to the province spinner, and the rest
        // goes in the text box. For example, a 7-character plate shows its last 6 characters with
        // the cursor at the end. The stored plate must be at least one character long, or
        // substring(1) throws.
        car_number.setText(car_info.getCar_number().substring(1));
        car_number.setSelection(car_info.getCar_number().substring(1).length());

        // The province prefix is matched by text against the pro_car_number entries.
        setItemSelected(pro, car_info.getCar_number().substring(0, 1));
        setItemSelected(pinpai, car_info.getCar_brand());
        setItemSelected(qudong, car_info.getCar_type());

        // Values other than 1 or 0 leave both radios unchecked.
        if (car_info.getIs_personal() == 1) {
            radio_1.setChecked(true);
        } else if (car_info.getIs_personal() == 0) {
            radio_2.setChecked(true);
        }

        // car_photos holds CRLF-separated URLs, front first, in the format saveCarInfo writes.
        // split drops trailing empty strings. So "f\r\n\r\n" gives only ["f"] and leaves the back
        // null, while "\r\nb\r\n" gives ["", "b"].
        String[] old_pics = car_info.getCar_photos().split("\r\n");
        if (old_pics.length >= 1) {
            temp_car_front = old_pics[0];
            Glide.with(getActivity()).load(old_pics[0]).into(car_front_view);
        }
        if (old_pics.length > 1) {
            temp_car_back = old_pics[1];
            Glide.with(getActivity()).load(old_pics[1]).into(car_back_view);
        }
    }

    /**
     * 点击车前方
     */
    public void onClickCarFront() {
        // Starts OperationActivity hosting LocalImageChooseFragment. param1 tags the slot, and
        // onEvent later sees the same tag as the UploadPic type. param2 asks for a rectangular
        // image.
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("param1", "car_front");
        bundle.putString("param2", "Rectangle");
        intent.putExtra("operation_params", bundle);
        startActivity(intent);
    }

    /**
     * Same chooser launch as the front photo, tagged for the back slot.
     */
    public void onClickCarBack() {
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("param1", "car_back");
        bundle.putString("param2", "Rectangle");
        intent.putExtra("operation_params", bundle);
        startActivity(intent);
    }

    /**
     * 保存车辆信息
     */
    public void saveCarInfo() {
        // An empty or blank plate stops the save with a toast. No other field is checked here.
        if (Strings.isNullOrEmpty(car_number.getText().toString().trim())) {
            Toast.makeText(getContext(), "请输入车牌号", Toast.LENGTH_LONG).show();
        } else {

            if (radio_1.getId() == is_personal.getCheckedRadioButtonId()) {
                is_personal_int = 1;
            } else if (radio_2.getId() == is_personal.getCheckedRadioButtonId()) {
                is_personal_int = 0;
            }

            // If both photos are empty the string stays empty. Otherwise both are written, each
            // followed by CRLF, so a missing side is left empty.
            StringBuilder sb = new StringBuilder();
            // For example, front "u1" with back null gives "u1\r\n\r\n", which initMsg reads back
            // as front only.
            if (!(Strings.isNullOrEmpty(temp_car_front) && Strings.isNullOrEmpty(temp_car_back))) {
                sb.append(Strings.nullToEmpty(temp_car_front)).append("\r\n").append(Strings.nullToEmpty(temp_car_back)).append("\r\n");
            }

            if (dlg == null) {
                dlg = new ProgressDialog(getContext());
            }
            dlg.setIndeterminate(true);
            dlg.setMessage("正在保存信息...");
            // Not cancelable, so the form stays blocked until one of the three callbacks dismisses
            // the dialog.
            dlg.setCancelable(false);
            dlg.show();

            Log.i("11111","------保存的系列------------"+xilie_str);

            // The plate sent is the province text plus the trimmed, upper-cased box text. For
            // example, province "X" and box " ab12c " give "XAB12C".
            CarInfoUpdateRequest request = new CarInfoUpdateRequest(getContext(), PreferenceUtil.getUserId(getContext()), car_info.getId(), pro_str + car_number.getText().toString().trim().toUpperCase(),
                    is_personal_int, pinpai_str, xilie_str, qudong_str, sb.toString(),
                    new CarInfoUpdateRequest.Response(getContext()) {
                        @Override
                        public void onResponse(int error, String message) {
                            // On success, shows the server message, reports RESULT_OK to the
                            // calling activity and closes the screen.
                            dlg.dismiss();
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            getActivity().setResult(getActivity().RESULT_OK);
                            getActivity().finish();
                        }

                        @Override
                        public void onMyError(int code, String message) {
                            // A server-reported error is shown in a dialog. The screen stays open
                            // for another try, with RESULT_CANCELED as the pending result.
                            dlg.dismiss();
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("提示")
                                    .setMessage(message)
                                    .setPositiveButton("确认", null)
                                    .show();
                            getActivity().setResult(getActivity().RESULT_CANCELED);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A network failure only closes the progress dialog and sets
                            // RESULT_CANCELED. No message is shown.
                            dlg.dismiss();
                            getActivity().setResult(getActivity().RESULT_CANCELED);
                        }
                    });
            mQueue.add(request);
        }
    }

    /**
     * Handles an uploaded photo whose type matches the param1 tag given to the chooser. The image
     * is shown from Const.url_download plus its id, and that URL is stored for the next save. Any
     * other type is ignored.
     */
    public void onEvent(UploadPic pic) {
        if (pic.getType().equals("car_front")) {
            Toast.makeText(getContext(), pic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(getContext()).load(Const.url_download + pic.getID()).into(car_front_view);
            temp_car_front = Const.url_download + pic.getID();
        } else if (pic.getType().equals("car_back")) {
            Toast.makeText(getContext(), pic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(getContext()).load(Const.url_download + pic.getID()).into(car_back_view);
            temp_car_back = Const.url_download + pic.getID();
        }
    }

    /**
     * 给Spinner选中
     *
     * @param spp   目标Spinner
     * @param value 要选中的值
     */
    private void setItemSelected(Spinner spp, String value) {
        // Selects the first adapter item whose toString equals value, and does nothing if none
        // matches. value must not be null, because value.equals is called on it.
        SpinnerAdapter apsAdapter = spp.getAdapter();
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i).toString())) {
                spp.setSelection(i, true);// 选中匹配项
                break;
            }
        }
    }

    /**
     * True until the first brand callback has restored the record's series.
     */
    boolean isInitMobel = true;
}
