/*
 * Shows a monthly check-in calendar and lets the user check in once a day. onCreate requests the
 * check-in summary, opens the local DBManager, and wires up the sign button and the month arrows.
 * parseData fills the counters and calendar marks from each "checkin-info" reply. After a
 * "checkin" reply whose message differs from the already-checked-in text, it requests the summary
 * again. signedToday and the button's enabled state together block repeat check-ins, and webError
 * restores both when a "checkin" request fails or is refused.
 */
package com.zalbenix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.CheckinInfoResult;
import com.zalbenix.widget.calendar.DBManager;
import com.zalbenix.widget.calendar.SignCalendar;
import com.zalbenix.widget.calendar.sqlit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignInActivity extends TaskActivity implements View.OnClickListener {
    public TextView monthText;
    /**
     * Opened in onCreate and closed in onDestroy; addSignRecord writes through it.
     */
    DBManager dbManager;
    private SignCalendar showDate;
    public ImageView circleImage;
    private ImageView rightButton;
    private ImageView leftButton;
    private RelativeLayout signButtonLayout;
    public TextView myCardText;
    public TextView signCountText;
    public TextView myDayText;
    private String calendar = null;
    /**
     * Sign-time strings from "checkin-info" replies; parseData appends to this list and the
     * calendar draws each entry as a mark.
     */
    private List<String> marks = new ArrayList<String>();
    String uid;
    /**
     * Set once a check-in request is sent, so later taps in the same session show a toast instead;
     * webError clears it when the request fails.
     */
    boolean signedToday = false;
    private double percent = 0.0;
    private double rate = 0.0;
    public int userSignDays;
    public int coin;
    private int counter = 0;
    int firstValue = 2;
    int secondValue = 4;
    int continueSignDays;
    boolean enabledFlag = true;
    int todaySignUserCount;
    private String today = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_signin);
        setTitle("签到");
        uid = getIntent().getStringExtra("uid");
        myDayText = (TextView) findViewById(R.id.tv_show_my_day);
        myCardText = (TextView) findViewById(R.id.tv_show_mycard);
        signCountText = (TextView) findViewById(R.id.tv_show_num);


        // The reply comes back through parseData under the "checkin-info" tag.
        post( "checkin-info", true, false, CheckinInfoResult.class);

        dbManager = new DBManager(this);

        // Zero-padded year-month-day text, the same pattern the click handler uses for the stored
        // record.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis()); //获取当前时间
        today = sdf.format(date);

        rightButton = (ImageView) findViewById(R.id.iv_task_right);
        monthText = (TextView) findViewById(R.id.popupwindow_calendar_month);
        signButtonLayout = (RelativeLayout) findViewById(R.id.line_btn_task);
        circleImage = (ImageView) findViewById(R.id.circle);
        leftButton = (ImageView) findViewById(R.id.iv_task_Left);
        showDate = (SignCalendar) findViewById(R.id.popupwindow_calendar);
        // The header starts from the calendar's own year and month, with year and month suffixes
        // appended.
        monthText.setText(showDate.getCalendarYear() + "年"
                + showDate.getCalendarMonth() + "月");

        // calendar is read as year-month-day: the year is the text before the first dash, and the
        // month is the text between the first and last dash.
        if (calendar != null) {
            int year = Integer.parseInt(calendar.substring(0, calendar
                    .indexOf("-")));
            int month = Integer
                    .parseInt(calendar.substring(calendar.indexOf("-") + 1,
                            calendar.lastIndexOf("-")));

            monthText.setText(year + "年" + month + "月");
            showDate.showCalendar(year, month);
            showDate.setCalendarDayBgColor(calendar,
                    R.drawable.calendar_date_focused);
        }


        signButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The date recorded is the calendar's idea of today, not the today string computed
                // in onCreate.
                Date thisday = showDate.getThisday();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String todayStr = sdf.format(thisday);
                // The local record and the highlighted cell are written on every tap, before
                // signedToday is checked.
                addSignRecord(todayStr);

                refreshMarks();

                showDate.setCalendarDayBgColor(thisday, R.drawable.bg_sign_today);
                if (!signedToday) {
                    // The button stays disabled after a successful check-in; only webError enables
                    // it again.
                    signButtonLayout.setEnabled(false);
                    post( "checkin", true, true, CheckinInfoResult.class);
                    signedToday = true;
                } else {
                    Toast("今日已签，明日继续");
                }
            }
        });

        showDate.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {

            @Override
            public void onCalendarDateChanged(int year, int month) {
                monthText.setText(year + "年" + month + "月");

            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDate.lastMonth();

            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDate.nextMonth();

            }
        });
    }

    /**
     * Wraps the date in a single sqlit row whose second value is "true" and hands the one-item
     * list to dbManager.add.
     */
    public void addSignRecord(String today) {
        ArrayList<sqlit> list = new ArrayList<sqlit>();
        sqlit sqlit = new sqlit(today, "true");
        list.add(sqlit);
        dbManager.add(list);
    }

    /**
     * Redraws only the marks collected from server replies; the date just tapped is not added to
     * marks here.
     */
    public void refreshMarks() {
        showDate.addMarks(marks, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        dbManager.closeDB();
    }

    /** A refused check-in lets the button be tapped again. */
    @Override
    protected void parseError(String tag, BaseResult result) {
        super.parseError(tag, result);
        webError(tag);
    }

    /** A check-in that got no answer lets the button be tapped again. */
    @Override
    public void webError(String tag) {
        // Only the "checkin" tag restores state; a failed "checkin-info" request leaves the screen
        // as it is.
        if (tag.equals("checkin")) {
            signedToday = false;
            signButtonLayout.setEnabled(true);
        }
    }

    @Override
    public void parseData(String tag, BaseResult result) {
        super.parseData(tag, result);
        if (tag.equals("checkin-info")) {
            CheckinInfoResult checkinResult = (CheckinInfoResult) result;
            // When the reply is not successful, the counters keep their earlier values (zero at
            // first) but are still written to the text views below.
            if (checkinResult.isResultSuccess() && checkinResult != null) {
                coin = checkinResult.getCoin();
                percent = checkinResult.getPercent();
                continueSignDays = checkinResult.getContinueSignDayCount();
                userSignDays = checkinResult.getUserSignDay();
                todaySignUserCount = checkinResult.getTodaySignAllUserCount();
                List<CheckinInfoResult.UserSigns> userSigns = checkinResult.getUserSigns();
                // For example, a reply with three sign entries adds three strings to marks before
                // the calendar is redrawn.
                for (int i = 0; i < userSigns.size(); i++) {
                    String signtime = userSigns.get(i).getSigntime();
                    marks.add(signtime);
                }
                showDate.addMarks(marks, 0);
            }
            myDayText.setText(userSignDays + "");
            myCardText.setText(continueSignDays + "");
            signCountText.setText("今日已签到人数:" + todaySignUserCount);

        } else if (tag.equals("checkin")) {
            CheckinInfoResult checkinResult = (CheckinInfoResult) result;
            String message = checkinResult.getMessage();
            // Any message other than the already-checked-in text triggers a fresh "checkin-info"
            // request, so the counters and marks pick up the new check-in.
            if (!message.equals("今日已签到")) {
                post("checkin-info", true, false, CheckinInfoResult.class);
            }
        }
    }
}
