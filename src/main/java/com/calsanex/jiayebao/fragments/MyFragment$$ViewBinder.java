/*
 * Connects MyFragment to its inflated layout. bind looks up each required view by resource id,
 * stores five of them in the fragment's fields, and attaches debounced click listeners that
 * forward to eleven fragment methods. It returns an InnerUnbinder that keeps every view given a
 * listener, so a later unbind can detach those listeners and null the fragment's fields. Each bind
 * allows a single unbind; a second call finds the target cleared and throws.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.widget.CircleImageView;

public class MyFragment$$ViewBinder<T extends MyFragment> implements ViewBinder<T> {
  /**
   * Each findRequiredView call carries a description naming the field or method, so a missing id
   * fails with a message pointing at it. Views used both as a field and as a click source, such as
   * user_name and avatar, are looked up once and reused for both.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clicked view can be recorded in it as it
    // is bound; createUnbinder is protected so a subclass can supply its own unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name' and method 'setUserName'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    unbinder.userNameView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap calls setUserName once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setUserName();
      }
    });
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClickAvatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    unbinder.avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    // balance, jifen and valid_result_view are only displayed, so they get no listener and are not
    // kept in the unbinder.
    view = finder.findRequiredView(source, R.id.balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.jifen, "field 'jifen'");
    target.jifen = finder.castView(view, R.id.jifen, "field 'jifen'");
    view = finder.findRequiredView(source, R.id.valid_result, "field 'valid_result_view'");
    target.valid_result_view = finder.castView(view, R.id.valid_result, "field 'valid_result_view'");
    // From here on the ids have only a click handler: the view is stored in the unbinder for later
    // cleanup, but no fragment field is set.
    view = finder.findRequiredView(source, R.id.car_info, "method 'onClickCarInfo'");
    unbinder.carInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCarInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.my_info, "method 'onClickMyInfo'");
    unbinder.myInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMyInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.card_manage, "method 'onClickCardManage'");
    unbinder.cardManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCardManage();
      }
    });
    view = finder.findRequiredView(source, R.id.customer, "method 'onClickOther'");
    unbinder.customerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickOther();
      }
    });
    view = finder.findRequiredView(source, R.id.my_dingdan, "method 'onClickDingDan'");
    unbinder.myDingdanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDingDan();
      }
    });
    view = finder.findRequiredView(source, R.id.trade_logs, "method 'onClickTradeLogs'");
    unbinder.tradeLogsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTradeLogs();
      }
    });
    view = finder.findRequiredView(source, R.id.more, "method 'onClickMore'");
    unbinder.moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMore();
      }
    });
    view = finder.findRequiredView(source, R.id.fleet, "method 'onClickFleet'");
    unbinder.fleetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFleet();
      }
    });
    view = finder.findRequiredView(source, R.id.change_dealpwd, "method 'onChangeDealPwd'");
    unbinder.changeDealPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangeDealPwd();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and each view that received a listener; target doubles as the flag telling
   * whether the bindings are still live.
   */
  protected static class InnerUnbinder<T extends MyFragment> implements Unbinder {
    private T target;

    View userNameView;

    View avatarView;

    View carInfoView;

    View myInfoView;

    View cardManageView;

    View customerView;

    View myDingdanView;

    View tradeLogsView;

    View moreView;

    View fleetView;

    View changeDealPwdView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the null check and the clearing of target always wrap the overridable unbind(T);
     * once target is null, any further call throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Removes each listener and nulls each bound field so the fragment stops referencing its
     * views. bind sets all of these view fields before returning, so none is null here.
     */
    protected void unbind(T target) {
      userNameView.setOnClickListener(null);
      target.user_name = null;

      avatarView.setOnClickListener(null);
      target.avatar = null;

      // These three had no listener, so only the fragment fields are cleared.
      target.balance = null;
      target.jifen = null;
      target.valid_result_view = null;

      carInfoView.setOnClickListener(null);
      myInfoView.setOnClickListener(null);
      cardManageView.setOnClickListener(null);
      customerView.setOnClickListener(null);
      myDingdanView.setOnClickListener(null);
      tradeLogsView.setOnClickListener(null);
      moreView.setOnClickListener(null);
      fleetView.setOnClickListener(null);
      changeDealPwdView.setOnClickListener(null);
    }
  }
}
