/*
 * Shows one resource's daily play counts for a chosen month as a line chart, with the selected
 * day's count, the overall total and the date range. onCreate reads the resource id from the
 * intent and requests the current month. parseData stores the response and webError marks the load
 * as failed; both then call refreshChart, which styles the chart and passes to fillChartData
 * either the server counts or zeros. The arrows change the year and month and reload. Tapping a
 * chart point changes the selected day that the text views and the today-detail screen use. A
 * one-time cover overlay is shown until tapped, and its dismissal is kept in preferences.
 */
package com.zalbenix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalbenix.R;
import com.zalbenix.advertiser.Resource;
import com.zalbenix.advertiser.ShowTimesEntity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 资源的统计信息页面，包括今日效果，历史记录，本月效果等
 */

public class StatisticsInfoActivity extends TaskActivity implements View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Preferences file "cover"; the key "oneShot" records that the overlay was dismissed.
     */
    private SharedPreferences prefs;
    /**
     * rid comes from the intent and is sent with every request and detail-screen intent; name is
     * the title, and "统计" is used when it is null.
     */
    private String rid, name;
    @Bind(R.id.statisticinfo_date_previous)
    ImageView statisticinfoDatePrevious;
    @Bind(R.id.statisticinfo_show_date)
    TextView statisticinfoShowDate;
    @Bind(R.id.statisticinfo_date_next)
    ImageView statisticinfoDateNext;
    @Bind(R.id.statisticinfo_date_range)
    TextView statisticinfoDateRange;
    @Bind(R.id.statisticinfo_all_times)
    TextView statisticinfoAllTimes;

    @Bind(R.id.statisticinfo_times)
    TextView statisticinfoTimes;

    @Bind(R.id.chart)
    LineChart mChart;

    @Bind(R.id.statisticinfo_date)
    TextView statisticinfoDate;

    @Bind(R.id.statisticinfo_cover)
    RelativeLayout statisticInfoCover;
    /**
     * Latest successful response; read by parseData, fillChartData and onValueSelected only while
     * loadFailed is false.
     */
    private Resource resource;
    /**
     * year and month are the shown month, with month 1 to 12; day is the selected day in that
     * month, 1-based.
     */
    private int year, month, day;
    List<String> labels = new ArrayList<>();
    /**
     * Holds the last server map used for the chart, keyed by month and day: "7-1", "7-2", and so on.
     */
    private Map<String, ShowTimesEntity> timesMap;
    /**
     * Set by webError and cleared by parseData; while true, the chart and the selection handler stop reading resource.
     */
    private boolean loadFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.layout_statisticsinfo);
        getTitleBarView().setBackgroundColor(getResources().getColor(R.color.ads_title_background));
        getImgBackView().setImageResource(R.drawable.back_white);
        getTitleView().setTextColor(Color.WHITE);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            rid = intent.getStringExtra("rid");
            name = intent.getStringExtra("name");
        }
        findViewById(R.id.statisticinfo_today_detail).setOnClickListener(this);
        findViewById(R.id.statisticinfo_history_detail).setOnClickListener(this);
        statisticInfoCover = (RelativeLayout) findViewById(R.id.statisticinfo_cover);
        statisticInfoCover.setOnClickListener(this);
        // The default "null" string means the key was never written, so the overlay appears on
        // each launch until it is tapped once.
        prefs = getSharedPreferences("cover", Context.MODE_PRIVATE);
        if (prefs.getString("oneShot", "null").equals("null")) {
            statisticInfoCover.setVisibility(View.VISIBLE);
        }
        initDate();
        // params is filled here and reused by reloadResource, which overwrites only year and
        // month, so rid stays set for every later request.
        params = new HashMap<>();
        params.put("rid", rid);

        params.put("year", year + "");
        params.put("month", month + "");
        post("machine/getResource", true, false, Resource.class);

    }

    /**
     * Reads each field from the current date with its own pattern; "MM" and "dd" give zero-padded
     * text such as "07", which parseInt turns into 7.
     */
    private void initDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        year = Integer.parseInt(df.format(new Date()));
        df = new SimpleDateFormat("MM");
        month = Integer.parseInt(df.format(new Date()));
        df = new SimpleDateFormat("dd");
        day = Integer.parseInt(df.format(new Date()));
        statisticinfoShowDate.setText(year + "年" + month + "月");
    }

    @OnClick({R.id.statisticinfo_date_previous, R.id.statisticinfo_date_next})
    public void jump(View view) {
        // Rolls the year at the ends of the range: previous from month 1 gives month 12 of the
        // year before, and next from month 12 gives month 1 of the next year.
        if (view.getId() == R.id.statisticinfo_date_previous) {
            if (month == 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
        } else {
            if (month == 12) {
                month = 1;
                year++;
            } else {
                month++;
            }
        }
        // The shown day stays within the new month, whose map has no entry past its last day.
        Calendar shown = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1. For example, a selected day of 31 becomes
        // 28 when moving into a 28-day February.
        shown.set(year, month - 1, 1);
        day = Math.min(day, shown.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The request goes out before the label changes; the counts arrive later in parseData or
        // webError.
        reloadResource();
        statisticinfoShowDate.setText(year + "年" + month + "月");
    }

    @Override
    public void parseData(String url, BaseResult data) {
        super.parseData(url, data);
        resource = (Resource) data;
        // Cleared before refreshChart so that fillChartData and onValueSelected read the new
        // resource map.
        loadFailed = false;
        // Assumes the response map has an entry for the shown day.
        statisticinfoTimes.setText(resource.getMap().get(month + "-" + day).getSum());
        // month is the shown month, while day is today's day or the last selected point, within that month.
        statisticinfoDate.setText(month + "月" + getPaddedDay() + "日");
        statisticinfoAllTimes.setText(resource.getResourceentity().getSunAll());
        statisticinfoDateRange.setText(resource.getResourceentity().getDate());
        refreshChart();
    }

    @Override
    public void webError(String info) {
        super.webError(info);
        // Set before refreshChart so that fillChartData draws zeros and does not read a resource
        // from an earlier month.
        loadFailed = true;
        refreshChart();
    }

    /**
     * Uses GET, while the first load in onCreate uses POST; both go to the same endpoint with the
     * same params.
     */
    private void reloadResource() {
        params.put("month", month + "");
        params.put("year", year + "");
        get("machine/getResource", true, false, Resource.class);
    }

    /**
     * Runs after every load, successful or failed. It resets the axis and chart settings, then
     * refills the data and replays a three-second animation.
     */
    public void refreshChart() {
        setTitle(name == null ? "统计" : name);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The false flag lets the library pick about six labels rather than forcing exactly six.
        xAxis.setLabelCount(6, false);

        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(Color.rgb(255, 192, 56));
        xAxis.mLabelWidth = 100;
        // x轴自定义label
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels read month/day; x is 0-based, so month 7 and x 2 give "7/3".
                return month + "/" + ((int) value + 1);
            }
        });
        mChart.setClipValuesToContent(false);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setAlpha(0.8f);
        //chart的四周  的线
        mChart.setDrawBorders(false);

        //chart是否可拖动
        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);

        //y轴的设置
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);//坐标轴
        leftAxis.setDrawZeroLine(true);
        leftAxis.setInverted(false);
        // The y range is fixed from 0 to 200 whatever the counts are.
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);

        mChart.getAxisRight().setEnabled(false);

        Description description=new Description();
        description.setText("每日播放次数统计表");
        mChart.setDescription(description);
        // The 65 passed here is not read by fillChartData.
        fillChartData(65);
        mChart.animateXY(3000, 3000);
        mChart.setScaleMinima(0.5f, 0.5f);
        mChart.getLegend().setEnabled(false);
        mChart.invalidate();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        // The today-detail extra "day" is not zero-padded: month 7 and day 3 give "<year>-7-3".
        // The history entry sends only rid.
        switch (v.getId()) {
            case R.id.statisticinfo_today_detail:
                intent = new Intent(StatisticsInfoActivity.this, StatisticinfoDetailActivity.class);
                intent.putExtra("statisticinfo", "今日记录");
                intent.putExtra("rid", rid);
                intent.putExtra("day", year + "-" + month + "-" + day);
                startActivity(intent);
                break;
            case R.id.statisticinfo_history_detail:
                intent = new Intent(StatisticsInfoActivity.this, StatisticinfoDetailActivity.class);
                intent.putExtra("statisticinfo", "历史记录");
                intent.putExtra("rid", rid);
                startActivity(intent);
                break;
            case R.id.statisticinfo_cover:
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("oneShot", "oneShot");
                // commit writes synchronously, so the flag is stored before the overlay is hidden
                // and survives an immediate restart.
                editor.commit();
                statisticInfoCover.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the point list and then either replaces the values of the chart's existing first data
     * set or, on the first call, creates and styles a new one. A reload therefore keeps the
     * original styling and only swaps the points.
     */
    private void fillChartData(float range) {

        for (int i = 0; i < 290; i++) {
            labels.add(i + "20");
        }
        ArrayList<Entry> values = new ArrayList<>();
        Random random = new Random();
        if (loadFailed) {
            // With a failed load, the points are zeros from x 0 to day - 1, so the line stops at
            // the selected day; for a day of 5 it has five points.
            for (int i = 0; i < day; i++) {
                values.add(new Entry(i, 0));
                statisticinfoDate.setText(month + "月" + getPaddedDay() + "日");
            }
        } else {
            // Reads keys "<month>-1" to "<month>-size" in order. Any gap in the keys makes get return null,
            // and a non-numeric sum makes parseInt throw.
            timesMap = resource.getMap();
            // The number of points equals the map size, so a map with 30 entries draws days 1 to
            // 30 at x 0 to 29.
            int size = timesMap.size();
            for (int i = 0; i < size; i++) {
                values.add(new Entry(i, Integer.parseInt(timesMap.get(month + "-" + (i + 1)).getSum())));
            }
        }

        LineDataSet set1;
        // notifyDataChanged recomputes the data's bounds and notifyDataSetChanged relayouts the
        // chart; without them the old axis extents would remain.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");
            // 设置1 的坐标轴
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.rgb(100, 207, 255));//线条的颜色
            set1.setDrawCircles(false);//　曲线是否绘制圓球形
            set1.setLineWidth(2f);//线宽
            set1.setCircleRadius(3f);
            set1.setFillAlpha(255);
            set1.setDrawFilled(true);
            set1.setFillColor(Color.rgb(214, 243, 255));//曲线下面填充的背景色
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setHighLightColor(Color.rgb(244, 117, 117));//点击点时的线
            set1.setDrawCircleHole(false);//绘图孔
            // Fills the area from the line down to the left axis minimum, which is 0 here.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return mChart.getAxisLeft().getAxisMinimum();
                }
            });
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setDrawValues(true);
            // set data
            mChart.setData(data);
        }


    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e != null) {
            // day now holds the point's day of the month (x is 0-based), and the today-detail
            // click later sends that value.
            day = (int) e.getX() + 1;
            // After a failed load there is no map to read, so "-" stands in the count field.
            if (loadFailed) {
                statisticinfoTimes.setText("-");
            } else {
                statisticinfoTimes.setText(resource.getMap()
                        .get(month + "-" + day).getSum());
            }
            statisticinfoDate.setText(month + "月" + getPaddedDay() + "日");
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Pads single-digit days to two characters: 7 gives "07", and 12 stays "12".
     */
    private String getPaddedDay() {
        return day < 10 ? "0" + day : "" + day;
    }

}
