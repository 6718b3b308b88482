/*
 * Shows one edit field, prefilled with the given value, and passes its text to getResult when the
 * sure button is tapped. getResult is empty, so a subclass supplies the handling, and the dialog
 * never dismisses itself here.
 */
package com.calsanex.jiayebaolibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;

/**
 * 编辑分组名称
 * 
 */
public class EditeGroupNameDialog extends Dialog {
	Context mContext;
	String hintText;
	String showVal;
	Button sureBtn;
	EditText remarkName;

	public EditeGroupNameDialog(Context context, String hint, String show) {
		super(context);
		mContext = context;
		hintText = hint;
		showVal = show;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edite_group);
		initViews();
	}

	private void initViews() {
		remarkName = (EditText) this.findViewById(R.id.remark_name);
		if (!Strings.isNullOrEmpty(hintText)) {
			remarkName.setHint(hintText);
		}
		if (!Strings.isNullOrEmpty(showVal)) {
			remarkName.setText(showVal);
			// Puts the cursor after the last character so the user can append to the prefilled
			// value. The whole block is skipped for a null or empty value, leaving the layout's
			// text.
			remarkName.setSelection(showVal.length());
		}
		sureBtn = (Button) findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getResult(remarkName.getText().toString());
			}
		});
	}

	protected void getResult(String string) {
	}
}
