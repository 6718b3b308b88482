package com.calsanex.jiayebaolibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Carousel pager that keeps its touches from the parent, and holds the auto-scroll while a finger
 * is down: the runnable is taken off the handler on touch and posted again 3 s after release.
 */
public class DisallowParentTouchViewPager extends ViewPager {

    private Handler handler;
    private Runnable runnable;

    public DisallowParentTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startHandler(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Asked on every touch down, so parents such as the pull-to-refresh frame leave
                // the swipe to the pager.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Until startHandler is called, the handler is null and only the touch blocking
                // applies.
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handler != null) {
                    // Removed first, so repeated releases never leave more than one scroll
                    // pending.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 3000);
                }
                break;
        }
        // The event still reaches ViewPager, so paging itself is unaffected.
        return super.dispatchTouchEvent(ev);
    }
}
