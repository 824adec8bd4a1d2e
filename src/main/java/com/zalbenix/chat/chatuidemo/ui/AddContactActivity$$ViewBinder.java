/*
 * Binds AddContactActivity's views. It finds the clear image, stores it in imgClear and wires its
 * click to clear(), then wires the search view's click to searchContact. A missing view makes
 * findRequiredView fail with a message naming the field or method. unbind only drops the imgClear
 * reference.
 */
package com.zalbenix.chat.chatuidemo.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class AddContactActivity$$ViewBinder<T extends AddContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'clear'");
    target.imgClear = (ImageView) finder.castView(view, R.id.img_clear, "field 'imgClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.search, "method 'searchContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchContact(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.imgClear = null;
  }
}
