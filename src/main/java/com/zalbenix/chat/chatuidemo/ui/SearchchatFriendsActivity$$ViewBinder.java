/*
 * Binds the views of SearchchatFriendsActivity into its fields: img_clear goes to imgClear and
 * also gets a click listener that calls clear(), and tv_nochat_nofriend goes to tvNochatNofriend.
 * unbind nulls both fields.
 */
package com.zalbenix.chat.chatuidemo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbenix.R;

public class SearchchatFriendsActivity$$ViewBinder<T extends SearchchatFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field and method if the layout has no
    // img_clear. The debouncing listener ignores rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'clear'");
    target.imgClear = finder.castView(view, R.id.img_clear, "field 'imgClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clear();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_nochat_nofriend, "field 'tvNochatNofriend'");
    target.tvNochatNofriend = finder.castView(view, R.id.tv_nochat_nofriend, "field 'tvNochatNofriend'");
  }

  @Override public void unbind(T target) {
    target.imgClear = null;
    target.tvNochatNofriend = null;
  }
}
