/*
 * Connects AllAdvertisementActivity's list. bind finds the required all_advertisement_listview and
 * stores it in allAdvertisementListview, and unbind sets that field back to null.
 */
package com.zalbenix.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalbenix.R;

public class AllAdvertisementActivity$$ViewBinder<T extends AllAdvertisementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.all_advertisement_listview, "field 'allAdvertisementListview'");
    target.allAdvertisementListview = finder.castView(view, R.id.all_advertisement_listview, "field 'allAdvertisementListview'");
  }

  @Override public void unbind(T target) {
    target.allAdvertisementListview = null;
  }
}
