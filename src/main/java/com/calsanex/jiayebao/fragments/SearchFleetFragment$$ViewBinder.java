/*
 * Binds the search fragment's views by id: the search text field and the driver container are
 * looked up as required views and cast into the fragment's fields, and a click on the scan image
 * calls onClickScan through a debouncing listener. The returned InnerUnbinder keeps the scan view
 * so that unbind can later null both fields and detach that listener. Unbinding a second time
 * throws IllegalStateException, because target is cleared after the first call.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class SearchFleetFragment$$ViewBinder<T extends SearchFleetFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.search_txt, "field 'searchTxt'");
    target.searchTxt = finder.castView(view, R.id.search_txt, "field 'searchTxt'");
    view = finder.findRequiredView(source, R.id.driver_container, "field 'driverContainer'");
    target.driverContainer = finder.castView(view, R.id.driver_container, "field 'driverContainer'");
    view = finder.findRequiredView(source, R.id.scan_img, "method 'onClickScan'");
    // The fragment has no field for the scan view, so it is kept here for unbind to reach when
    // removing the click listener.
    unbinder.scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScan();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SearchFleetFragment> implements Unbinder {
    private T target;

    View scanView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.searchTxt = null;
      target.driverContainer = null;
      scanView.setOnClickListener(null);
    }
  }
}
