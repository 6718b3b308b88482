/*
 * Wires MyInfoManageFragment's layout views into its fields and click methods, and later undoes
 * that wiring. bind finds each required view by id in the given source and casts it into the
 * matching field. For clickable views it installs a listener that calls a fragment method and
 * records the view in an InnerUnbinder. The returned unbinder may be called only once: it nulls
 * the fields and removes the listeners it recorded.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class MyInfoManageFragment$$ViewBinder<T extends MyInfoManageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each click-bound view can be stored in it as soon as it is
    // bound. unbind needs those stored views because the three update_* views have no fragment
    // field to reach them through.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required: if the id is absent, the finder fails with the quoted text naming
    // the binding. castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.identity_id, "field 'identity_id'");
    target.identity_id = finder.castView(view, R.id.identity_id, "field 'identity_id'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.result_msg, "field 'result_msg'");
    target.result_msg = finder.castView(view, R.id.result_msg, "field 'result_msg'");
    view = finder.findRequiredView(source, R.id.resultLay, "field 'resultLay'");
    target.resultLay = finder.castView(view, R.id.resultLay, "field 'resultLay'");
    // A view bound to both a field and a click method is looked up once. The view is also kept in
    // the unbinder so its listener can be detached without going through the fragment field.
    view = finder.findRequiredView(source, R.id.card_front, "field 'cardFront' and method 'onClickCardFront'");
    target.cardFront = finder.castView(view, R.id.card_front, "field 'cardFront'");
    unbinder.cardFrontView = view;
    // The debouncing listener drops clicks that arrive in quick succession, then forwards the
    // accepted click to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCardFront();
      }
    });
    view = finder.findRequiredView(source, R.id.card_back, "field 'cardBack' and method 'onClickCardBack'");
    target.cardBack = finder.castView(view, R.id.card_back, "field 'cardBack'");
    unbinder.cardBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCardBack();
      }
    });
    view = finder.findRequiredView(source, R.id.my_code, "field 'my_code'");
    target.my_code = finder.castView(view, R.id.my_code, "field 'my_code'");
    view = finder.findRequiredView(source, R.id.market_code, "field 'market_code'");
    target.market_code = finder.castView(view, R.id.market_code, "field 'market_code'");
    view = finder.findRequiredView(source, R.id.avatar1, "field 'avatar1'");
    target.avatar1 = finder.castView(view, R.id.avatar1, "field 'avatar1'");
    view = finder.findRequiredView(source, R.id.avatar2, "field 'avatar2'");
    target.avatar2 = finder.castView(view, R.id.avatar2, "field 'avatar2'");
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onClickSaveBtn'");
    target.saveBtn = finder.castView(view, R.id.save_btn, "field 'saveBtn'");
    unbinder.saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSaveBtn();
      }
    });
    // update_mobile, update_username and update_identity get only a listener and no field. Their
    // views are kept solely so unbind can detach those listeners.
    view = finder.findRequiredView(source, R.id.update_mobile, "method 'onUpdateMobile'");
    unbinder.updateMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateMobile();
      }
    });
    view = finder.findRequiredView(source, R.id.update_username, "method 'onUpdateUserName'");
    unbinder.updateUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateUserName();
      }
    });
    view = finder.findRequiredView(source, R.id.update_identity, "method 'onUpdateIdentity'");
    unbinder.updateIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateIdentity();
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook for supplying a different InnerUnbinder; bind calls it once per binding.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the fragment and the six click-bound views until unbind runs. bind fills the
   * package-visible view fields directly.
   */
  protected static class InnerUnbinder<T extends MyInfoManageFragment> implements Unbinder {
    private T target;

    View cardFrontView;
    View cardBackView;
    View saveBtnView;
    View updateMobileView;
    View updateUsernameView;
    View updateIdentityView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the already-unbound flag: it is nulled after the first unbind, so a
      // second call throws instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every field that bind assigned and detaches all six listeners. The stored views
     * themselves stay referenced by this unbinder.
     */
    protected void unbind(T target) {
      target.user_name = null;
      target.name = null;
      target.identity_id = null;
      target.mobile = null;
      target.result_msg = null;
      target.resultLay = null;
      cardFrontView.setOnClickListener(null);
      target.cardFront = null;
      cardBackView.setOnClickListener(null);
      target.cardBack = null;
      target.my_code = null;
      target.market_code = null;
      target.avatar1 = null;
      target.avatar2 = null;
      saveBtnView.setOnClickListener(null);
      target.saveBtn = null;
      updateMobileView.setOnClickListener(null);
      updateUsernameView.setOnClickListener(null);
      updateIdentityView.setOnClickListener(null);
    }
  }
}
