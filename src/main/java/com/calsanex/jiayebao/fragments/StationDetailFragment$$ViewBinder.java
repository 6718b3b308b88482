/*
 * Binds the fragment's annotated view fields to views in an inflated layout, wires two debounced
 * click handlers, and returns an object that undoes this. bind looks up each id through the
 * Finder, casts it to the field's declared type and assigns it on the target. The two clickable
 * views are also stored on the InnerUnbinder so that their listeners can be detached later. unbind
 * runs once: it nulls every bound field, removes both listeners and then drops the target, so a
 * second call throws.
 */
package com.calsanex.jiayebao.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

import me.relex.circleindicator.CircleIndicator;

public class StationDetailFragment$$ViewBinder<T extends com.calsanex.jiayebao.fragments.StationDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws with the given description when the id is absent from the source, so
    // a layout missing any of these ids fails at bind time rather than later with a null field.
    view = finder.findRequiredView(source, R.id.img_src, "field 'img_src'");
    target.img_src = finder.castView(view, R.id.img_src, "field 'img_src'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.telephone, "field 'telephone'");
    target.telephone = finder.castView(view, R.id.telephone, "field 'telephone'");
    view = finder.findRequiredView(source, R.id.tags, "field 'tags'");
    target.tags = finder.castView(view, R.id.tags, "field 'tags'");
    view = finder.findRequiredView(source, R.id.level, "field 'level'");
    target.level = finder.castView(view, R.id.level, "field 'level'");
    // phoneLay is both a field and a click target, so its view is also kept on the unbinder for
    // removing the listener in unbind.
    view = finder.findRequiredView(source, R.id.phoneLay, "field 'phoneLay' and method 'onClickPhone'");
    target.phoneLay = finder.castView(view, R.id.phoneLay, "field 'phoneLay'");
    unbinder.phoneLayView = view;
    // The debouncing listener folds rapid repeat taps into a single doClick, so onClickPhone runs
    // once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.priceLay, "field 'priceLay'");
    target.priceLay = finder.castView(view, R.id.priceLay, "field 'priceLay'");
    view = finder.findRequiredView(source, R.id.levelLay, "field 'levelLay'");
    target.levelLay = finder.castView(view, R.id.levelLay, "field 'levelLay'");
    view = finder.findRequiredView(source, R.id.tv_all, "field 'all'");
    target.all = finder.castView(view, R.id.tv_all, "field 'all'");
    view = finder.findRequiredView(source, R.id.ll_comments, "field 'commentsLL'");
    target.commentsLL = finder.castView(view, R.id.ll_comments, "field 'commentsLL'");
    // firstView is declared as a plain View, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.firstView, "field 'firstView'");
    target.firstView = view;
    view = finder.findRequiredView(source, R.id.line_img, "field 'line_img'");
    target.line_img = finder.castView(view, R.id.line_img, "field 'line_img'");
    view = finder.findRequiredView(source, R.id.line_txt, "field 'line_txt'");
    target.line_txt = finder.castView(view, R.id.line_txt, "field 'line_txt'");
    view = finder.findRequiredView(source, R.id.roll_images, "field 'm_viewPager'");
    target.m_viewPager = finder.castView(view, R.id.roll_images, "field 'm_viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scroll_view'");
    target.scroll_view = finder.castView(view, R.id.scroll_view, "field 'scroll_view'");
    // R.id.line has only a click handler and no field, so the unbinder's reference is the only way
    // to reach it when unbinding.
    view = finder.findRequiredView(source, R.id.line, "method 'onClickLine'");
    unbinder.lineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLine();
      }
    });
    return unbinder;
  }

  /**
   * Protected, so a subclass binder can return its own InnerUnbinder subclass that clears extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.calsanex.jiayebao.fragments.StationDetailFragment> implements Unbinder {
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The bound fragment; null marks that unbind has already run.
     */
    private T target;

    View phoneLayView;

    View lineView;

    @Override
    public final void unbind() {
      // Guards against a double unbind, which would otherwise null fields on a fragment that may
      // have been bound again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same fields bind set and detaches both listeners through the stored views, so the
     * fragment holds no references to the old view tree.
     */
    protected void unbind(T target) {
      target.img_src = null;
      target.name = null;
      target.address = null;
      target.price = null;
      target.telephone = null;
      target.tags = null;
      target.level = null;
      phoneLayView.setOnClickListener(null);
      target.phoneLay = null;
      target.priceLay = null;
      target.levelLay = null;
      target.all = null;
      target.commentsLL = null;
      target.firstView = null;
      target.line_img = null;
      target.line_txt = null;
      target.m_viewPager = null;
      target.indicator = null;
      target.scroll_view = null;
      lineView.setOnClickListener(null);
    }
  }
}
