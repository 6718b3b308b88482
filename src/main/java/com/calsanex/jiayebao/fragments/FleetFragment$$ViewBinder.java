/*
 * Wires FleetFragment's view fields and click handlers to an inflated layout. bind looks up each
 * required view by resource id and casts it into the matching target field. It attaches debounced
 * click listeners that call clickSearch and clickAddGroup on the target. The returned
 * InnerUnbinder keeps both clickable views, so unbind can later detach their listeners and null
 * the target's view fields; it can run once.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class FleetFragment$$ViewBinder<T extends FleetFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each view that receives a listener can be recorded on it
    // while binding proceeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.search, "field 'mSearchView' and method 'clickSearch'");
    target.mSearchView = finder.castView(view, R.id.search, "field 'mSearchView'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.group_container, "field 'groupContainer'");
    target.groupContainer = finder.castView(view, R.id.group_container, "field 'groupContainer'");
    view = finder.findRequiredView(source, R.id.add_View, "field 'addView'");
    target.addView = finder.castView(view, R.id.add_View, "field 'addView'");
    // The add_group view gets a click listener but no field, so the unbinder's reference is the
    // only handle for clearing that listener later.
    view = finder.findRequiredView(source, R.id.add_group, "method 'clickAddGroup'");
    unbinder.addGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickAddGroup();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FleetFragment> implements Unbinder {
    private T target;

    View searchView;

    View addGroupView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call finds target null and throws, since the first call has already
      // cleared the fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mScrollView = null;
      searchView.setOnClickListener(null);
      target.mSearchView = null;
      target.groupContainer = null;
      target.addView = null;
      addGroupView.setOnClickListener(null);
    }
  }
}
