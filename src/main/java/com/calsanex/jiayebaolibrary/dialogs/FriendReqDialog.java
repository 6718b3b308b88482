/*
 * Asks a yes-or-no question with the given message and routes each button to its own empty hook,
 * getResultYes or getResultNo, for a subclass to override.
 */
package com.calsanex.jiayebaolibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;

/**
 * 申请成为好友提示框
 * 
 */
public class FriendReqDialog extends Dialog {

	Context mContext;
	String msg_text;
	Button yes;
	Button no;
	TextView msg;

	public FriendReqDialog(Context context, String msg) {
		super(context);
		mContext = context;
		msg_text = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_friend_req);

		msg = (TextView) findViewById(R.id.msg);
		// A null or empty message keeps whatever text the layout defines.
		if (!Strings.isNullOrEmpty(msg_text)) {
			msg.setText(msg_text);
		}
		yes = (Button) findViewById(R.id.yes);
		no = (Button) findViewById(R.id.no);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before either hook runs. Closing by the back key or an outside
				// tap calls neither hook in this class.
				dismiss();
				getResultYes();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				getResultNo();
			}
		});
	}

	protected void getResultNo() {
	}

	protected void getResultYes() {

	}
}
