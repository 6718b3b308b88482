package com.calsanex.jiayebaolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh frame that leaves a gesture alone once a child has asked its parents not to
 * intercept it (the carousel pager does so on touch down): such a gesture goes straight to the
 * children and never pulls the header.
 */
public class FixTouchEventPtrFrameLayout extends PtrClassicFrameLayout {

    private boolean disallowInterceptTouchEvent = false;

    public FixTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before passing it up, so dispatchTouchEvent can honour it for the rest of the
        // gesture.
        disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture clears the flag left by the previous one. The pager sets it again on
            // its own touch down.
            disallowInterceptTouchEvent = false;
        }
        if (disallowInterceptTouchEvent) {
            // Skips the pull-to-refresh handling and dispatches straight to the children.
            return dispatchTouchEventSupper(e);
        }
        return super.dispatchTouchEvent(e);
    }
}
