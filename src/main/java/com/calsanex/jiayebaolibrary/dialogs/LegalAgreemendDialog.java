/*
 * Shows a legal agreement page in a WebView, with agree and disagree buttons gated by a checkbox.
 * It reports the choice by posting AgreeLegal on the default EventBus: true on agree or when the
 * countdown runs out, false on disagree. Checking the box starts a one-second Runnable loop on the
 * Handler that counts seconds down and relabels the agree button. The loop, the checkbox listener,
 * onClick and onStop share seconds and the pending callback.
 */
package com.calsanex.jiayebaolibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.event.AgreeLegal;

import de.greenrobot.event.EventBus;

public class LegalAgreemendDialog extends Dialog implements android.view.View.OnClickListener {

	Button agreeBtn;
	Button disagreeBtn;
	CheckBox agreeCheckBox;
	WebView mWebView;
	Context mContext;
	/**
	 * Starts at 20 and is never reset. The first checked tick shows 19, and the twentieth reaches
	 * 0, which dismisses the dialog and posts agreement on its own.
	 */
	int seconds=20;
	Handler mHandler;
	Runnable run;

	public LegalAgreemendDialog(Context context) {
		super(context);
		mContext = context;
		mHandler = new Handler();
		// Only the checkbox listener set up in init posts this Runnable, so agreeBtn is already
		// assigned by onCreate before the first tick reads it.
		run = new Runnable() {
			@Override
			public void run() {
				seconds--;
				if(seconds>0) {
					agreeBtn.setText("同意（"+seconds+"s)");
					mHandler.postDelayed(run, 1000);
				} else {
					dismiss();
					mHandler.removeCallbacks(run);
					EventBus.getDefault().post(new AgreeLegal(true));
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_legal_agreement);
		init();
	}

	private void init() {
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_select);
		agreeBtn = (Button) findViewById(R.id.agree_btn);
		disagreeBtn = (Button) findViewById(R.id.disagree_btn);
		mWebView = (WebView) findViewById(R.id.webview);

		agreeBtn.setOnClickListener(this);
		disagreeBtn.setOnClickListener(this);
		// Buttons are enabled only while the box is checked; unchecking stops the countdown but
		// keeps seconds, so rechecking resumes from that value.
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					agreeBtn.setEnabled(true);
					disagreeBtn.setEnabled(true);
					mHandler.postDelayed(run, 1000);
				} else {
					agreeBtn.setEnabled(false);
					disagreeBtn.setEnabled(false);
					mHandler.removeCallbacks(run);
					agreeBtn.setText("同意");
				}
			}
		});

		mWebView.loadUrl("https://www.legal-host.example/app/law.html");
	}

	/**
	 * Runs on every dismissal, also by the back key or an outside tap: the countdown stops, so it
	 * cannot post an agreement the user never gave.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeCallbacks(run);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.agree_btn) {
			dismiss();
			mHandler.removeCallbacks(run);
			EventBus.getDefault().post(new AgreeLegal(true));
		}
		if (v.getId() == R.id.disagree_btn) {
			dismiss();
			mHandler.removeCallbacks(run);
			EventBus.getDefault().post(new AgreeLegal(false));
		}
	}

}
