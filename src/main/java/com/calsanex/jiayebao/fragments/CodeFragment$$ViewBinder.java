/*
 * Binds CodeFragment's QR image view and avatar view by id and returns an unbinder that nulls both
 * fields again; no click listeners are wired.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.widget.CircleImageView;

public class CodeFragment$$ViewBinder<T extends com.calsanex.jiayebao.fragments.CodeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing from the layout, so both views must exist in
    // the inflated fragment_code layout.
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.calsanex.jiayebao.fragments.CodeFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding twice throws, because the first call drops the target reference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the view fields so the fragment holds no views after its layout is gone.
     */
    protected void unbind(T target) {
      target.code = null;
      target.avatar = null;
    }
  }
}
