/*
 * Binds MoreFragment's settings screen: seven views go into its fields and eight rows send clicks
 * to its onClick. cache_size, app_update, send_advice and about_us are both fields and click
 * targets, so the same view is cast into the field and also kept on the unbinder. market_code,
 * my_code, exit and change_dealpwd are click-only and are kept only on the unbinder. unbind
 * detaches every listener and nulls every field, and it may be called once.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class MoreFragment$$ViewBinder<T extends com.calsanex.jiayebao.fragments.MoreFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description joins field and method, so a missing id reports both bindings that depend on
    // it.
    view = finder.findRequiredView(source, R.id.cache_size, "field 'cacheSize' and method 'onClick'");
    // castView converts the view to FrameLayout, the declared type of cacheSize, and fails naming
    // the field if the types differ.
    target.cacheSize = finder.castView(view, R.id.cache_size, "field 'cacheSize'");
    // The unbinder keeps its own reference, so removing the listener does not depend on the
    // fragment's field, which unbind also clears.
    unbinder.cacheSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // appVersion and hasNewVersion are display-only: they get no listener and no unbinder
    // reference, and unbind only nulls them.
    view = finder.findRequiredView(source, R.id.app_version, "field 'appVersion'");
    target.appVersion = finder.castView(view, R.id.app_version, "field 'appVersion'");
    view = finder.findRequiredView(source, R.id.has_new_version, "field 'hasNewVersion'");
    target.hasNewVersion = finder.castView(view, R.id.has_new_version, "field 'hasNewVersion'");
    view = finder.findRequiredView(source, R.id.app_update, "field 'appUpdate' and method 'onClick'");
    target.appUpdate = finder.castView(view, R.id.app_update, "field 'appUpdate'");
    unbinder.appUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.send_advice, "field 'sendAdvice' and method 'onClick'");
    target.sendAdvice = finder.castView(view, R.id.send_advice, "field 'sendAdvice'");
    unbinder.sendAdviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about_us, "field 'aboutUs' and method 'onClick'");
    target.aboutUs = finder.castView(view, R.id.about_us, "field 'aboutUs'");
    unbinder.aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cache_size_txt, "field 'cacheSizeTxt'");
    target.cacheSizeTxt = finder.castView(view, R.id.cache_size_txt, "field 'cacheSizeTxt'");
    // MoreFragment has no field for market_code or my_code. These ids resolve against this
    // fragment's layout and are tracked only so their listeners can be removed.
    view = finder.findRequiredView(source, R.id.market_code, "method 'onClick'");
    unbinder.marketCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_code, "method 'onClick'");
    unbinder.myCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.exit, "method 'onClick'");
    unbinder.exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_dealpwd, "method 'onClick'");
    unbinder.changeDealpwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds one View per click target (eight in all). They exist only so unbind can detach the
   * listeners.
   */
  protected static class InnerUnbinder<T extends com.calsanex.jiayebao.fragments.MoreFragment> implements Unbinder {
    private T target;

    View marketCodeView;

    View myCodeView;

    View changeDealpwdView;

    View cacheSizeView;

    View appUpdateView;

    View sendAdviceView;

    View aboutUsView;

    View exitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first call target is null, so a repeated unbind throws here before any listener
      // or field is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each clickable view gets a null listener, so the anonymous listener and the target it
     * captured are no longer reachable from the views. Fields are nulled in the order they were
     * bound.
     */
    protected void unbind(T target) {
      cacheSizeView.setOnClickListener(null);
      target.cacheSize = null;
      target.appVersion = null;
      target.hasNewVersion = null;
      appUpdateView.setOnClickListener(null);
      target.appUpdate = null;
      sendAdviceView.setOnClickListener(null);
      target.sendAdvice = null;
      aboutUsView.setOnClickListener(null);
      target.aboutUs = null;
      target.cacheSizeTxt = null;
      marketCodeView.setOnClickListener(null);
      myCodeView.setOnClickListener(null);
      exitView.setOnClickListener(null);
      changeDealpwdView.setOnClickListener(null);
    }
  }
}
