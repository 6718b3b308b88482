/*
 * Attaches a click listener to the submit_feed view that calls the fragment's onClickSubmit, and
 * keeps that view in the unbinder so the listener can be removed later. The listener is a
 * DebouncingOnClickListener, which drops repeated clicks that arrive in quick succession.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class FeedBackFragment$$ViewBinder<T extends FeedBackFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView makes binding fail if the layout lacks submit_feed.
    view = finder.findRequiredView(source, R.id.submit_feed, "method 'onClickSubmit'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSubmit();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FeedBackFragment> implements Unbinder {
    private T target;
    /**
     * Kept only so unbind can detach the click listener.
     */
    View submitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Once bindings are cleared, calling unbind again throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Removing the listener stops clicks from reaching the fragment after unbinding.
      submitView.setOnClickListener(null);
    }
  }
}
