/*
 * Wires a ShowCommentFragment to its inflated layout. bind looks up each required view by id,
 * casts it and stores it in the fragment's fields, then attaches debouncing click listeners that
 * forward to the fragment's handler methods. Every view that gets a listener is also kept in an
 * InnerUnbinder, which bind returns. Calling unbind on it later detaches those listeners and nulls
 * the fragment's view fields. Each unbinder can be used once, because a second unbind call throws.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class ShowCommentFragment$$ViewBinder<T extends ShowCommentFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view that gets a listener can be recorded in it
    // as soon as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.money, "field 'moneyView'");
    target.moneyView = finder.castView(view, R.id.money, "field 'moneyView'");
    view = finder.findRequiredView(source, R.id.score, "field 'score'");
    target.score = finder.castView(view, R.id.score, "field 'score'");
    view = finder.findRequiredView(source, R.id.station_image_src, "field 'station_image_src' and method 'onClickDetail'");
    target.station_image_src = finder.castView(view, R.id.station_image_src, "field 'station_image_src'");
    // Keeping the view in the unbinder lets unbind remove this listener later, even after the
    // fragment's own field has been cleared.
    unbinder.stationImageSrcView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap does not open the detail screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.station_name, "field 'station_name' and method 'onClickDetail'");
    target.station_name = finder.castView(view, R.id.station_name, "field 'station_name'");
    unbinder.stationNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.station_price, "field 'station_price' and method 'onClickDetail'");
    target.station_price = finder.castView(view, R.id.station_price, "field 'station_price'");
    unbinder.stationPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.station_juli, "field 'station_juli' and method 'onClickDetail'");
    target.station_juli = finder.castView(view, R.id.station_juli, "field 'station_juli'");
    unbinder.stationJuliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.station_level, "field 'station_level' and method 'onClickDetail'");
    target.station_level = finder.castView(view, R.id.station_level, "field 'station_level'");
    unbinder.stationLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    // Unlike the station views around it, the route icon forwards to onClickLine rather than
    // onClickDetail.
    view = finder.findRequiredView(source, R.id.station_line, "field 'station_line' and method 'onClickLine'");
    target.station_line = finder.castView(view, R.id.station_line, "field 'station_line'");
    unbinder.stationLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLine();
      }
    });
    view = finder.findRequiredView(source, R.id.station_score, "field 'station_score' and method 'onClickDetail'");
    target.station_score = finder.castView(view, R.id.station_score, "field 'station_score'");
    unbinder.stationScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    // These three views get no listener, so they need no entry in the unbinder.
    view = finder.findRequiredView(source, R.id.otherLay, "field 'otherLay'");
    target.otherLay = finder.castView(view, R.id.otherLay, "field 'otherLay'");
    view = finder.findRequiredView(source, R.id.score_desc, "field 'score_desc'");
    target.score_desc = finder.castView(view, R.id.score_desc, "field 'score_desc'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc_view'");
    target.desc_view = finder.castView(view, R.id.desc, "field 'desc_view'");
    view = finder.findRequiredView(source, R.id.share, "field 'shareBtn' and method 'onClickShare'");
    target.shareBtn = finder.castView(view, R.id.share, "field 'shareBtn'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
    // stationLay, scoreLay and show_consume are bound only for their clicks; the fragment has no
    // field for them, so the unbinder is the only holder of these views.
    view = finder.findRequiredView(source, R.id.stationLay, "method 'onClickDetail'");
    unbinder.stationLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    // Tapping the score area calls OnClickSubmit, the same method that getData's callback calls
    // after a rating loads.
    view = finder.findRequiredView(source, R.id.scoreLay, "method 'OnClickSubmit'");
    unbinder.scoreLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSubmit();
      }
    });
    view = finder.findRequiredView(source, R.id.show_consume, "method 'onClickShowConsume'");
    unbinder.showConsumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowConsume();
      }
    });
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can supply an unbinder subclass that clears extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the fragment and every view that received a click listener in bind, so the listeners can
   * be removed without going through the fragment's fields.
   */
  protected static class InnerUnbinder<T extends ShowCommentFragment> implements Unbinder {
    private T target;

    View stationLayView;

    View stationImageSrcView;

    View stationNameView;

    View stationPriceView;

    View stationJuliView;

    View stationLineView;

    View stationLevelView;

    View stationScoreView;

    View scoreLayView;

    View shareView;

    View showConsumeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so this guard turns a repeated call into an
      // IllegalStateException instead of a NullPointerException on the fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference stops this unbinder from keeping the fragment alive if the unbinder
      // outlives it.
      target = null;
    }

    /**
     * Listeners are removed through the stored views because some of them, such as stationLay,
     * have no fragment field; the fields are nulled so that the fragment stops referring to the
     * old view hierarchy.
     */
    protected void unbind(T target) {
      target.moneyView = null;
      target.score = null;
      stationImageSrcView.setOnClickListener(null);
      target.station_image_src = null;
      stationNameView.setOnClickListener(null);
      target.station_name = null;
      stationPriceView.setOnClickListener(null);
      target.station_price = null;
      stationJuliView.setOnClickListener(null);
      target.station_juli = null;
      stationLevelView.setOnClickListener(null);
      target.station_level = null;
      stationLineView.setOnClickListener(null);
      target.station_line = null;
      stationScoreView.setOnClickListener(null);
      target.station_score = null;
      target.otherLay = null;
      target.score_desc = null;
      target.desc_view = null;
      shareView.setOnClickListener(null);
      target.shareBtn = null;
      stationLayView.setOnClickListener(null);
      scoreLayView.setOnClickListener(null);
      showConsumeView.setOnClickListener(null);
    }
  }
}
