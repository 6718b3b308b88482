/*
 * Connects an AuthAndCarInfoActivity to the views of its inflated layout. bind looks up each
 * required view by id and casts it into the matching target field. For the four image views and
 * the save button, it also installs a click listener that calls the target's handler. bind returns
 * an InnerUnbinder that remembers those five clickable views, so that unbind can later detach
 * their listeners and null every field bind set. unbind may run only once per binding.
 */
package com.calsanex.jiayebao;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * T lets the same code write the fields of AuthAndCarInfoActivity or of any subclass of it.
 */
public class AuthAndCarInfoActivity$$ViewBinder<T extends AuthAndCarInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each click-bound view can be recorded in it as soon as
    // it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the quoted description when the id is absent
    // from source. castView converts the view to the field's declared type and also names the
    // description if the types do not match.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.identity_id, "field 'identity_id'");
    target.identity_id = finder.castView(view, R.id.identity_id, "field 'identity_id'");
    view = finder.findRequiredView(source, R.id.car_number, "field 'car_number'");
    target.car_number = finder.castView(view, R.id.car_number, "field 'car_number'");
    view = finder.findRequiredView(source, R.id.is_personal, "field 'is_personal'");
    target.is_personal = finder.castView(view, R.id.is_personal, "field 'is_personal'");
    view = finder.findRequiredView(source, R.id.radio_1, "field 'radio_1'");
    target.radio_1 = finder.castView(view, R.id.radio_1, "field 'radio_1'");
    view = finder.findRequiredView(source, R.id.radio_2, "field 'radio_2'");
    target.radio_2 = finder.castView(view, R.id.radio_2, "field 'radio_2'");
    view = finder.findRequiredView(source, R.id.pinpai, "field 'pinpai'");
    target.pinpai = finder.castView(view, R.id.pinpai, "field 'pinpai'");
    view = finder.findRequiredView(source, R.id.xilie, "field 'xilie'");
    target.xilie = finder.castView(view, R.id.xilie, "field 'xilie'");
    view = finder.findRequiredView(source, R.id.qudong, "field 'qudong'");
    target.qudong = finder.castView(view, R.id.qudong, "field 'qudong'");
    view = finder.findRequiredView(source, R.id.pro, "field 'pro'");
    target.pro = finder.castView(view, R.id.pro, "field 'pro'");
    // For click targets the description names both the field and the handler, so a missing view
    // reports which method lost its binding.
    view = finder.findRequiredView(source, R.id.card_front, "field 'cardFrontImage' and method 'onClickCardFront'");
    target.cardFrontImage = finder.castView(view, R.id.card_front, "field 'cardFrontImage'");
    // Kept on the unbinder because unbind must remove this listener even though it nulls the
    // target field.
    unbinder.cardFrontView = view;
    // The debouncing listener drops clicks that arrive in quick succession after one it has just
    // passed on, so a rapid double tap runs onClickCardFront once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickCardFront();
      }
    });
    view = finder.findRequiredView(source, R.id.card_back, "field 'cardBackImage' and method 'onClickCardBack'");
    target.cardBackImage = finder.castView(view, R.id.card_back, "field 'cardBackImage'");
    unbinder.cardBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickCardBack();
      }
    });
    view = finder.findRequiredView(source, R.id.car_front, "field 'carFrontImage' and method 'onClickCarFront'");
    target.carFrontImage = finder.castView(view, R.id.car_front, "field 'carFrontImage'");
    unbinder.carFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickCarFront();
      }
    });
    view = finder.findRequiredView(source, R.id.car_back, "field 'carBackImage' and method 'onClickCarBack'");
    target.carBackImage = finder.castView(view, R.id.car_back, "field 'carBackImage'");
    unbinder.carBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickCarBack();
      }
    });
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onClickSaveBtn'");
    target.saveBtn = finder.castView(view, R.id.save_btn, "field 'saveBtn'");
    unbinder.saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickSaveBtn();
      }
    });
    // The returned unbinder is the only handle for releasing these bindings.
    return unbinder;
  }

  /**
   * Overridable hook, so a subclass binder can return its own InnerUnbinder that also clears its
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind, plus the five views that received click listeners.
   */
  protected static class InnerUnbinder<T extends AuthAndCarInfoActivity> implements Unbinder {
    private T target;

    /**
     * Set by bind. The unbinder needs it to remove the view's click listener.
     */
    View cardFrontView;

    View cardBackView;

    View carFrontView;

    View carBackView;

    View saveBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Declared final so that the single-use check cannot be bypassed. The protected overload does
     * the actual clearing.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target makes a second call fail with the IllegalStateException above.
      target = null;
    }

    /**
     * Nulls every field bind assigned. For each clickable view it removes the listener before
     * dropping the matching image or button field.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.user_name = null;
      target.identity_id = null;
      target.car_number = null;
      target.is_personal = null;
      target.radio_1 = null;
      target.radio_2 = null;
      target.pinpai = null;
      target.xilie = null;
      target.qudong = null;
      target.pro = null;
      cardFrontView.setOnClickListener(null);
      target.cardFrontImage = null;
      cardBackView.setOnClickListener(null);
      target.cardBackImage = null;
      carFrontView.setOnClickListener(null);
      target.carFrontImage = null;
      carBackView.setOnClickListener(null);
      target.carBackImage = null;
      saveBtnView.setOnClickListener(null);
      target.saveBtn = null;
    }
  }
}
