/*
 * Binds StatisticinfoDetailActivity's list view field to the layout view with its id, and sets the
 * field back to null on unbind.
 */
package com.zalbenix.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalbenix.R;

public class StatisticinfoDetailActivity$$ViewBinder<T extends com.zalbenix.activity.StatisticinfoDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this field description if the layout has no view with the id.
    view = finder.findRequiredView(source, R.id.statisticinfo_detail_listview, "field 'statisticinfoDetailListview'");
    target.statisticinfoDetailListview = (ListView) finder.castView(view, R.id.statisticinfo_detail_listview, "field 'statisticinfoDetailListview'");

  }

  @Override public void unbind(T target) {
    target.statisticinfoDetailListview = null;
  }
}
