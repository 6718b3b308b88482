/*
 * Binds the comment-editing fragment's layout to its fields and click handlers with ButterKnife,
 * and later releases them. bind() looks up each required view in the source by resource id and
 * casts it to the field's type. For clickable views it also attaches a debouncing listener that
 * forwards to a handler on the target. Each view that gets a listener is recorded in an
 * InnerUnbinder. Calling unbind() on that object once clears every listener and nulls every bound
 * field on the fragment. Calling it a second time throws.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

/**
 * Binds any EditCommentFragment or subclass. The target's fields must not be private, because they
 * are assigned directly here.
 */
public class EditCommentFragment$$ViewBinder<T extends EditCommentFragment> implements ViewBinder<T> {
  /**
   * Runs once per inflated view tree. The ids looked up here must all exist in the layout that
   * source holds.
   */
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each listener view can be stored in it as
    // soon as it is wired.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field and method
    // in that failure. A layout missing any of these ids therefore stops binding at that point.
    view = finder.findRequiredView(source, R.id.money, "field 'moneyView'");
    // castView casts to the declared type of moneyView, a TextView. A layout element of a
    // different type fails here, not later at use.
    target.moneyView = finder.castView(view, R.id.money, "field 'moneyView'");
    view = finder.findRequiredView(source, R.id.station_image_src, "field 'station_image_src' and method 'onClickDetail'");
    target.station_image_src = finder.castView(view, R.id.station_image_src, "field 'station_image_src'");
    // Listener views are kept on the unbinder rather than read back from the target, because
    // unbind() nulls the target fields.
    unbinder.stationImageSrcView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // handled. The anonymous class keeps a reference to target until unbind() removes it.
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
    // Same pattern as the image, name and price: each of these header views, and station_level and
    // station_score below, forwards to onClickDetail.
    view = finder.findRequiredView(source, R.id.station_juli, "field 'station_juli' and method 'onClickDetail'");
    target.station_juli = finder.castView(view, R.id.station_juli, "field 'station_juli'");
    unbinder.stationJuliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    // station_level is a RatingBar, but here it is used only as a clickable target that opens the
    // detail screen.
    view = finder.findRequiredView(source, R.id.station_level, "field 'station_level' and method 'onClickDetail'");
    target.station_level = finder.castView(view, R.id.station_level, "field 'station_level'");
    unbinder.stationLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    // Only the route image goes to onClickLine. Every other header view opens the detail screen.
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
    // otherLay gets no listener, so it needs no entry on the unbinder.
    view = finder.findRequiredView(source, R.id.otherLay, "field 'otherLay'");
    target.otherLay = finder.castView(view, R.id.otherLay, "field 'otherLay'");
    // The method name's capital O must match the fragment's OnClickShow exactly.
    view = finder.findRequiredView(source, R.id.scoreLay, "field 'scoreLay' and method 'OnClickShow'");
    target.scoreLay = finder.castView(view, R.id.scoreLay, "field 'scoreLay'");
    unbinder.scoreLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickShow();
      }
    });
    // desc is the editable comment text that the six option handlers write into.
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.score_desc, "field 'score_desc'");
    target.score_desc = finder.castView(view, R.id.score_desc, "field 'score_desc'");
    view = finder.findRequiredView(source, R.id.desc1_text, "field 'desc1_text'");
    target.desc1_text = finder.castView(view, R.id.desc1_text, "field 'desc1_text'");
    view = finder.findRequiredView(source, R.id.desc2_text, "field 'desc2_text'");
    target.desc2_text = finder.castView(view, R.id.desc2_text, "field 'desc2_text'");
    view = finder.findRequiredView(source, R.id.desc3_text, "field 'desc3_text'");
    target.desc3_text = finder.castView(view, R.id.desc3_text, "field 'desc3_text'");
    view = finder.findRequiredView(source, R.id.desc4_text, "field 'desc4_text'");
    target.desc4_text = finder.castView(view, R.id.desc4_text, "field 'desc4_text'");
    view = finder.findRequiredView(source, R.id.desc5_text, "field 'desc5_text'");
    target.desc5_text = finder.castView(view, R.id.desc5_text, "field 'desc5_text'");
    view = finder.findRequiredView(source, R.id.desc6_text, "field 'desc6_text'");
    target.desc6_text = finder.castView(view, R.id.desc6_text, "field 'desc6_text'");
    // score is the editable rating and score2 the read-only one shown after a successful submit.
    // Neither has a click handler.
    view = finder.findRequiredView(source, R.id.score, "field 'score'");
    target.score = finder.castView(view, R.id.score, "field 'score'");
    view = finder.findRequiredView(source, R.id.score2, "field 'score2'");
    target.score2 = finder.castView(view, R.id.score2, "field 'score2'");
    // desc1 to desc6 each get their own handler. Those handlers toggle the option's look and its
    // text in desc.
    view = finder.findRequiredView(source, R.id.desc1, "field 'desc1' and method 'onClickDesc1'");
    target.desc1 = finder.castView(view, R.id.desc1, "field 'desc1'");
    unbinder.desc1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDesc1();
      }
    });
    view = finder.findRequiredView(source, R.id.desc2, "field 'desc2' and method 'onClickDesc2'");
    target.desc2 = finder.castView(view, R.id.desc2, "field 'desc2'");
    unbinder.desc2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDesc2();
      }
    });
    view = finder.findRequiredView(source, R.id.desc3, "field 'desc3' and method 'onClickDesc3'");
    target.desc3 = finder.castView(view, R.id.desc3, "field 'desc3'");
    unbinder.desc3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDesc3();
      }
    });
    view = finder.findRequiredView(source, R.id.desc4, "field 'desc4' and method 'onClickDesc4'");
    target.desc4 = finder.castView(view, R.id.desc4, "field 'desc4'");
    unbinder.desc4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDesc4();
      }
    });
    view = finder.findRequiredView(source, R.id.desc5, "field 'desc5' and method 'onClickDesc5'");
    target.desc5 = finder.castView(view, R.id.desc5, "field 'desc5'");
    unbinder.desc5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDesc5();
      }
    });
    view = finder.findRequiredView(source, R.id.desc6, "field 'desc6' and method 'onClickDesc6'");
    target.desc6 = finder.castView(view, R.id.desc6, "field 'desc6'");
    unbinder.desc6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDesc6();
      }
    });
    // The img views are the option icons. They have no listeners and only change background inside
    // the desc handlers.
    view = finder.findRequiredView(source, R.id.img1, "field 'img1'");
    target.img1 = finder.castView(view, R.id.img1, "field 'img1'");
    view = finder.findRequiredView(source, R.id.img2, "field 'img2'");
    target.img2 = finder.castView(view, R.id.img2, "field 'img2'");
    view = finder.findRequiredView(source, R.id.img3, "field 'img3'");
    target.img3 = finder.castView(view, R.id.img3, "field 'img3'");
    view = finder.findRequiredView(source, R.id.img4, "field 'img4'");
    target.img4 = finder.castView(view, R.id.img4, "field 'img4'");
    view = finder.findRequiredView(source, R.id.img5, "field 'img5'");
    target.img5 = finder.castView(view, R.id.img5, "field 'img5'");
    view = finder.findRequiredView(source, R.id.img6, "field 'img6'");
    target.img6 = finder.castView(view, R.id.img6, "field 'img6'");
    // button_commit is bound as a field only. The fragment changes its visibility but attaches no
    // click here.
    view = finder.findRequiredView(source, R.id.button_commit, "field 'button_commit'");
    target.button_commit = finder.castView(view, R.id.button_commit, "field 'button_commit'");
    // The layout id share binds to the field shareBtn, while the unbinder slot is named after the
    // id.
    view = finder.findRequiredView(source, R.id.share, "field 'shareBtn' and method 'onClickShare'");
    target.shareBtn = finder.castView(view, R.id.share, "field 'shareBtn'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
    // stationLay, submit and show_consume have a handler but no field. For them only the listener
    // is stored and later cleared.
    view = finder.findRequiredView(source, R.id.stationLay, "method 'onClickDetail'");
    unbinder.stationLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "method 'OnClickSubmit'");
    unbinder.submitView = view;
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
    // The caller must keep this unbinder if it wants to release the bindings later.
    return unbinder;
  }

  /** Creates a unbinder that holds references to the views. */
  protected InnerUnbinder<T> createUnbinder(T target) {
    // A new unbinder per bind call, so views from a re-inflated layout never mix with an earlier
    // binding.
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the fragment plus the views that carry listeners. Its fields are package-visible because
   * bind() fills them directly.
   */
  protected static class InnerUnbinder<T extends EditCommentFragment> implements Unbinder {
    /**
     * These 18 view fields are set only for views that received a click listener in bind().
     */
    View stationImageSrcView;
    View stationNameView;
    View stationPriceView;
    View stationJuliView;
    View stationLevelView;
    View stationLineView;
    View stationScoreView;
    View scoreLayView;
    View desc1View;
    View desc2View;
    View desc3View;
    View desc4View;
    View desc5View;
    View desc6View;
    View shareView;
    View stationLayView;
    View submitView;
    View showConsumeView;
    /**
     * Non-null until the first unbind(). After that it marks the bindings as cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind() fails here instead of calling methods on null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The target is released only after the field clean-up has used it.
      unbind(target);
      target = null;
    }

    /**
     * Protected so that a subclass of the unbinder can clear extra bindings and then call this.
     */
    protected void unbind(T target) {
      target.moneyView = null;

      // Removing the listener drops the anonymous object that refers to the fragment, so the view
      // no longer keeps the fragment reachable.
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
      scoreLayView.setOnClickListener(null);
      target.scoreLay = null;
      target.desc = null;
      target.score_desc = null;
      target.desc1_text = null;
      target.desc2_text = null;
      target.desc3_text = null;
      target.desc4_text = null;
      target.desc5_text = null;
      target.desc6_text = null;
      target.score = null;
      target.score2 = null;
      desc1View.setOnClickListener(null);
      target.desc1 = null;
      desc2View.setOnClickListener(null);
      target.desc2 = null;
      desc3View.setOnClickListener(null);
      target.desc3 = null;
      desc4View.setOnClickListener(null);
      target.desc4 = null;
      desc5View.setOnClickListener(null);
      target.desc5 = null;
      desc6View.setOnClickListener(null);
      target.desc6 = null;
      target.img1 = null;
      target.img2 = null;
      target.img3 = null;
      target.img4 = null;
      target.img5 = null;
      target.img6 = null;
      target.button_commit = null;
      shareView.setOnClickListener(null);
      target.shareBtn = null;
      // These three views have no field on the target, so clearing the listener is the only step
      // needed.
      stationLayView.setOnClickListener(null);
      submitView.setOnClickListener(null);
      showConsumeView.setOnClickListener(null);
    }
  }
}
