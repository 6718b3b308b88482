/*
 * Connects the fragment's balance and pswView fields to views in the inflated layout and returns
 * an unbinder that later clears them. bind looks up each view by id as a required view, casts it
 * to the field's type and assigns it. The returned unbinder holds the target until unbind runs
 * once.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jungly.gridpasswordview.GridPasswordView;
import com.calsanex.jiayebao.R;

public class EnterDealPasswordFragment$$ViewBinder<T extends EnterDealPasswordFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.pswView, "field 'pswView'");
    target.pswView = finder.castView(view, R.id.pswView, "field 'pswView'");
    return unbinder;
  }

  /**
   * Protected so a subclass can supply an unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends EnterDealPasswordFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling both fields drops the fragment's references to the destroyed views.
     */
    protected void unbind(T target) {
      target.balance = null;
      target.pswView = null;
    }
  }
}
