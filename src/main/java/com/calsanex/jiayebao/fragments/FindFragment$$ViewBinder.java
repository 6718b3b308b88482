/*
 * Wires the find fragment's layout to it: bind looks up each required view by id from the source,
 * casts it into the matching field, and attaches click handlers for the location, search and
 * cancel buttons that forward to the fragment's methods. The returned unbinder keeps the three
 * clickable views so that unbind can detach their listeners and null every field; bind must run
 * first, and unbind may run only once.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.baidu.mapapi.map.MapView;
import com.calsanex.jiayebao.R;

public class FindFragment$$ViewBinder<T extends com.calsanex.jiayebao.fragments.FindFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent, and castView throws on a type mismatch; the
    // description string names the field or method in either message.
    view = finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map_view, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.my_location, "field 'myLocation' and method 'onClickMyLocation'");
    target.myLocation = finder.castView(view, R.id.my_location, "field 'myLocation'");
    // Kept on the unbinder because the target field is nulled on unbind while the listener still
    // has to be removed from this view.
    unbinder.myLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyLocation(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.map_serach_query, "field 'mapSerachQuery'");
    target.mapSerachQuery = finder.castView(view, R.id.map_serach_query, "field 'mapSerachQuery'");
    view = finder.findRequiredView(source, R.id.map_serach, "field 'mapSerach' and method 'onSearch'");
    target.mapSerach = finder.castView(view, R.id.map_serach, "field 'mapSerach'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.map_cancel, "field 'map_cancel' and method 'onCancel'");
    target.map_cancel = finder.castView(view, R.id.map_cancel, "field 'map_cancel'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind, plus the three views whose click listeners it removes.
   */
  protected static class InnerUnbinder<T extends com.calsanex.jiayebao.fragments.FindFragment> implements Unbinder {
    private T target;

    View myLocationView;

    View searchView;

    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mapView = null;
      myLocationView.setOnClickListener(null);
      target.myLocation = null;
      target.mapSerachQuery = null;
      searchView.setOnClickListener(null);
      target.mapSerach = null;
      cancelView.setOnClickListener(null);
      target.map_cancel = null;
    }
  }
}
