/*
 * Connects a HomeNewFragment's fields and click handlers to the views of an inflated layout, and
 * later disconnects them. bind looks up seven views by id and casts each into a fragment field. It
 * then finds seven clickable views and gives each a debounced listener that calls the matching
 * fragment method. Those clickable views are kept in an InnerUnbinder so their listeners can be
 * removed. unbind may run only once; after it, the fragment's view fields are null.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.widget.AdvTextSwitcher;
import com.calsanex.jiayebaolibrary.widget.DisallowParentTouchViewPager;

import me.relex.circleindicator.CircleIndicator;

public class HomeNewFragment$$ViewBinder<T extends HomeNewFragment> implements ViewBinder<T> {
  /**
   * findRequiredView searches source by id, and the quoted description names the field or method
   * in the error raised when the id is missing, so a layout without one of these ids fails here
   * rather than leaving a null field.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored in it as soon as it
    // is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.roll_images, "field 'm_viewPager'");
    // castView turns the found view into the declared field type, so a layout that uses another
    // view class for this id fails at bind time.
    target.m_viewPager = finder.castView(view, R.id.roll_images, "field 'm_viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scroll_view'");
    target.scroll_view = finder.castView(view, R.id.scroll_view, "field 'scroll_view'");
    view = finder.findRequiredView(source, R.id.advTextSwitcher, "field 'advTextSwitcher'");
    target.advTextSwitcher = finder.castView(view, R.id.advTextSwitcher, "field 'advTextSwitcher'");
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerView'");
    target.bannerView = finder.castView(view, R.id.banner, "field 'bannerView'");
    view = finder.findRequiredView(source, R.id.news_list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.news_list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ll_stations, "field 'stationsLL'");
    target.stationsLL = finder.castView(view, R.id.ll_stations, "field 'stationsLL'");
    view = finder.findRequiredView(source, R.id.qrcode_pay, "method 'onClickQRCodePay'");
    // Kept only so that unbind can later clear this view's listener.
    unbinder.qrcodePayView = view;
    // The debouncing listener ignores a click that comes right after another debounced click, so a
    // quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickQRCodePay();
      }
    });
    view = finder.findRequiredView(source, R.id.fill_money_yun, "method 'onClickFillMoney'");
    unbinder.fillMoneyYunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFillMoney();
      }
    });
    view = finder.findRequiredView(source, R.id.shequ, "method 'onClickOther'");
    unbinder.shequView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickOther();
      }
    });
    view = finder.findRequiredView(source, R.id.shopping, "method 'onClickJF'");
    unbinder.shoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickJF();
      }
    });
    view = finder.findRequiredView(source, R.id.search_qizhan, "method 'onClickSearchQizhan'");
    unbinder.searchQizhanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSearchQizhan();
      }
    });
    view = finder.findRequiredView(source, R.id.traffic_logs, "method 'onClickTrafficLogs'");
    unbinder.trafficLogsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTrafficLogs();
      }
    });
    view = finder.findRequiredView(source, R.id.show_news, "method 'onClickNewsList'");
    unbinder.showNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickNewsList();
      }
    });
    // The caller keeps this to clear the bindings when the fragment's view is torn down.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the seven listener-bearing views, which is all that is needed to undo
   * bind.
   */
  protected static class InnerUnbinder<T extends HomeNewFragment> implements Unbinder {
    private T target;

    View qrcodePayView;

    View fillMoneyYunView;

    View shequView;

    View shoppingView;

    View searchQizhanView;

    View trafficLogsView;

    View showNewsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target means unbind already ran, so a second call throws instead of working on
      // cleared state.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The bindings are cleared before target is dropped, because the overridable unbind(T) needs
      // the target.
      unbind(target);
      target = null;
    }

    /**
     * Nulls each bound fragment field, then detaches each click listener so the views no longer
     * call back into the fragment.
     */
    protected void unbind(T target) {
      target.m_viewPager = null;
      target.indicator = null;
      target.scroll_view = null;
      target.advTextSwitcher = null;
      target.bannerView = null;
      target.listView = null;
      target.stationsLL = null;

      qrcodePayView.setOnClickListener(null);
      fillMoneyYunView.setOnClickListener(null);
      shequView.setOnClickListener(null);
      shoppingView.setOnClickListener(null);
      searchQizhanView.setOnClickListener(null);
      trafficLogsView.setOnClickListener(null);
      showNewsView.setOnClickListener(null);
    }
  }
}
