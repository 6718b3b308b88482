/*
 * Shows a dialog with a message line and a text field, and hands the field's text to getResult
 * when the sure button is tapped. getResult does nothing here, so an overriding subclass supplies
 * the handling. The dialog does not close itself after the tap.
 */
package com.calsanex.jiayebaolibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;

public class EditTextViewDialog extends Dialog {
	Context mContext;
	private String hint;
	private String msg_text;
	Button sureBtn;
	EditText name;
	TextView msg;

	public EditTextViewDialog(Context context, String hint, String msg) {
		super(context);
		mContext = context;
		this.hint = hint;
		this.msg_text = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_textview);
		initViews();
	}

	private void initViews() {
		msg = (TextView) findViewById(R.id.msg);
		msg.setText(msg_text);
		name = (EditText) findViewById(R.id.name);
		// A null or empty hint leaves the layout's own hint in place.
		if (!Strings.isNullOrEmpty(hint)) {
			name.setHint(hint);
		}
		sureBtn = (Button) findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getResult(name.getText().toString());
			}
		});
	}

	protected void getResult(String string) {

	}
}
