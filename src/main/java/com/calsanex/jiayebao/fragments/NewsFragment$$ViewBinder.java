/*
 * Binds four views of a NewsFragment's inflated layout to its fields by resource id, and returns
 * an unbinder that clears those fields again. bind looks up each required view in source and
 * assigns it to the matching target field. The returned InnerUnbinder keeps the target only until
 * unbind runs, so the bindings can be cleared exactly once.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.widget.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup is required, so a layout lacking one of these ids fails here instead of leaving
    // a null field.
    View view = finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.rotate_header_list_view_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.list_view_control, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view_control, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.load_more_container, "field 'loadMoreContainer'");
    target.loadMoreContainer = finder.castView(view, R.id.load_more_container, "field 'loadMoreContainer'");
    // The empty field is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = view;
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own InnerUnbinder, whose unbind(T) may clear
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends NewsFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference marks the bindings as cleared and stops the unbinder from holding
      // the fragment.
      target = null;
    }

    protected void unbind(T target) {
      target.mPtrFrame = null;
      target.mListView = null;
      target.loadMoreContainer = null;
      target.empty = null;
    }
  }
}
