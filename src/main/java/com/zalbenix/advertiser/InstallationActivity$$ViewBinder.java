/*
 * Wires InstallationActivity to its layout. bind looks up the three count TextViews and stores
 * them in the target's fields. It then attaches a debouncing click listener to each of the three
 * buttons, and each listener forwards the clicked view to target.jump, so one handler can branch
 * on the view id. unbind clears the stored TextViews but leaves the listeners on the views.
 */
package com.zalbenix.advertiser;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class InstallationActivity$$ViewBinder<T extends InstallationActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout, so a renamed layout id breaks binding immediately rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.install_unfinish_num, "field 'installUnfinishNum'");
    target.installUnfinishNum = finder.castView(view, R.id.install_unfinish_num, "field 'installUnfinishNum'");
    view = finder.findRequiredView(source, R.id.repair_unfinish_num, "field 'repairUnfinishNum'");
    target.repairUnfinishNum = finder.castView(view, R.id.repair_unfinish_num, "field 'repairUnfinishNum'");
    view = finder.findRequiredView(source, R.id.replace_unfinish_num, "field 'replaceUnfinishNum'");
    target.replaceUnfinishNum = finder.castView(view, R.id.replace_unfinish_num, "field 'replaceUnfinishNum'");
    view = finder.findRequiredView(source, R.id.btn_install, "method 'jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_repair, "method 'jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_replace, "method 'jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.installUnfinishNum = null;
    target.repairUnfinishNum = null;
    target.replaceUnfinishNum = null;
  }
}
