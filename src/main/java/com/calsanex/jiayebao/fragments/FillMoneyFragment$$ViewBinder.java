/*
 * Wires a FillMoneyFragment to its inflated views for Butter Knife. bind looks up each required
 * view by id, casts it into the matching field of the target, and attaches click listeners that
 * call the target's handlers. The views that carry listeners are kept in the InnerUnbinder it
 * returns, and its unbind clears those listeners and nulls the target's view fields, once per
 * bind.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.widget.MyRadioGroup;

public class FillMoneyFragment$$ViewBinder<T extends FillMoneyFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, rather than returning null, when the id is missing from source, and
    // the description string is what that failure reports.
    view = finder.findRequiredView(source, R.id.pay_order, "field 'pay_order' and method 'onClickPayOrder'");
    target.pay_order = finder.castView(view, R.id.pay_order, "field 'pay_order'");
    // Kept so unbind can detach the listener later, since the target's own pay_order field is
    // nulled there.
    unbinder.payOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPayOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.pay_count, "field 'pay_count'");
    target.pay_count = finder.castView(view, R.id.pay_count, "field 'pay_count'");
    view = finder.findRequiredView(source, R.id.balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.count_radio, "field 'count_radio'");
    target.count_radio = finder.castView(view, R.id.count_radio, "field 'count_radio'");
    // This view is only a click source, so no target field is set; only the unbinder keeps a
    // reference.
    view = finder.findRequiredView(source, R.id.card_logs, "method 'onClickCardLogs'");
    unbinder.cardLogsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCardLogs();
      }
    });
    view = finder.findRequiredView(source, R.id.hd, "method 'onClickHD'");
    unbinder.hdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHD();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the three clickable views between bind and unbind.
   */
  protected static class InnerUnbinder<T extends FillMoneyFragment> implements Unbinder {
    private T target;

    View payOrderView;

    View cardLogsView;

    View hdView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws here because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed so the views stop calling handlers on the fragment after unbinding.
     */
    protected void unbind(T target) {
      payOrderView.setOnClickListener(null);
      target.pay_order = null;
      target.pay_count = null;
      target.balance = null;
      target.count_radio = null;
      cardLogsView.setOnClickListener(null);
      hdView.setOnClickListener(null);
    }
  }
}
