/*
 * Wires the six place-category buttons in a LocationFragment's layout to its onClick method, and
 * later detaches them. bind looks up each required view by id and stores it in an InnerUnbinder.
 * It then installs a listener that passes the clicked view to target.onClick, so all six buttons
 * share one handler. The returned Unbinder may be unbound once; a second call throws.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class LocationFragment$$ViewBinder<T extends com.calsanex.jiayebao.fragments.LocationFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing from source, so the layout must contain all
    // six ids. The description string names the binding in that failure.
    view = finder.findRequiredView(source, R.id.poi_fandian, "method 'onClick'");
    // The view is kept on the unbinder only so unbind can remove its listener later, because
    // LocationFragment has no field for these buttons.
    unbinder.poiFandian = view;
    // DebouncingOnClickListener is ButterKnife's listener that drops a click arriving right after
    // another one, so a fast double tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.poi_zhusu, "method 'onClick'");
    unbinder.poiZhusu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.poi_yinhang, "method 'onClick'");
    unbinder.poiYinhang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.poi_lvyou, "method 'onClick'");
    unbinder.poiLvyou = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.poi_qixiu, "method 'onClick'");
    unbinder.poiQixiu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.poi_qipei, "method 'onClick'");
    unbinder.poiQipei = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own InnerUnbinder subclass with extra
   * cleanup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.calsanex.jiayebao.fragments.LocationFragment> implements Unbinder {
    private T target;

    View poiFandian;

    View poiZhusu;

    View poiYinhang;

    View poiLvyou;

    View poiQixiu;

    View poiQipei;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target also serves as the "still bound" flag. It is set to null after cleanup, so a
      // repeated unbind throws instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the listeners are cleared; the target parameter goes unused because no fragment fields
     * were bound.
     */
    protected void unbind(T target) {
      poiFandian.setOnClickListener(null);
      poiZhusu.setOnClickListener(null);
      poiYinhang.setOnClickListener(null);
      poiLvyou.setOnClickListener(null);
      poiQixiu.setOnClickListener(null);
      poiQipei.setOnClickListener(null);
    }
  }
}
