/*
 * Keeps the shown year and month plus two date-keyed maps, one of marks and one of day
 * backgrounds, and redraws from them on each invalidate. Stored dates are normalised through the
 * same yyyy-MM-dd format that onDraw uses to build each day's key, so a lookup only hits when the
 * texts match. The height is split into seven equal rows, the first holding weekday names. Touch
 * and drawing map cells with the same first-column offset. lastMonth and nextMonth notify the
 * date-changed listener, but showCalendar does not.
 */
package com.zalbenix.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A month grid (a row of weekday names over six weeks, Sunday first) that marks days, paints
 * chosen days on a drawable, steps between months and reports taps on a day.
 * Months are counted from 1 here; dates are "yyyy-MM-dd".
 */
public class SignCalendar extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int WEEK_COLOR = 0xFF999999;
    private static final int TODAY_COLOR = 0xFFFF7043;
    private static final int MARK_COLOR = 0xFF1E88E5;

    /**
     * SimpleDateFormat parses leniently by default, so key() rolls out-of-range fields over:
     * "2024-13-01" becomes "2025-01-01".
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Taken once when the view is built; the today colour follows this instant, not the running
     * clock.
     */
    private final Date thisday = new Date();
    /** Marked days and their mark: 0 draws the round mark, otherwise a drawable resource. */
    private final Map<String, Integer> marks = new HashMap<>();
    private final Map<String, Integer> dayBackgrounds = new HashMap<>();
    /**
     * calendarMonth runs 1 to 12; Calendar's 0-based month is converted where it is read and set.
     */
    private int calendarYear;
    private int calendarMonth;
    private OnCalendarClickListener clickListener;
    private OnCalendarDateChangedListener dateChangedListener;

    public SignCalendar(Context context) {
        this(context, null);
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        calendarYear = today.get(Calendar.YEAR);
        calendarMonth = today.get(Calendar.MONTH) + 1;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        markPaint.setColor(MARK_COLOR);
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    public Date getThisday() {
        return thisday;
    }

    public void showCalendar(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        invalidate();
    }

    public void lastMonth() {
        // January steps back to December of the year before; nextMonth does the mirror step.
        if (calendarMonth == 1) {
            calendarMonth = 12;
            calendarYear--;
        } else {
            calendarMonth--;
        }
        monthChanged();
    }

    public void nextMonth() {
        if (calendarMonth == 12) {
            calendarMonth = 1;
            calendarYear++;
        } else {
            calendarMonth++;
        }
        monthChanged();
    }

    private void monthChanged() {
        invalidate();
        if (dateChangedListener != null) {
            dateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    /** Paints the day ("yyyy-MM-dd", a time after the date is ignored) on the drawable. */
    public void setCalendarDayBgColor(String date, int drawableRes) {
        dayBackgrounds.put(key(date), drawableRes);
        invalidate();
    }

    public void setCalendarDayBgColor(Date date, int drawableRes) {
        setCalendarDayBgColor(format.format(date), drawableRes);
    }

    public void addMarks(List<String> dates, int mark) {
        for (String date : dates) {
            marks.put(key(date), mark);
        }
        invalidate();
    }

    /** Marks this day alone: earlier marks are cleared. */
    public void addSinglarMark(Date date, int mark) {
        marks.clear();
        marks.put(format.format(date), mark);
        invalidate();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        clickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        dateChangedListener = listener;
    }

    private String key(String date) {
        try {
            // Parsing and then formatting turns "2024-3-5" or "2024-03-05 10:00" into
            // "2024-03-05". Text that does not parse is kept as given and will match no drawn day.
            return format.format(format.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** Column of the 1st of the shown month (0 = Sunday). */
    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, month and day set here define
        // the date.
        c.clear();
        c.set(calendarYear, calendarMonth - 1, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives the column: a
        // month that starts on a Wednesday gives 3.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(calendarYear, calendarMonth - 1, 1);
        // getActualMaximum follows the month and leap years: February 2024 gives 29.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private String dateOf(int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", calendarYear, calendarMonth, day);
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        // One row for the weekday names and six for weeks. The last cell index is at most 6 + 31 -
        // 1 = 36, which falls in the sixth week row.
        return getHeight() / 7f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (320 * getResources().getDisplayMetrics().density);
        }
        // Seven rows, each 0.8 of a cell width high: at 350 px wide that is 50 * 0.8 * 7 = 280 px,
        // unless the parent fixes or caps it.
        int height = resolveSize((int) (width / 7f * 0.8f * 7), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float ch = cellHeight();
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        textPaint.setColor(WEEK_COLOR);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(WEEK[col], cw * col + cw / 2, ch / 2 + textOffset, textPaint);
        }
        String today = format.format(thisday);
        int first = firstColumn();
        int days = daysInMonth();
        // Marks and backgrounds fill 80% of the smaller cell side, so neighbouring days do not
        // touch.
        float radius = Math.min(cw, ch) / 2 * 0.8f;
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = cw * (cell % 7) + cw / 2;
            // Adding 1 skips the weekday row. Day 10 with first = 3 is cell 12, which is column 5,
            // drawn row 2.
            float cy = ch * (cell / 7 + 1) + ch / 2;
            String date = dateOf(day);
            // Drawing order is background, then mark, then number, so a mark covers a background
            // and the number stays on top.
            Integer bg = dayBackgrounds.get(date);
            if (bg != null) {
                drawDrawable(canvas, bg, cx, cy, radius);
            }
            Integer mark = marks.get(date);
            boolean marked = mark != null;
            if (marked) {
                if (mark == 0) {
                    canvas.drawCircle(cx, cy, radius, markPaint);
                } else {
                    drawDrawable(canvas, mark, cx, cy, radius);
                }
            }
            // Text on a mark is white whatever the date, so a marked today loses its today colour.
            textPaint.setColor(marked ? 0xFFFFFFFF : date.equals(today) ? TODAY_COLOR : TEXT_COLOR);
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, textPaint);
        }
    }

    private void drawDrawable(Canvas canvas, int res, float cx, float cy, float radius) {
        Drawable d = ContextCompat.getDrawable(getContext(), res);
        if (d != null) {
            d.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            d.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming DOWN is needed so that the UP which reports the tap arrives here.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / cellWidth());
            // Counts week rows from 0; a tap in the weekday row gives -1 and is dropped by the
            // check below.
            int row = (int) (event.getY() / cellHeight()) - 1;
            // The inverse of the layout in onDraw: with first = 3, week row 1 and column 5 give 1
            // * 7 + 5 - 3 + 1 = 10.
            int day = row * 7 + col - firstColumn() + 1;
            // Taps on the blank cells before the 1st or after the last day give a day outside the
            // month and report nothing.
            if (row >= 0 && col >= 0 && col < 7 && day >= 1 && day <= daysInMonth() && clickListener != null) {
                clickListener.onCalendarClick(row, col, dateOf(day));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}
