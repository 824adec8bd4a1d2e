/*
 * Binds UploadInformationActivity to its layout. The two photo ImageViews and the take-photo panel
 * are stored in the target and also get a click listener. The photo display area and the address
 * field are only stored, and the submit and cancel buttons get a listener with no field. Every
 * listener forwards to target.jump, which branches on the view id, and unbind nulls the five
 * stored views.
 */
package com.zalbenix.advertiser;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class UploadInformationActivity$$ViewBinder<T extends UploadInformationActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so the error for a missing id points at
    // both uses of this view.
    view = finder.findRequiredView(source, R.id.upload_photo1, "field 'uploadPhoto1' and method 'jump'");
    target.uploadPhoto1 = finder.castView(view, R.id.upload_photo1, "field 'uploadPhoto1'");
    // The debouncing listener suppresses a rapid repeat click, so a quick double tap does not call
    // jump twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.upload_photo2, "field 'uploadPhoto2' and method 'jump'");
    target.uploadPhoto2 = finder.castView(view, R.id.upload_photo2, "field 'uploadPhoto2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.upload_takephoto, "field 'uploadTakephoto' and method 'jump'");
    target.uploadTakephoto = finder.castView(view, R.id.upload_takephoto, "field 'uploadTakephoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.upload_showphoto, "field 'uploadShowphoto'");
    target.uploadShowphoto = finder.castView(view, R.id.upload_showphoto, "field 'uploadShowphoto'");
    view = finder.findRequiredView(source, R.id.upload_address, "field 'uploadAddress'");
    target.uploadAddress = finder.castView(view, R.id.upload_address, "field 'uploadAddress'");
    view = finder.findRequiredView(source, R.id.upload_upload, "method 'jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.upload_upload_cancel, "method 'jump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.uploadPhoto1 = null;
    target.uploadPhoto2 = null;
    target.uploadTakephoto = null;
    target.uploadShowphoto = null;
    target.uploadAddress = null;
  }
}
