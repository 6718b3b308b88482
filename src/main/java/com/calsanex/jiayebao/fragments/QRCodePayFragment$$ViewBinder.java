/*
 * Binds the QR image and countdown label of a QRCodePayFragment to its fields. A tap on the image
 * calls requestConsumeCode through a debouncing listener. The unbinder keeps the tapped view in
 * qrCodeView so that unbind can detach the listener from the view itself after target.qrCode has
 * been cleared.
 */
package com.calsanex.jiayebao.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsanex.jiayebao.R;

public class QRCodePayFragment$$ViewBinder<T extends QRCodePayFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.qrcode, "field 'qrCode' and method 'requestConsumeCode'");
    target.qrCode = finder.castView(view, R.id.qrcode, "field 'qrCode'");
    // Kept here because the listener is set on the view, and the fragment field pointing to that
    // view is nulled during unbind.
    unbinder.qrCodeView = view;
    // The debouncing listener ignores rapid repeat taps, which would otherwise queue several code
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.requestConsumeCode();
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_qrcode, "field 'refresh_qrcode'");
    target.refresh_qrcode = finder.castView(view, R.id.refresh_qrcode, "field 'refresh_qrcode'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends QRCodePayFragment> implements Unbinder {
    private T target;

    View qrCodeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call throws because target was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Removing the listener stops a later tap from calling into a fragment that has already been
      // unbound.
      qrCodeView.setOnClickListener(null);
      target.qrCode = null;
      target.refresh_qrcode = null;
    }
  }
}
