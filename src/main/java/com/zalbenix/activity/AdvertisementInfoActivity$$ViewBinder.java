/*
 * Connects AdvertisementInfoActivity to its layout. bind finds the required viewPager and assigns
 * it to the target's field. It then makes the iv_right view call target.Jump through a
 * DebouncingOnClickListener, which ignores taps that repeat in quick succession. unbind clears
 * only the viewPager field; the click listener stays on the view.
 */
package com.zalbenix.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class AdvertisementInfoActivity$$ViewBinder<T extends AdvertisementInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.iv_right, "method 'Jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Jump();
      }
    });
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
