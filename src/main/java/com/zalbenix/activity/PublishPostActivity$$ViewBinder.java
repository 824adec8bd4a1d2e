/*
 * Binds PublishPostActivity's views for ButterKnife. bind looks up each required id in the source,
 * casts it, and stores it in the target's package-visible field. unbind sets those fields back to
 * null.
 */
package com.zalbenix.activity;

import android.view.View;

import butterknife.ButterKnife;

public class PublishPostActivity$$ViewBinder<T extends PublishPostActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, com.zalbenix.R.id.content, "field 'content'");
    target.content = finder.castView(view, com.zalbenix.R.id.content, "field 'content'");
    view = finder.findRequiredView(source, com.zalbenix.R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, com.zalbenix.R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, com.zalbenix.R.id.mainArea, "field 'mainArea'");
    target.mainArea = finder.castView(view, com.zalbenix.R.id.mainArea, "field 'mainArea'");
  }

  @Override public void unbind(T target) {
    target.content = null;
    target.gridView = null;
    target.mainArea = null;
  }
}
