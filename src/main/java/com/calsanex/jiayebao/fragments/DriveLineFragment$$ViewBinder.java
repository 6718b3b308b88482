/*
 * Binds a DriveLineFragment's map view, route text and location button from a layout source, and
 * wires the button's clicks to onClickMyLocation through a debouncing listener. bind returns an
 * InnerUnbinder that keeps the button view, so unbind can detach the listener and null the three
 * fields.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.baidu.mapapi.map.MapView;
import com.calsanex.jiayebao.R;

public class DriveLineFragment$$ViewBinder<T extends com.calsanex.jiayebao.fragments.DriveLineFragment>
        implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so the layout
    // must contain all three views.
    view = finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map_view, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = finder.castView(view, R.id.line, "field 'line'");
    view = finder.findRequiredView(source, R.id.my_location, "field 'myLocation' and method 'onClickMyLocation'");
    target.myLocation = finder.castView(view, R.id.my_location, "field 'myLocation'");
    // Kept on the unbinder because unbind gets no view source and still has to clear this click
    // listener.
    unbinder.myLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMyLocation(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.calsanex.jiayebao.fragments.DriveLineFragment> implements Unbinder {
    private T target;

    View myLocationView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call throws instead of touching a target that was already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mapView = null;
      target.line = null;
      myLocationView.setOnClickListener(null);
      target.myLocation = null;
    }
  }
}
