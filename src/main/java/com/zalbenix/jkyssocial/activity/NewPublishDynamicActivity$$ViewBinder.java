/*
 * Connects the compose activity's fields and click handlers to the views of an inflated layout.
 * bind looks up each view by id in source, casts it to the field's type and stores it on the
 * target. For back and publishBtn it also attaches a debounced click listener that forwards to the
 * target's handler method. unbind clears the same fields, so bind must run before the activity
 * reads any of them.
 */
package com.zalbenix.jkyssocial.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class NewPublishDynamicActivity$$ViewBinder<T extends com.zalbenix.jkyssocial.activity.NewPublishDynamicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error. The same view is reused below for both the field
    // and the listener.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBackClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    target.toolbarTitle = finder.castView(finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'"), R.id.toolbarTitle, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.publishBtn, "field 'publishBtn' and method 'onPublishClick'");
    target.publishBtn = finder.castView(view, R.id.publishBtn, "field 'publishBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPublishClick(p0);
      }
    });
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.content = finder.castView(finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'");
    target.gridView = finder.castView(finder.findRequiredView(source, R.id.gridView, "field 'gridView'"), R.id.gridView, "field 'gridView'");
    target.switchImage = finder.castView(finder.findRequiredView(source, R.id.switchImage, "field 'switchImage'"), R.id.switchImage, "field 'switchImage'");
    target.viewPager = finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
    target.indicator = finder.castView(finder.findRequiredView(source, R.id.indicator, "field 'indicator'"), R.id.indicator, "field 'indicator'");
    target.hideBox = finder.castView(finder.findRequiredView(source, R.id.hideBox, "field 'hideBox'"), R.id.hideBox, "field 'hideBox'");
    target.messagebox = finder.castView(finder.findRequiredView(source, R.id.messagebox, "field 'messagebox'"), R.id.messagebox, "field 'messagebox'");
    target.editLinear = finder.castView(finder.findRequiredView(source, R.id.editLinear, "field 'editLinear'"), R.id.editLinear, "field 'editLinear'");
    // titleDivider is declared as a plain View, so it is assigned without a castView step.
    target.titleDivider = finder.findRequiredView(source, R.id.titleDivider, "field 'titleDivider'");
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbarTitle = null;
    target.publishBtn = null;
    target.toolbar = null;
    target.title = null;
    target.content = null;
    target.gridView = null;
    target.switchImage = null;
    target.viewPager = null;
    target.indicator = null;
    target.hideBox = null;
    target.messagebox = null;
    target.editLinear = null;
    target.titleDivider = null;
  }
}
