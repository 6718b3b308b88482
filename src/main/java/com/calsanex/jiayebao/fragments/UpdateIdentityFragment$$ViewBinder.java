/*
 * Connects an UpdateIdentityFragment to its layout: bind finds each required view in the source
 * through the Finder and casts it into the matching field of the target. For the two ID images and
 * the save button it also installs a debounced click listener that calls the fragment's handler.
 * The returned InnerUnbinder holds those three clickable views, so unbind can remove their
 * listeners and null every bound field. An unbinder can be used only once.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class UpdateIdentityFragment$$ViewBinder<T extends UpdateIdentityFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string is what the Finder reports if the id is absent from the source, so a
    // missing view fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.identity_id, "field 'identity_id'");
    target.identity_id = finder.castView(view, R.id.identity_id, "field 'identity_id'");
    view = finder.findRequiredView(source, R.id.id_front, "field 'idFrontImage' and method 'onClickIdFront'");
    target.idFrontImage = finder.castView(view, R.id.id_front, "field 'idFrontImage'");
    // Kept on the unbinder because the target's field is nulled during unbind, yet the listener
    // must still be removed from this view.
    unbinder.idFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickIdFront();
      }
    });
    view = finder.findRequiredView(source, R.id.id_back, "field 'idBackImage' and method 'onClickIdBack'");
    target.idBackImage = finder.castView(view, R.id.id_back, "field 'idBackImage'");
    unbinder.idBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickIdBack();
      }
    });
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onClickSaveBtn'");
    target.saveBtn = finder.castView(view, R.id.save_btn, "field 'saveBtn'");
    unbinder.saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSaveBtn();
      }
    });
    return unbinder;
  }

  /**
   * Protected hook so a subclass binder can supply an unbinder that overrides unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UpdateIdentityFragment> implements Unbinder {
    private T target;

    View idFrontView;

    View idBackView;

    View saveBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Clearing target after the first call makes a repeated unbind throw instead of touching
      // released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.identity_id = null;
      idFrontView.setOnClickListener(null);
      target.idFrontImage = null;
      idBackView.setOnClickListener(null);
      target.idBackImage = null;
      saveBtnView.setOnClickListener(null);
      target.saveBtn = null;
    }
  }
}
