/*
 * Wires the publish screen's views into the activity's fields and routes three clicks to the
 * activity's handler methods. bind looks up each view by resource id in the given source through
 * the finder, casts it to the field's declared type and stores it on the target. For the back
 * button, the publish button and the core-word row, it also attaches a debounced click listener
 * that calls the matching target method. unbind sets the same fourteen view fields back to null.
 */
package com.zalbenix.device;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.viewpagerindicator.CirclePageIndicator;
import com.zalbenix.R;
import com.zalbenix.widget.MyGridView;

public class NewPublishDynamicFromH5Activity$$ViewBinder<T extends NewPublishDynamicFromH5Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call goes through the finder, which rejects an id missing from the
   * source; the description string names the field or method that needed the view. One lookup
   * serves both the cast and the listener where a view has both.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBackClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener ignores further clicks until the main thread has run the reset it
    // posts after the first one, so a quick double tap runs onBackClick once.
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
    target.content = finder.castView(finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'");
    target.gridView = finder.castView(finder.findRequiredView(source, R.id.gridView, "field 'gridView'"), R.id.gridView, "field 'gridView'");
    target.switchImage = finder.castView(finder.findRequiredView(source, R.id.switchImage, "field 'switchImage'"), R.id.switchImage, "field 'switchImage'");
    target.viewPager = finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
    target.indicator = finder.castView(finder.findRequiredView(source, R.id.indicator, "field 'indicator'"), R.id.indicator, "field 'indicator'");
    target.hideBox = finder.castView(finder.findRequiredView(source, R.id.hideBox, "field 'hideBox'"), R.id.hideBox, "field 'hideBox'");
    target.messagebox = finder.castView(finder.findRequiredView(source, R.id.messagebox, "field 'messagebox'"), R.id.messagebox, "field 'messagebox'");
    target.editLinear = finder.castView(finder.findRequiredView(source, R.id.editLinear, "field 'editLinear'"), R.id.editLinear, "field 'editLinear'");
    // titleDivider is declared as a plain View, so it is stored without a cast.
    target.titleDivider = finder.findRequiredView(source, R.id.titleDivider, "field 'titleDivider'");
    target.mTvCoreWord = finder.castView(finder.findRequiredView(source, R.id.tv_core_word, "field 'mTvCoreWord'"), R.id.tv_core_word, "field 'mTvCoreWord'");
    // The core-word row has no field on the target; only its click is bound, so the local view is
    // reused just to attach the listener.
    view = finder.findRequiredView(source, R.id.rel_core_word, "method 'onReselectCoreWord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReselectCoreWord(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.toolbarTitle = null;
    target.publishBtn = null;
    target.toolbar = null;
    target.content = null;
    target.gridView = null;
    target.switchImage = null;
    target.viewPager = null;
    target.indicator = null;
    target.hideBox = null;
    target.messagebox = null;
    target.editLinear = null;
    target.titleDivider = null;
    target.mTvCoreWord = null;
  }
}
