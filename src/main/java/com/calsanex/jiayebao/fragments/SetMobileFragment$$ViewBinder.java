/*
 * Binds SetMobileFragment's views and click handlers for butterknife. bind looks up each required
 * view by id, stores the two text fields and the send button into the target, and attaches
 * debounced listeners that call onSendVerifyCode and onClickSubmit. The clickable views are kept
 * in an InnerUnbinder, whose unbind clears the fields and detaches those listeners.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class SetMobileFragment$$ViewBinder<T extends SetMobileFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws with this description if the id is absent from the layout, so a
    // layout missing any of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.verify_code, "field 'verify_code'");
    target.verify_code = finder.castView(view, R.id.verify_code, "field 'verify_code'");
    view = finder.findRequiredView(source, R.id.get_verify_code, "field 'get_verify_code' and method 'onSendVerifyCode'");
    target.get_verify_code = finder.castView(view, R.id.get_verify_code, "field 'get_verify_code'");
    // Kept so unbind can remove the listener even after the target field is nulled.
    unbinder.getVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendVerifyCode();
      }
    });
    // The submit button has no field on the target; only this stored view reaches it.
    view = finder.findRequiredView(source, R.id.do_submit, "method 'onClickSubmit'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SetMobileFragment> implements Unbinder {
    private T target;

    View getVerifyCodeView;

    View submitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mobile = null;
      target.verify_code = null;
      getVerifyCodeView.setOnClickListener(null);
      target.get_verify_code = null;
      submitView.setOnClickListener(null);
    }
  }
}
