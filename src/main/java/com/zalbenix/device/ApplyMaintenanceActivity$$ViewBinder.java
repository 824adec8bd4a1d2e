/*
 * Connects ApplyMaintenanceActivity's annotated fields and its apply handler to views in the
 * inflated layout. bind looks up each view by id and casts it into the matching field. It attaches
 * apply to three views: the contacts phone number, the company selector and the apply button.
 * unbind clears the fields but leaves the listeners in place.
 */
package com.zalbenix.device;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class ApplyMaintenanceActivity$$ViewBinder<T extends com.zalbenix.device.ApplyMaintenanceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws when the id is absent from source; the quoted description names
   * the field or method for that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_user_id, "field 'applyUserId'");
    target.applyUserId = finder.castView(view, R.id.apply_user_id, "field 'applyUserId'");
    view = finder.findRequiredView(source, R.id.apply_user_company_address, "field 'applyUserCompanyAddress'");
    target.applyUserCompanyAddress = finder.castView(view, R.id.apply_user_company_address, "field 'applyUserCompanyAddress'");
    view = finder.findRequiredView(source, R.id.apply_user_contacts_name, "field 'applyUserContactsName'");
    target.applyUserContactsName = finder.castView(view, R.id.apply_user_contacts_name, "field 'applyUserContactsName'");
    // One view serves as both a field and a click target, so its lookup message names both.
    view = finder.findRequiredView(source, R.id.apply_user_contacts_phone_num, "field 'applyUserContactsPhoneNum' and method 'apply'");
    target.applyUserContactsPhoneNum = finder.castView(view, R.id.apply_user_contacts_phone_num, "field 'applyUserContactsPhoneNum'");
    // DebouncingOnClickListener folds rapid repeat taps into a single apply call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.apply(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.apply_user_describe, "field 'applyUserDescribe'");
    target.applyUserDescribe = finder.castView(view, R.id.apply_user_describe, "field 'applyUserDescribe'");
    view = finder.findRequiredView(source, R.id.apply_user_address, "field 'applyUserAddress'");
    target.applyUserAddress = finder.castView(view, R.id.apply_user_address, "field 'applyUserAddress'");
    view = finder.findRequiredView(source, R.id.apply_user_phone, "field 'applyUserPhone'");
    target.applyUserPhone = finder.castView(view, R.id.apply_user_phone, "field 'applyUserPhone'");
    // Tapping the shown company name routes to apply, which opens the company picker.
    view = finder.findRequiredView(source, R.id.apply_user_show_company, "field 'applyUserShowCompany' and method 'apply'");
    target.applyUserShowCompany = finder.castView(view, R.id.apply_user_show_company, "field 'applyUserShowCompany'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.apply(clickedView);
        }
      });
    // The submit button has no field, only a click listener.
    view = finder.findRequiredView(source, R.id.apply_btn, "method 'apply'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.apply(clickedView);
        }
      });
  }

  /**
   * Only the eight fields are nulled; after this, reading any of them in the activity yields null.
   */
  @Override public void unbind(T target) {
    target.applyUserId = null;
    target.applyUserCompanyAddress = null;
    target.applyUserContactsName = null;
    target.applyUserContactsPhoneNum = null;
    target.applyUserDescribe = null;
    target.applyUserAddress = null;
    target.applyUserPhone = null;
    target.applyUserShowCompany = null;
  }
}
