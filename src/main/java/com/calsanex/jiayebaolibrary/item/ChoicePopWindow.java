package com.calsanex.jiayebaolibrary.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calsanex.jiayebaolibrary.R;

/**
 * A full-screen popup of choices (the views with the given ids in its layout). It closes itself on
 * a choice, then passes the clicked view to the caller's listener, and on a touch outside its panel.
 */
class ChoicePopWindow extends PopupWindow {
    private View view;

    ChoicePopWindow(Context mContext, int layout, final View.OnClickListener itemsOnClick, int... choices) {
        view = LayoutInflater.from(mContext).inflate(layout, null);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so a listener that opens another screen or popup
                // does not find this one still showing.
                dismiss();
                itemsOnClick.onClick(v);
            }
        };
        for (int id : choices) {
            view.findViewById(id).setOnClickListener(onClick);
        }
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View panel = view.findViewById(R.id.pop_layout);
                int y = (int) event.getY();
                // Only a release above the panel's top closes the popup; touches on or below it
                // are consumed without effect.
                if (event.getAction() == MotionEvent.ACTION_UP && y < panel.getTop()) {
                    dismiss();
                }
                // Consuming every touch keeps it from reaching anything under the full-screen
                // popup.
                return true;
            }
        });
        this.setContentView(view);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key events, and back then dismisses it.
        this.setFocusable(true);
    }
}
