/*
 * Draws a month of check-in days as a grid of six rows by seven columns. The constructor turns the
 * data's day list into Row and Cell objects once, placing them from the month's starting weekday.
 * onSizeChanged then sets the shared square cell size and text size. onDraw asks each row to draw
 * its cells, and each cell colours itself from its state and sign-in flag. Without data no paints
 * or rows are created, so nothing is drawn.
 */
package com.zalbenix.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 日历卡，用以显示日历
 */
public class CalendarCard extends View {

    private Paint mCirclePaint;// 绘制圆形的画笔

    private Paint mTextPaint;// 绘制文字的画笔

    private int mViewWidth;// 视图的宽度

    private int mViewHeight;// 视图的高度

    /**
     * Side of one square cell in pixels, shared by all cells for text and circle placement; it
     * stays zero until onSizeChanged runs.
     */
    private int mCellSpace;// 单元格的间隔

    /**
     * Slots with no row stay null, and onDraw skips them.
     */
    private Row[] rows = new Row[TOTAL_ROW];// 行数组，每个元素代表一行

    private static final int TOTAL_COL = 7;// 7列

    private static final int TOTAL_ROW = 6;// 6行

    private CheckIn_30 checkIn_30;

    private Context context;

    /**
     * Day-list index that splits the days: entries below it are drawn gray, the rest black.
     */
    private int dayIndex;// 今天所在的
    
    private boolean callBackCellSpace;

    private int touchSlop;

    public CalendarCard(Context context, CheckIn_30 checkIn_30, int dayIndex) {
        super(context);

        this.checkIn_30 = checkIn_30;
        this.context = context;
        this.dayIndex = dayIndex;

        // With null data, the paints and rows are left null, so later drawing and sizing steps
        // skip them.
        if (null != this.checkIn_30) {
            init(context);
        }

    }

    private void init(Context context) {

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.parseColor("#00CC33"));
        // touchSlop is read here but not used by the code shown.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initServerDate();
    }

    /**
     * 初始化服务器时间
     */
    private void initServerDate() {
        // 第一行从该月第一天所在的星期列开始
        int start = checkIn_30.getDayOfWeek() - 1;
        // Clamping keeps a zero or negative weekday from giving a negative column; a value above 7
        // leaves the first row empty instead.
        if (start < 0) {
            start = 0;
        }
        // i is the running index into the day list, so days fill cells left to right and row by
        // row, for at most 42 cells; any later entries are dropped.
        int i = 0;
        for (int row = 0; row < TOTAL_ROW; row++) {
            rows[row] = new Row(row);
            for (int col = start; col < TOTAL_COL; col++) {
                if (i < checkIn_30.getDayList().size()) {
                    CheckIn_30.CheckInDay checkInDay = checkIn_30.getDayList().get(i);
                    if (i < dayIndex) {
                        rows[row].cells[col] = new Cell(checkInDay.getDayNum() + "", checkInDay.getSign(), State.UNREACH_DAY, col, row);
                    } else {
                        rows[row].cells[col] = new Cell(checkInDay.getDayNum() + "", checkInDay.getSign(), State.CURRENT_MONTH_DAY, col, row);
                    }
                    i++;
                }
            }
            // Only the first row is offset: with dayOfWeek 3, day one goes to column 2 and the
            // second row starts at column 0.
            start = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < TOTAL_ROW; i++) {
            if (null != rows[i])
                rows[i].drawCells(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 当大小发生改变
        mViewWidth = w;
        mViewHeight = h;
        // The smaller fraction keeps cells square and inside the view: a 700 by 480 view gives
        // min(80, 100) = 80.
        mCellSpace = Math.min(mViewHeight / TOTAL_ROW, mViewWidth / TOTAL_COL);
        if (!callBackCellSpace) {
            callBackCellSpace = true;
        }
        // 没有签到数据时画笔未初始化
        if (null != mTextPaint) {
            // Integer division: with 80-pixel cells the text size is 26.
            mTextPaint.setTextSize(mCellSpace / 3);
        }
    }

    /**
     * CheckIn_30卡的单元格Cell，它是日历中最小的组成单元
     */
    class Cell {

        public String content;

        public int signin;

        public State state;

        /**
         * i is the column and j is the row, and both are used as multiples of mCellSpace.
         */
        public int i;

        public int j;

        public Cell(String content, int signin, State state, int i, int j) {
            this.content = content;
            this.signin = signin;
            this.state = state;
            this.i = i;
            this.j = j;
        }

        public void drawSelf(Canvas canvas) {
            // A signed day keeps SIGN_IN_DAY from then on, even if the flag changes later.
            if (1 == signin) {
                state = State.SIGN_IN_DAY;
            }
            switch (state) {
                case CURRENT_MONTH_DAY:// 当前月日期
                    mTextPaint.setColor(Color.BLACK);
                    break;
                case TODAY:
                    setGreenDates(canvas);
                    break;
                case UNREACH_DAY:// 未来日期
                    mTextPaint.setColor(Color.GRAY);
                    break;
                case SIGN_IN_DAY:
                    setGreenDates(canvas);
                    break;
                default:
                    break;
            }
            // For x, half the text width is taken from the column centre. For y, the baseline is
            // placed at 0.7 of the row, raised by half the width of the first character.
            canvas.drawText(
                    // 文本
                    content,
                    // 文本起点x坐标
                    (float) ((i + 0.5) * mCellSpace - mTextPaint.measureText(content) / 2),
                    // 文本基线y坐标
                    (float) ((j + 0.7) * mCellSpace - mTextPaint.measureText(content, 0, 1) / 2),
                    // 传入画笔
                    mTextPaint);

        }

        private void setGreenDates(Canvas canvas) {
            // The text is set almost white so it shows on the green circle drawn under it.
            mTextPaint.setColor(Color.parseColor("#fffffe"));
            canvas.drawCircle((float) (mCellSpace * (i + 0.5)),
                    // 中心点y坐标
                    (float) ((j + 0.5) * mCellSpace),
                    // 半径
                    mCellSpace / 3,
                    // 传入画笔
                    mCirclePaint);
        }

    }

    enum State {
        TODAY, CURRENT_MONTH_DAY, UNREACH_DAY, SIGN_IN_DAY
    }

    /**
     * 日历卡中的行Row
     */
    class Row {

        public int j;

        public Cell[] cells = new Cell[7];

        Row(int j) {
            this.j = j;
        }

        /**
         * 画该行所包含的所有单元格
         *
         * @param canvas 画布
         */
        public void drawCells(Canvas canvas) {
            for (int i = 0; i < cells.length; i++) {
                if (null != cells[i])
                    cells[i].drawSelf(canvas);
            }
        }

    }

}
