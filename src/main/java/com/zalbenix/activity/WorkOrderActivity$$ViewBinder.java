/*
 * Binds WorkOrderActivity's radio group, three radio buttons and view pager into the target's
 * fields. Each lookup fails with its quoted description if the id is absent. unbind sets all five
 * fields back to null.
 */
package com.zalbenix.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbenix.R;

public class WorkOrderActivity$$ViewBinder<T extends WorkOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_state, "field 'radioState'");
    target.radioState = finder.castView(view, R.id.radio_state, "field 'radioState'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.rb_1, "field 'rb1'");
    target.rb1 = finder.castView(view, R.id.rb_1, "field 'rb1'");
    view = finder.findRequiredView(source, R.id.rb_2, "field 'rb2'");
    target.rb2 = finder.castView(view, R.id.rb_2, "field 'rb2'");
    view = finder.findRequiredView(source, R.id.rb_3, "field 'rb3'");
    target.rb3 = finder.castView(view, R.id.rb_3, "field 'rb3'");
  }

  @Override public void unbind(T target) {
    target.radioState = null;
    target.viewPager = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
  }
}
