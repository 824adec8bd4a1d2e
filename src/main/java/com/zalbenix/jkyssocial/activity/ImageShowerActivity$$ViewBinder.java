/*
 * Connects the layout's image view to the activity's `activityImageShower` field on bind and
 * clears that field on unbind.
 */
package com.zalbenix.jkyssocial.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbenix.R;

public class ImageShowerActivity$$ViewBinder<T extends ImageShowerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_image_shower, "field 'activityImageShower'");
    target.activityImageShower = finder.castView(view, R.id.activity_image_shower, "field 'activityImageShower'");
  }

  @Override public void unbind(T target) {
    target.activityImageShower = null;
  }
}
