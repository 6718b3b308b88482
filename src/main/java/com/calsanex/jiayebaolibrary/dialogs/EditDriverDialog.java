package com.calsanex.jiayebaolibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.adapter.MySpinnerAdapter;
import com.calsanex.jiayebaolibrary.model.Group;

import java.util.List;

/**
 * 编辑司机的备注姓名和分组
 */
public class EditDriverDialog extends Dialog {
	Context mContext;
	/**
	 * Positions in the spinner index this list on confirm, so it must not change while the dialog
	 * is open.
	 */
	List<Group> groups;
	String showVal;
	String groupName;
	Button sureBtn;
	EditText remarkName;
	Spinner groupSpinner;

	/**
	 * @param groups    the groups to choose from
	 * @param remark    prefilled remark name, may be null
	 * @param groupName name of the group chosen at first, may be null
	 */
	public EditDriverDialog(Context context, List<Group> groups, String remark, String groupName) {
		super(context);
		mContext = context;
		this.groups = groups;
		this.showVal = remark;
		this.groupName = groupName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_driver);
		initViews();
	}

	private void initViews() {
		remarkName = (EditText) this.findViewById(R.id.remark_name);
		// Null and empty both leave the field blank.
		if (!Strings.isNullOrEmpty(showVal)) {
			remarkName.setText(showVal);
			// Cursor at the end, so typing goes after the prefilled name.
			remarkName.setSelection(showVal.length());
		}
		String[] names = new String[groups.size()];
		// Index 0 is the fallback when no group has the given name.
		int selected = 0;
		for (int i = 0; i < groups.size(); i++) {
			names[i] = groups.get(i).getName();
			// Compared from the group's side, so a null groupName matches nothing and the first
			// group stays selected; with duplicate names the last match wins.
			if (names[i].equals(groupName)) {
				selected = i;
			}
		}
		groupSpinner = (Spinner) findViewById(R.id.group_spinner);
		MySpinnerAdapter adapter = new MySpinnerAdapter(mContext, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		groupSpinner.setAdapter(adapter);
		groupSpinner.setSelection(selected);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As in the group-name dialog, the text is passed untrimmed and the dialog stays
				// open; the override decides whether to dismiss.
				int position = groupSpinner.getSelectedItemPosition();
				// -1 (no item) when groups is empty; null then goes out as the group id.
				String groupId = position < 0 ? null : groups.get(position).getId();
				getResult(remarkName.getText().toString(), groupId);
			}
		});
	}

	/**
	 * Hook receiving the remark name and the chosen group's id on confirm.
	 */
	protected void getResult(String remark, String groupId) {
	}
}
