/*
 * Lets RadioButtons placed anywhere inside this LinearLayout, including nested layouts, act as one
 * exclusive group. When inflation finishes, bindRadioButtons walks the whole child tree depth
 * first. It records the id of any button already checked and gives every RadioButton the same
 * shared listener. That listener unchecks the previous button, found by id, then stores the new id
 * and reports it to the group listener. mCheckedId is the only shared state and stays View.NO_ID
 * until some button is checked. Only buttons present when inflation finishes are bound.
 */
package com.calsanex.jiayebaolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in nested layouts (e.g. rows of a grid). Checking one
 * button unchecks the one checked before and reports the new id.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the previous button fires this same listener with isChecked false;
            // returning here keeps that unchecking from being stored or reported.
            if (!isChecked) {
                return;
            }
            // Skips the uncheck when nothing was checked yet or the same button is checked again;
            // findViewById searches all descendants, so nested buttons are found.
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                ((RadioButton) findViewById(mCheckedId)).setChecked(false);
            }
            mCheckedId = buttonView.getId();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, mCheckedId);
            }
        }
    };

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children exist, so the recursive walk sees every button declared in
        // the layout.
        bindRadioButtons(this);
    }

    private void bindRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                if (((RadioButton) child).isChecked()) {
                    // If several buttons are checked in XML, the last one in traversal order ends
                    // up in mCheckedId.
                    mCheckedId = child.getId();
                }
                ((RadioButton) child).setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        // View.NO_ID when no button has been checked.
        return mCheckedId;
    }
}
