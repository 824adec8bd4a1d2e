/*
 * Binds the statistics screen's views to the activity's fields and releases them again. bind looks
 * up each view by id, casts it to the field's type and stores it on the target. The previous-month
 * and next-month arrows also get a click listener that routes to the activity's jump method.
 * unbind clears the same nine fields so the activity no longer holds the views.
 */
package com.zalbenix.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.mikephil.charting.charts.LineChart;
import com.zalbenix.R;

public class StatisticsInfoActivity$$ViewBinder<T extends com.zalbenix.activity.StatisticsInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails at bind time if the layout lacks that id, so a renamed id or
   * a removed view shows up when the screen opens. The description string names the field in that
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.mChart = finder.castView(view, R.id.chart, "field 'mChart'");
    view = finder.findRequiredView(source, R.id.statisticinfo_times, "field 'statisticinfoTimes'");
    target.statisticinfoTimes = finder.castView(view, R.id.statisticinfo_times, "field 'statisticinfoTimes'");
    view = finder.findRequiredView(source, R.id.statisticinfo_date, "field 'statisticinfoDate'");
    target.statisticinfoDate = finder.castView(view, R.id.statisticinfo_date, "field 'statisticinfoDate'");
    view = finder.findRequiredView(source, R.id.statisticinfo_all_times, "field 'statisticinfoAllTimes'");
    target.statisticinfoAllTimes = finder.castView(view, R.id.statisticinfo_all_times, "field 'statisticinfoAllTimes'");
    view = finder.findRequiredView(source, R.id.statisticinfo_date_previous, "field 'statisticinfoDatePrevious' and method 'jump'");
    target.statisticinfoDatePrevious = finder.castView(view, R.id.statisticinfo_date_previous, "field 'statisticinfoDatePrevious'");
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a fast
    // double tap moves the month once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.jump(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.statisticinfo_show_date, "field 'statisticinfoShowDate'");
    target.statisticinfoShowDate = finder.castView(view, R.id.statisticinfo_show_date, "field 'statisticinfoShowDate'");
    view = finder.findRequiredView(source, R.id.statisticinfo_date_next, "field 'statisticinfoDateNext' and method 'jump'");
    target.statisticinfoDateNext = finder.castView(view, R.id.statisticinfo_date_next, "field 'statisticinfoDateNext'");
    // Same listener as the previous arrow; jump tells the two apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.jump(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.statisticinfo_date_range, "field 'statisticinfoDateRange'");
    target.statisticinfoDateRange = finder.castView(view, R.id.statisticinfo_date_range, "field 'statisticinfoDateRange'");
    view = finder.findRequiredView(source, R.id.statisticinfo_cover, "field 'statisticInfoCover'");
    target.statisticInfoCover = finder.castView(view, R.id.statisticinfo_cover, "field 'statisticInfoCover'");
  }

  /**
   * Nulls every field set in bind, in the same set of nine, so a view added to bind also needs
   * clearing here.
   */
  @Override public void unbind(T target) {
    target.mChart = null;
    target.statisticinfoTimes = null;
    target.statisticinfoDate = null;
    target.statisticinfoAllTimes = null;
    target.statisticinfoDatePrevious = null;
    target.statisticinfoShowDate = null;
    target.statisticinfoDateNext = null;
    target.statisticinfoDateRange = null;
    target.statisticInfoCover = null;
  }
}
