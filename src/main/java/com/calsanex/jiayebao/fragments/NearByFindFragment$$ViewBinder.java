/*
 * Connects a NearByFindFragment to its inflated layout. bind looks up each required view by id,
 * casts it into the matching fragment field, and wires the my-location button and the result-count
 * text to the fragment's click handlers through debouncing listeners. It returns an InnerUnbinder
 * that holds the two clicked views, so a later unbind can detach those listeners and null the same
 * fields.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.baidu.mapapi.map.MapView;
import com.calsanex.jiayebao.R;

// Generated code from Butter Knife. Do not modify!
public class NearByFindFragment$$ViewBinder<T extends NearByFindFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map_view, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.my_location, "field 'myLocation' and method 'onClickMyLocation'");
    target.myLocation = finder.castView(view, R.id.my_location, "field 'myLocation'");
    // Kept in the unbinder so unbind can remove the click listener from the very view it was set
    // on, without going through the fragment field it nulls.
    unbinder.myLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMyLocation(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.list_result, "field 'result_size' and method 'onClickShowResult'");
    target.result_size = finder.castView(view, R.id.list_result, "field 'result_size'");
    unbinder.listResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShowResult();
      }
    });
    view = finder.findRequiredView(source, R.id.resultLay, "field 'resultLay'");
    target.resultLay = finder.castView(view, R.id.resultLay, "field 'resultLay'");
    view = finder.findRequiredView(source, R.id.resultListLay, "field 'resultListLay'");
    target.resultListLay = finder.castView(view, R.id.resultListLay, "field 'resultListLay'");
    return unbinder;
  }

  /**
   * Overridable hook: a subclass can return its own InnerUnbinder to clear extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends NearByFindFragment> implements Unbinder {
    private T target;

    View myLocationView;

    View listResultView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Works only once: the first call clears the fields and drops the target, and any later call
     * finds target null and throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every field bind assigned and removes both click listeners, so the fragment no longer
     * reaches the released views.
     */
    protected void unbind(T target) {
      target.mapView = null;

      myLocationView.setOnClickListener(null);
      target.myLocation = null;

      listResultView.setOnClickListener(null);
      target.result_size = null;
      target.resultLay = null;
      target.resultListLay = null;
    }
  }
}
