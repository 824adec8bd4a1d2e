/*
 * Connects a TaoBaActivity to its inflated layout for ButterKnife. bind looks up each view by
 * resource id in source and stores the web view, error panel and title into the activity's
 * package-visible fields. It also routes clicks on the back, refresh and close buttons to the one
 * target.click method. Every lookup is required, so a layout without any of the six ids fails in
 * bind, naming the quoted description. unbind clears only the three stored fields and leaves the
 * click listeners on their views.
 */
package com.zalbenix.device;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class TaoBaActivity$$ViewBinder<T extends com.zalbenix.device.TaoBaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.taoba_webView, "field 'taobaWebView'");
    target.taobaWebView = finder.castView(view, R.id.taoba_webView, "field 'taobaWebView'");
    view = finder.findRequiredView(source, R.id.taoba_web_wrong, "field 'taobaWebWrong'");
    target.taobaWebWrong = finder.castView(view, R.id.taoba_web_wrong, "field 'taobaWebWrong'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvtitle'");
    target.mTvtitle = finder.castView(view, R.id.title, "field 'mTvtitle'");
    view = finder.findRequiredView(source, R.id.taoba_back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View clicked) {
        // All three buttons call the same method with the clicked view, and TaoBaActivity.click
        // tells them apart by view id.
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.taoba_refresh, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View clicked) {
        target.click(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.taoba_close, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.taobaWebView = null;
    target.taobaWebWrong = null;
    target.mTvtitle = null;
  }
}
