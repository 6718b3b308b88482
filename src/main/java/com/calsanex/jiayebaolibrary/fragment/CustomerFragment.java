package com.calsanex.jiayebaolibrary.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsanex.jiayebaolibrary.R;

/**
 * Customer service: shows the hotline and opens the dialer with it.
 */
public class CustomerFragment extends BaseFragment {

    TextView phone;

    public CustomerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer, container, false);
        getActivity().setTitle("客服中心");
        phone = (TextView) view.findViewById(R.id.customer_phone);
        view.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is the text the view shows at click time, put raw into a tel: Uri.
                intent.setData(Uri.parse("tel:" + phone.getText().toString()));
                // Throws ActivityNotFoundException on a device with no app that handles
                // ACTION_DIAL.
                startActivity(intent);
            }
        });
        return view;
    }
}
