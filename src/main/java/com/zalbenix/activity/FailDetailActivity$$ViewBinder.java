/*
 * Binds FailDetailActivity for ButterKnife. It looks up the detail text view into failDetailTxt
 * and gives both buttons a debounced click listener that calls Jump with the clicked view. unbind
 * clears failDetailTxt only, and the listeners stay on the views.
 */
package com.zalbenix.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class FailDetailActivity$$ViewBinder<T extends FailDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field or method when the layout lacks the
    // view, so setMainContentView must run before bind.
    view = finder.findRequiredView(source, R.id.fail_detail_text, "field 'failDetailTxt'");
    target.failDetailTxt = finder.castView(view, R.id.fail_detail_text, "field 'failDetailTxt'");
    view = finder.findRequiredView(source, R.id.fail_detail_bind, "method 'Jump'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so Jump does not start
    // SelectDeviceActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fail_detail_bind_cancel, "method 'Jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Jump(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.failDetailTxt = null;
  }
}
