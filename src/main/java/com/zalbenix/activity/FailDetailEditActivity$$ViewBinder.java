/*
 * Wires FailDetailEditActivity's views for ButterKnife. bind looks up the description field and
 * attaches click handlers, and unbind drops the field reference. Both the save button and tv_right
 * call Jump, while the cancel button calls cancelEdit.
 */
package com.zalbenix.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class FailDetailEditActivity$$ViewBinder<T extends com.zalbenix.activity.FailDetailEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the inflated layout, so the layout must
    // contain every id bound here.
    view = finder.findRequiredView(source, R.id.fail_detail_edit, "field 'failDetailEdit'");
    target.failDetailEdit = finder.castView(view, R.id.fail_detail_edit, "field 'failDetailEdit'");
    view = finder.findRequiredView(source, R.id.fail_detail_save, "method 'Jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Jump();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_right, "method 'Jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Jump();
      }
    });
    view = finder.findRequiredView(source, R.id.fail_detail_cancel, "method 'cancelEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelEdit();
      }
    });
  }

  /**
   * Only the field is cleared here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.failDetailEdit = null;
  }
}
