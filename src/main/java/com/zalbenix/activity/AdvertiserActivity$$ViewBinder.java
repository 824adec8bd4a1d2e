/*
 * Connects the three buttons of AdvertiserActivity. For each of btn_repair, btn_advertiser and
 * btn_device, bind finds the required view and stores it in the matching field. It also sets a
 * DebouncingOnClickListener that passes the tapped view to target.jump, which branches on the
 * view's id. unbind sets all three fields to null but leaves the listeners on the views.
 */
package com.zalbenix.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class AdvertiserActivity$$ViewBinder<T extends AdvertiserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if this id is missing from the layout, and the description string
    // names the field and the method in that failure.
    view = finder.findRequiredView(source, R.id.btn_repair, "field 'btnRepair' and method 'jump'");
    target.btnRepair = finder.castView(view, R.id.btn_repair, "field 'btnRepair'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_advertiser, "field 'btnAdvertiser' and method 'jump'");
    target.btnAdvertiser = finder.castView(view, R.id.btn_advertiser, "field 'btnAdvertiser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_device, "field 'btnDevice' and method 'jump'");
    target.btnDevice = finder.castView(view, R.id.btn_device, "field 'btnDevice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.btnRepair = null;
    target.btnAdvertiser = null;
    target.btnDevice = null;
  }
}
