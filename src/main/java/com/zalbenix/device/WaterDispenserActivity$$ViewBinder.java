/*
 * Wires a WaterDispenserActivity to its layout for ButterKnife. The bucket indicator image and the
 * confirm button go into the activity's fields, and clicks on the confirm, back and bucket views
 * call sureJump, backJump and bucketJump. Every lookup is required, so a layout missing any of the
 * four ids fails in bind, naming the quoted description. unbind nulls the two fields but leaves
 * the listeners attached.
 */
package com.zalbenix.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class WaterDispenserActivity$$ViewBinder<T extends com.zalbenix.device.WaterDispenserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.water_dispenser_bucket_click, "field 'waterDispenserBucketClick'");
    target.waterDispenserBucketClick = finder.castView(view, R.id.water_dispenser_bucket_click, "field 'waterDispenserBucketClick'");
    // The confirm view is both a field and a click target, so one lookup serves both the cast and
    // the listener.
    view = finder.findRequiredView(source, R.id.water_dispenser_sure, "field 'waterDispenserSure' and method 'sureJump'");
    target.waterDispenserSure = finder.castView(view, R.id.water_dispenser_sure, "field 'waterDispenserSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View clicked) {
        target.sureJump();
      }
    });
    view = finder.findRequiredView(source, R.id.water_dispenser_back, "method 'backJump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View clicked) {
        target.backJump();
      }
    });
    view = finder.findRequiredView(source, R.id.water_dispenser_bucket, "method 'bucketJump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View clicked) {
        target.bucketJump();
      }
    });
  }

  @Override public void unbind(T target) {
    target.waterDispenserBucketClick = null;
    target.waterDispenserSure = null;
  }
}
