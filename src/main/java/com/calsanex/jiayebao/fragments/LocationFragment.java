/*
 * Shows six nearby-place categories. A tap opens OperationActivity hosting NearByFindFragment,
 * with that category's Chinese keyword passed as a parameter. onCreateView inflates and binds the
 * layout so the generated binder sends every button click to onClick.
 */
package com.calsanex.jiayebao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;

/**
 * 周边
 */
public class LocationFragment extends BaseFragment {
    double latitude;
    double longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_location, container, false);
        // Binding must follow inflation, because it resolves the six button ids inside rootView.
        // The returned Unbinder is not kept here.
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @OnClick({R.id.poi_fandian, R.id.poi_zhusu, R.id.poi_yinhang, R.id.poi_lvyou, R.id.poi_qixiu, R.id.poi_qipei})
    public void onClick(View view) {
        Intent it = new Intent(getContext(), OperationActivity.class);
        it.putExtra("operation_name", NearByFindFragment.class.getName());
        Bundle param = new Bundle();
        // Each button id maps to one keyword stored as "param1"; for example, tapping poi_yinhang
        // sends "银行". An unmatched id leaves the Bundle empty but still starts the activity.
        switch (view.getId()) {
            case R.id.poi_fandian:
                param.putString("param1", "美食");
                break;
            case R.id.poi_zhusu:
                param.putString("param1", "住宿");
                break;
            case R.id.poi_yinhang:
                param.putString("param1", "银行");
                break;
            case R.id.poi_lvyou:
                param.putString("param1", "景点");
                break;
            case R.id.poi_qixiu:
                param.putString("param1", "汽修");
                break;
            case R.id.poi_qipei:
                param.putString("param1", "汽配");
                break;
            default:
                break;
        }
        // The keyword goes in as a nested Bundle under "operation_params", next to the fragment
        // class name under "operation_name", not as flat extras.
        it.putExtra("operation_params", param);
        startActivity(it);
    }
}
