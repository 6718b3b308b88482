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

/**
 * Connects each bound field of ShowCommentFragment to its view and routes clicks to the fragment's
 * handlers; every id must be in the inflated layout or binding fails.
 */
public class ShowCommentFragment$$ViewBinder<T extends ShowCommentFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is not in the layout, naming the field and method in the
    // message.
    view = finder.findRequiredView(source, R.id.money, "field 'moneyView'");
    target.moneyView = (TextView) finder.castView(view, R.id.money, "field 'moneyView'");
    view = finder.findRequiredView(source, R.id.score, "field 'score'");
    target.score = (RatingBar) finder.castView(view, R.id.score, "field 'score'");
    view = finder.findRequiredView(source, R.id.station_image_src, "field 'station_image_src' and method 'onClickDetail'");
    target.station_image_src = (ImageView) finder.castView(view, R.id.station_image_src, "field 'station_image_src'");
    // The view is kept so unbind can remove this listener later; every view given a listener here
    // is stored the same way.
    unbinder.view2131755216 = view;
    // The debouncing listener drops a second tap that comes too soon after the first, so one tap
    // opens a single screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.station_name, "field 'station_name' and method 'onClickDetail'");
    target.station_name = (TextView) finder.castView(view, R.id.station_name, "field 'station_name'");
    unbinder.view2131755217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.station_price, "field 'station_price' and method 'onClickDetail'");
    target.station_price = (TextView) finder.castView(view, R.id.station_price, "field 'station_price'");
    unbinder.view2131755218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.station_juli, "field 'station_juli' and method 'onClickDetail'");
    target.station_juli = (TextView) finder.castView(view, R.id.station_juli, "field 'station_juli'");
    unbinder.view2131755220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.station_level, "field 'station_level' and method 'onClickDetail'");
    target.station_level = (RatingBar) finder.castView(view, R.id.station_level, "field 'station_level'");
    unbinder.view2131755223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    // This is the only station view sent to onClickLine; the other station views open the detail
    // screen.
    view = finder.findRequiredView(source, R.id.station_line, "field 'station_line' and method 'onClickLine'");
    target.station_line = (ImageView) finder.castView(view, R.id.station_line, "field 'station_line'");
    unbinder.view2131755222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLine();
      }
    });
    view = finder.findRequiredView(source, R.id.station_score, "field 'station_score' and method 'onClickDetail'");
    target.station_score = (TextView) finder.castView(view, R.id.station_score, "field 'station_score'");
    unbinder.view2131755224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.otherLay, "field 'otherLay'");
    target.otherLay = (LinearLayout) finder.castView(view, R.id.otherLay, "field 'otherLay'");
    view = finder.findRequiredView(source, R.id.score_desc, "field 'score_desc'");
    target.score_desc = (TextView) finder.castView(view, R.id.score_desc, "field 'score_desc'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc_view'");
    target.desc_view = (EditText) finder.castView(view, R.id.desc, "field 'desc_view'");
    view = finder.findRequiredView(source, R.id.share, "field 'shareBtn' and method 'onClickShare'");
    target.shareBtn = (Button) finder.castView(view, R.id.share, "field 'shareBtn'");
    unbinder.view2131755325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
    // stationLay, scoreLay and show_consume get listeners but no fields, since the fragment
    // declares no field for them.
    view = finder.findRequiredView(source, R.id.stationLay, "method 'onClickDetail'");
    unbinder.view2131755215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.scoreLay, "method 'OnClickSubmit'");
    unbinder.view2131755307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSubmit();
      }
    });
    view = finder.findRequiredView(source, R.id.show_consume, "method 'onClickShowConsume'");
    unbinder.view2131755326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowConsume();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the target and every view that got a listener, so unbind can clear both sides once.
   */
  protected static class InnerUnbinder<T extends ShowCommentFragment> implements Unbinder {
    private T target;

    View view2131755215;

    View view2131755216;

    View view2131755217;

    View view2131755218;

    View view2131755220;

    View view2131755222;

    View view2131755223;

    View view2131755224;

    View view2131755307;

    View view2131755325;

    View view2131755326;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws rather than silently doing nothing, because target is cleared after
      // the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears listeners before the views are dropped, so the detached views no longer point at the
     * fragment; every listener set in bind must be cleared here.
     */
    protected void unbind(T target) {
      target.moneyView = null;
      target.score = null;
      view2131755216.setOnClickListener(null);
      target.station_image_src = null;
      view2131755217.setOnClickListener(null);
      target.station_name = null;
      view2131755218.setOnClickListener(null);
      target.station_price = null;
      view2131755220.setOnClickListener(null);
      target.station_juli = null;
      view2131755223.setOnClickListener(null);
      target.station_level = null;
      view2131755222.setOnClickListener(null);
      target.station_line = null;
      view2131755224.setOnClickListener(null);
      target.station_score = null;
      target.otherLay = null;
      target.score_desc = null;
      target.desc_view = null;
      view2131755325.setOnClickListener(null);
      target.shareBtn = null;
      view2131755215.setOnClickListener(null);
      view2131755307.setOnClickListener(null);
      view2131755326.setOnClickListener(null);
    }
  }
}
