/*
 * Binds the QR-code image, code text and avatar views of a MarketCodeFragment's layout into its
 * fields, and sets them back to null on unbind. No click listeners are installed, so the unbinder
 * holds no view references of its own.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class MarketCodeFragment$$ViewBinder<T extends com.calsanex.jiayebao.fragments.MarketCodeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.market_code, "field 'market_code'");
    // castView casts to the field's declared type (ImageView, TextView, CircleImageView). A view
    // of another type fails with an error that names the field.
    target.market_code = finder.castView(view, R.id.market_code, "field 'market_code'");
    view = finder.findRequiredView(source, R.id.my_code, "field 'my_code'");
    target.my_code = finder.castView(view, R.id.my_code, "field 'my_code'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.calsanex.jiayebao.fragments.MarketCodeFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // This is a one-shot guard: the first unbind clears target, so a second call throws rather
      // than nulling the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.market_code = null;
      target.my_code = null;
      target.avatar = null;
    }
  }
}
