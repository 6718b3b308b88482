/*
 * Wires six box views of the services fragment to click handlers: box1 goes to onClickCarManage,
 * box3 to onClickCarBuy, and box2, box4, box5 and box6 all go to the same onClick. Each view is
 * found by id as a required view, given a debouncing click listener, and stored in the
 * InnerUnbinder. Its unbind removes all six listeners once, and a second call throws
 * IllegalStateException. No view is written into a fragment field.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class ServicesFragment$$ViewBinder<T extends ServicesFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.box1, "method 'onClickCarManage'");
    unbinder.box1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCarManage();
      }
    });
    view = finder.findRequiredView(source, R.id.box3, "method 'onClickCarBuy'");
    unbinder.box3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCarBuy();
      }
    });
    // Four boxes share one handler that takes no view argument, so it cannot tell which of box2,
    // box4, box5 or box6 was clicked.
    view = finder.findRequiredView(source, R.id.box2, "method 'onClick'");
    unbinder.box2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.box4, "method 'onClick'");
    unbinder.box4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.box5, "method 'onClick'");
    unbinder.box5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.box6, "method 'onClick'");
    unbinder.box6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ServicesFragment> implements Unbinder {
    private T target;

    View box1View;
    View box3View;
    View box2View;
    View box4View;
    View box5View;
    View box6View;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is non-null from construction until the first unbind,
      // so this check turns a repeated unbind into an exception instead of a second pass over the
      // views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      box1View.setOnClickListener(null);
      box3View.setOnClickListener(null);
      box2View.setOnClickListener(null);
      box4View.setOnClickListener(null);
      box5View.setOnClickListener(null);
      box6View.setOnClickListener(null);
    }
  }
}
