/*
 * Wires UploadImageActivity's four views during ButterKnife.bind. Each id is looked up in the
 * source and cast into the target's field. The two image views and the upload button also get a
 * click listener that forwards to target.Takephoto, which tells them apart by view id. unbind
 * clears the four fields so the activity no longer holds the views.
 */
package com.zalbenix.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class UploadImageActivity$$ViewBinder<T extends UploadImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so a renamed id breaks binding at once instead of later.
    view = finder.findRequiredView(source, R.id.et_location, "field 'etLocation'");
    target.etLocation = finder.castView(view, R.id.et_location, "field 'etLocation'");
    view = finder.findRequiredView(source, R.id.image_far, "field 'imageFar' and method 'Takephoto'");
    target.imageFar = finder.castView(view, R.id.image_far, "field 'imageFar'");
    // DebouncingOnClickListener ignores further clicks until the main thread has finished handling
    // the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.Takephoto(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.image_near, "field 'imageNear' and method 'Takephoto'");
    target.imageNear = finder.castView(view, R.id.image_near, "field 'imageNear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.Takephoto(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'Takephoto'");
    target.btnUpload = finder.castView(view, R.id.btn_upload, "field 'btnUpload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.Takephoto(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.etLocation = null;
    target.imageFar = null;
    target.imageNear = null;
    target.btnUpload = null;
  }
}
