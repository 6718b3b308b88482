/*
 * Connects a StationManageFragment to the views in its inflated layout and later disconnects them.
 * bind looks up each view by id and stores it on the fragment's fields. It also attaches click
 * listeners that forward to the fragment's search, cancel and sort handlers. The six clickable
 * views are kept on an InnerUnbinder, which bind returns. Calling that unbinder's unbind clears
 * the fragment's fields and removes the listeners, so the fragment no longer holds those views.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class StationManageFragment$$ViewBinder<T extends com.calsanex.jiayebao.fragments.StationManageFragment> implements ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so the layout must contain all these ids. The quoted text
   * names the field or method in the error raised when one is missing.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.map_serach_query, "field 'mapSerachQuery'");
    target.mapSerachQuery = finder.castView(view, R.id.map_serach_query, "field 'mapSerachQuery'");
    view = finder.findRequiredView(source, R.id.map_serach, "field 'mapSerach' and method 'onSearch'");
    target.mapSerach = finder.castView(view, R.id.map_serach, "field 'mapSerach'");
    // The view is kept on the unbinder so its listener can still be removed after target.mapSerach
    // has been set back to null.
    unbinder.mapSerachView = view;
    // DebouncingOnClickListener ignores a click that follows too closely on one it has just
    // handled, so a fast double tap runs onSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.map_cancel, "field 'map_cancel' and method 'onCancel'");
    target.map_cancel = finder.castView(view, R.id.map_cancel, "field 'map_cancel'");
    unbinder.mapCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.result_msg, "field 'result_msg'");
    target.result_msg = finder.castView(view, R.id.result_msg, "field 'result_msg'");
    view = finder.findRequiredView(source, R.id.juli, "field 'juli'");
    target.juli = finder.castView(view, R.id.juli, "field 'juli'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.score, "field 'score'");
    target.score = finder.castView(view, R.id.score, "field 'score'");
    view = finder.findRequiredView(source, R.id.level, "field 'level'");
    target.level = finder.castView(view, R.id.level, "field 'level'");
    // The four Lay views are looked up only for their click handlers. The fragment has no field
    // for them, so the unbinder is the only thing holding them.
    view = finder.findRequiredView(source, R.id.juliLay, "method 'juliSort'");
    unbinder.juliLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.juliSort();
      }
    });
    view = finder.findRequiredView(source, R.id.priceLay, "method 'priceSort'");
    unbinder.priceLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.priceSort();
      }
    });
    view = finder.findRequiredView(source, R.id.scoreLay, "method 'scoreSort'");
    unbinder.scoreLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scoreSort();
      }
    });
    view = finder.findRequiredView(source, R.id.levelLay, "method 'levelSort'");
    unbinder.levelLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.levelSort();
      }
    });
    return unbinder;
  }

  /**
   * This is protected so a subclass binder can return its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.calsanex.jiayebao.fragments.StationManageFragment> implements Unbinder {
    /**
     * Set to null by the public unbind, which is how a second call is detected.
     */
    private T target;

    View mapSerachView;

    View mapCancelView;

    View juliLayView;

    View priceLayView;

    View scoreLayView;

    View levelLayView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws instead of clearing the bindings again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every fragment field that bind set and removes the six click listeners. The saved
     * views themselves stay referenced by the unbinder.
     */
    protected void unbind(T target) {
      target.mapSerachQuery = null;
      mapSerachView.setOnClickListener(null);
      target.mapSerach = null;
      mapCancelView.setOnClickListener(null);
      target.map_cancel = null;
      target.result_msg = null;
      target.juli = null;
      target.price = null;
      target.score = null;
      target.level = null;
      juliLayView.setOnClickListener(null);
      priceLayView.setOnClickListener(null);
      scoreLayView.setOnClickListener(null);
      levelLayView.setOnClickListener(null);
    }
  }
}
