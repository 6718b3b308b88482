/*
 * Binds ChangeMobileFragment's views by id. bind looks up the code field and the next button,
 * stores them on the fragment and wires the button's click to OnClickNext. The returned unbinder
 * later clears those fields and the listener.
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

public class ChangeMobileFragment$$ViewBinder<T extends com.calsanex.jiayebao.fragments.ChangeMobileFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.do_next, "field 'do_next' and method 'OnClickNext'");
    target.do_next = finder.castView(view, R.id.do_next, "field 'do_next'");
    // The button is kept on the unbinder so unbind can detach its click listener after the
    // fragment's field is cleared.
    unbinder.doNextView = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // OnClickNext is not fired twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNext();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.calsanex.jiayebao.fragments.ChangeMobileFragment> implements Unbinder {
    private T target;

    View doNextView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, since the target reference is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.code = null;
      doNextView.setOnClickListener(null);
      target.do_next = null;
    }
  }
}
