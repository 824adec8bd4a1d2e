/*
 * Drives one screen for adding or editing a device's ordinary timing: an open time and a close
 * time, each with its own switch, plus a weekly repeat pattern. onCreate reads the intent extras.
 * With no ClockListVos passed it builds a fresh one; otherwise it loads that clock's repeat days
 * and four-character times into the views. Day and preset taps pass through onDateViewsClick. It
 * keeps repeatArray, arrange, count, weekDays, weekEnds and the repeat label in step. On save the
 * "HH:MM" labels are packed into HHMM strings, and saveClock sends an "O" and/or "C" record
 * sharing one groupId. The exchange button flips isExchange, which makes saveClock cross-assign
 * times and statuses between the two records.
 */
package com.zalbenix.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.TimeSetPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.widget.MyCheckBox;
import com.zalbenix.widget.deviceSetTime.TimePicker;
import com.zalbenix.widget.wheel.SelectHourMinuteView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddNomalTimingActivity extends TaskActivity implements View.OnClickListener, SelectHourMinuteView.OnTimeGotListener {
    private SelectHourMinuteView ds;
    private SelectHourMinuteView closeDs;
    private TextView date_text, set_once, everyday, workday, weeks, monday, tuesday, wednesday, thursday;
    private TextView friday, saturday, sunday, tv_show_add_set_timing, tv_show_add_set_close_timing;
    /**
     * Indices 0-6 hold Monday to Sunday; 7 is once, 8 every day, 9 workday and 10 weekend. The
     * preset indices equal the ids that setRepeat accepts and the flag values that reach it.
     */
    private TextView[] dateViews = new TextView[11];
    private RelativeLayout setdate, setTimingLayout, setCloseTimingLayout;
    private MyCheckBox setclosecheck, setopencheck;
    private boolean isNew = false;
    /**
     * One slot per weekday, Monday first: the day's label when chosen, null otherwise. judgeChange
     * rebuilds repeat and arrange from this array, so it is the source of truth for single-day
     * toggles.
     */
    private String[] repeatArray = new String[7];
    private String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private String repeat = "";
    /**
     * Zero-based index taken from the tapped view's numeric tag minus one. Values above 6 are
     * preset ids for setRepeat. If a tag fails to parse, the previous value is kept.
     */
    private int flag;
    private String deviceToken;
    private String arrange = "";//选中的星期序号，逗号分隔
    private ImageView exchange;
    private ClockListVos clockVos;//传过来的定时
    private TimePicker timingpicker, timingpicker_close;
    private int openhour;
    private int openmin;
    private int closehour;
    private int closemin;
    private TextView open_view, close_view, close_tv_name, tv_open;
    private List<ClockListVos> clockList;//保存数据集合
    /**
     * Set only in edit mode, when the passed clock has a four-character open time. saveClock then
     * always includes the open record, even with its switch off.
     */
    private boolean isOpenSet = false;
    private boolean isCloseSet = false;
    /**
     * Flipped on every exchange tap, so an even number of taps leaves the records unswapped.
     */
    private boolean isExchange = false;
    private int count = 0;//选中天数
    private int weekDays = 0;//选中周一至周五天数
    private int weekEnds = 0;//选中周六周日天数
    private boolean isSettimeOpen = true;//是否设置开启时间
    private Button btn_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.add_set_timing_task);
        getRightView("保存").setOnClickListener(this);
        setTheme(R.style.AiTheme_Light);
        clockList = new ArrayList<ClockListVos>();
        findId();
        setId();
        Intent intent = getIntent();
        // Both default to 0 when the extras are absent. They are only copied into a newly built
        // clock.
        int dptId = intent.getIntExtra("dptId", 0);
        int seq = intent.getIntExtra("seq", 0);
        deviceToken = intent.getStringExtra("deviceToken");
        clockVos = (ClockListVos) intent.getSerializableExtra("clockListVos");
        // No clock passed means add mode; a passed clock is edited in place, and its coid and ccid
        // ids go into the saved records.
        if (clockVos == null) {
            creatClockList(dptId, seq);
            setTitle("添加普通定时");
            isNew = true;
        } else {
            isNew = false;
            setTitle("修改普通定时");
            // The stored repeat string such as "1,3,6" marks days 1, 3 and 6, then collapses to a
            // preset label where one fits. flag is forced to "1" so both derived records carry it.
            arrange = clockVos.getRepeat();
            parseRepeat(arrange);
            updateRepeatState();
            clockVos.setFlag("1");
            getTime();
        }
        // Row highlight follows the switches. In add mode the switches are still in their layout
        // state, because only getTime changes them.
        setFontViewStyle(setopencheck.isChecked());
        setClose_viewStyle(setclosecheck.isChecked());

        //删除定时
        if (isNew) {
            // A new clock has no coid or ccid yet, so there is nothing to delete.
            btn_del.setVisibility(View.GONE);
        } else {
            btn_del.setVisibility(View.VISIBLE);
            btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open and close clocks are deleted by separate type-3 requests, one per
                    // non-empty id. If both ids are empty nothing is sent. The first successful
                    // callback to arrive sets RESULT_OK with requestCode 7 and finishes the screen.
                    if (!TextUtils.isEmpty(clockVos.getCoid())) {
                        ApiClient.deleteTiming(new ApiCallbacks.ResultCallback() {
                            @Override
                            public void processResult(int resultType, int errorCode, Object object) {
                                handleResult(resultType, errorCode, (NetWorkResult) object);
                            }

                            public void handleResult(int resultType, int errorCode, NetWorkResult result) {
                                // On a failed request the screen stays open with no message.
                                if (errorCode != 0) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("requestCode", 7);
                                setResult(RESULT_OK, intent);
                                Toast("删除成功");
                                finish();

                            }
                        }, 3, context,
                                deviceToken, clockVos.getCoid());
                    }
                    if (!TextUtils.isEmpty(clockVos.getCcid())) {
                        ApiClient.deleteTiming(new ApiCallbacks.ResultCallback() {
                            @Override
                            public void processResult(int resultType, int errorCode, Object object) {
                                handleResult(resultType, errorCode, (NetWorkResult) object);
                            }

                            public void handleResult(int resultType, int errorCode, NetWorkResult result) {
                                if (errorCode != 0) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("requestCode", 7);
                                setResult(RESULT_OK, intent);
                                Toast("删除成功");
                                finish();

                            }
                        }, 3, context,
                                deviceToken, clockVos.getCcid());
                    }
                }
            });
        }

    }

    /**
     * Every day, preset, exchange and time-row view is routed to onClick, which dispatches by view
     * id.
     */
    private void setId() {
        monday.setOnClickListener(this);
        tuesday.setOnClickListener(this);
        wednesday.setOnClickListener(this);
        thursday.setOnClickListener(this);
        friday.setOnClickListener(this);
        saturday.setOnClickListener(this);
        sunday.setOnClickListener(this);
        everyday.setOnClickListener(this);
        set_once.setOnClickListener(this);
        weeks.setOnClickListener(this);
        workday.setOnClickListener(this);
        exchange.setOnClickListener(this);
        setCloseTimingLayout.setOnClickListener(this);
        setTimingLayout.setOnClickListener(this);
    }

    /**
     * Seeds a blank clock for add mode with status values of 1 and no id. Both records later built
     * from it copy this groupId, which is why it is taken once here and not per record.
     */
    private void creatClockList(int dptId, int seq) {
        clockVos = new ClockListVos();
        clockVos.setDeviceToken(deviceToken);
        clockVos.setDptId(dptId);
        clockVos.setFlag("1");
        clockVos.setSeq(seq);
        clockVos.setId(null);
        clockVos.setSuccess("");
        clockVos.setStatus(1);
        clockVos.setOutStatus(1);
        clockVos.setGroupId(System.currentTimeMillis());
    }

    /**
     * Only times exactly four characters long are applied and mark the side as set. For example,
     * "0730" shows 07:30, while an empty or differently sized value leaves the picker default and
     * the flag false.
     */
    private void getTime() {
        String openTime = clockVos.getOpenTime();
        if (!TextUtils.isEmpty(openTime)) {
            if (openTime.length() ==4){
                setOpenTime(openTime);
                isOpenSet=true;
            }
        }
        String closeTime = clockVos.getCloseTime();
        if (!TextUtils.isEmpty(closeTime)) {
            if (closeTime.length() ==4){
                setCloseTime(closeTime);
                isCloseSet=true;
            }
        }


    }

    /**
     * Splits HHMM by position: "2145" gives hour 21 and minute 45 for the close picker and the
     * label "21:45". Non-digit characters make Integer.parseInt throw NumberFormatException. The
     * close switch is checked only when closeStatus is 1.
     */
    private void setCloseTime(String stimestr) {
        Calendar calendarStime = Calendar.getInstance();
        String hourstr = stimestr.substring(0, 2);
        String minustr = stimestr.substring(2, 4);
        calendarStime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourstr));
        calendarStime.set(Calendar.MINUTE, Integer.parseInt(minustr));
        timingpicker_close.setCalendar(calendarStime);
        setclosecheck.setChecked(clockVos.getCloseStatus() == 1 ? true : false);
        tv_show_add_set_close_timing.setText(hourstr + ":" + minustr);
    }

    /**
     * Same split as setCloseTime, applied to the open picker, the open label and the open switch
     * using openStatus.
     */
    private void setOpenTime(String stimestr) {
        Calendar calendarStime = Calendar.getInstance();
        String hourstr = stimestr.substring(0, 2);
        String minustr = stimestr.substring(2, 4);
        calendarStime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourstr));
        calendarStime.set(Calendar.MINUTE, Integer.parseInt(minustr));
        timingpicker.setCalendar(calendarStime);
        tv_show_add_set_timing.setText(hourstr + ":" + minustr);
        setopencheck.setChecked(clockVos.getOpenStatus() == 1 ? true : false);
    }

    /**
     * Each comma-separated token n from 1 to 7 selects day view n-1 and fills repeatArray. It also
     * bumps count and either weekDays (n up to 5) or weekEnds (6 and 7). Example: "1,2,6" gives
     * count 3, weekDays 2, weekEnds 1 and repeat "周一,周二,周六". Tokens that are not numbers are
     * caught and skipped.
     */
    private void parseRepeat(String repeat) {
        if (!TextUtils.isEmpty(repeat)) {
            String[] tempArray = repeat.split(",");
            if (tempArray != null && tempArray.length > 0) {
                for (String temp : tempArray) {
                    Integer re;
                    try {
                        re = Integer.valueOf(temp);
                        dateViews[re - 1].setSelected(true);
                        repeatArray[re - 1] = week[re - 1];
                        count++;
                        this.repeat += "," + week[re - 1];
                        if (re < 6) {
                            weekDays++;
                        } else {
                            weekEnds++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each label was appended with a leading comma, so the first one is dropped here.
                if (!TextUtils.isEmpty(this.repeat) && this.repeat.startsWith(",")) {
                    this.repeat = this.repeat.substring(1, this.repeat.length());
                }
            }
        }
    }

    /**
     * Maps the counters to a preset when one matches exactly, else shows the plain day list. Zero
     * days means once, all seven means every day, five weekdays means workday, and exactly
     * Saturday plus Sunday means weekend. For example, Monday to Friday gives count 5 and weekDays
     * 5, which selects workday. Four weekdays fall through to the list.
     */
    private void updateRepeatState() {
        if (count == 0) {
            setRepeat(7);
        } else if (count == 7) {
            setRepeat(8);
        } else if (count == 5 && (weekDays == 5)) {
            setRepeat(9);
        } else if (weekEnds == 2 && count == 2) {
            setRepeat(10);
        } else {
            // For a mixed selection, no preset view may stay highlighted, so all four are cleared.
            dateViews[7].setSelected(false);
            dateViews[8].setSelected(false);
            dateViews[9].setSelected(false);
            dateViews[10].setSelected(false);
            date_text.setText(this.repeat);
        }
    }

    private void findId() {
        // Both wheel pickers are created in code, not taken from the layout, and both report
        // through OnTimeGot. isSettimeOpen decides which label receives the time.
        ds = new SelectHourMinuteView(context, null);
        ds.setOnTimeGotListener(this);
        closeDs = new SelectHourMinuteView(context, null);
        closeDs.setOnTimeGotListener(this);
        monday = (TextView) findViewById(R.id.tv_monday);
        tuesday = (TextView) findViewById(R.id.tv_tuesday);
        wednesday = (TextView) findViewById(R.id.tv_wednesday);
        thursday = (TextView) findViewById(R.id.tv_thursday);
        friday = (TextView) findViewById(R.id.tv_friday);
        saturday = (TextView) findViewById(R.id.tv_saturday);
        sunday = (TextView) findViewById(R.id.tv_sunday);
        everyday = (TextView) findViewById(R.id.tv_everyday);
        set_once = (TextView) findViewById(R.id.tv_set_once);
        weeks = (TextView) findViewById(R.id.tv_weeks);
        workday = (TextView) findViewById(R.id.tv_work_day);
        date_text = (TextView) findViewById(R.id.tv_repeat);
        exchange = (ImageView) findViewById(R.id.exchange);
        setCloseTimingLayout = (RelativeLayout) findViewById(R.id.add_sett_close_timing_layout);
        setTimingLayout = (RelativeLayout) findViewById(R.id.add_sett_timing_layout);
        setdate = (RelativeLayout) findViewById(R.id.setdate);
        tv_show_add_set_close_timing = (TextView) findViewById(R.id.tv_show_add_set_close_timing);
        tv_show_add_set_timing = (TextView) findViewById(R.id.tv_show_add_set_timing);
        dateViews[0] = monday;
        dateViews[1] = tuesday;
        dateViews[2] = wednesday;
        dateViews[3] = thursday;
        dateViews[4] = friday;
        dateViews[5] = saturday;
        dateViews[6] = sunday;
        dateViews[7] = set_once;
        dateViews[8] = everyday;
        dateViews[9] = workday;
        dateViews[10] = weeks;
        open_view = (TextView) findViewById(R.id.time_view);
        close_view = (TextView) findViewById(R.id.close_view);
        close_tv_name = (TextView) findViewById(R.id.close_tv_name);
        tv_open = (TextView) findViewById(R.id.tv_open);
        setclosecheck = (MyCheckBox) findViewById(R.id.close_check);
        setopencheck = (MyCheckBox) findViewById(R.id.open_start_check);
        timingpicker = (TimePicker) findViewById(R.id.timePicker);
        timingpicker_close = (TimePicker) findViewById(R.id.timePicker_close);
        btn_del = (Button) findViewById(R.id.btn_del);
        // Both time labels start from the pickers' own values. The close label is read only after
        // setSelectTime2Day has been applied to closeDs.
        tv_show_add_set_timing.setText(ds.getData());
        closeDs.setSelectTime2Day();
        tv_show_add_set_close_timing.setText(closeDs.getData());
        setopencheck.setCheckBoxListener(new MyCheckBox.CheckBoxListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMove() {

            }

            @Override
            public void onMoveEnd() {
                setFontViewStyle(!setopencheck.isChecked());
            }
        });
        setclosecheck.setCheckBoxListener(new MyCheckBox.CheckBoxListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMove() {

            }

            @Override
            public void onMoveEnd() {
                setClose_viewStyle(!setclosecheck.isChecked());
            }
        });
    }

    /**
     * 设置重复模式
     *
     * @param id
     */
    private void setRepeat(int id) {
        // The ids match the preset indices in dateViews. Any other value is ignored.
        switch (id) {
            case 7://单次
                setSet_once();
                break;
            case 8://每天
                setEveryday();
                break;
            case 9://工作日
                setWorkDay();
                break;
            case 10://周末
                setWeeks();
                break;
            default:
                break;
        }
    }

    /**
     * Resets everything to a non-repeating clock: the label reads once, but arrange is empty, so
     * the saved records carry an empty repeat string.
     */
    private void setSet_once() {
        date_text.setText("单次");
        count = 0;
        weekDays = 0;
        weekEnds = 0;
        repeat = "";
        arrange = "";
        for (int i = 0; i < 11; i++) {
            dateViews[i].setSelected(false);
            if (i < 7) {
                repeatArray[i] = null;
            }

        }
        dateViews[7].setSelected(true);
    }

    /**
     * Selects all seven days with arrange "1,2,3,4,5,6,7" and highlights only the every-day
     * preset.
     */
    private void setEveryday() {
        for (int i = 0; i < 11; i++) {
            if (i < 7) {
                dateViews[i].setSelected(true);
                repeatArray[i] = week[i];
            } else {
                dateViews[i].setSelected(false);
            }
        }
        date_text.setText("每天");
        repeat = "周一,周二,周三,周四,周五,周六,周日";
        arrange = "1,2,3,4,5,6,7";
        count = 7;
        weekDays = 5;
        weekEnds = 2;
        dateViews[8].setSelected(true);

    }

    /**
     * Selects Monday to Friday, clears Saturday and Sunday in both views and repeatArray, and sets
     * arrange to "1,2,3,4,5".
     */
    private void setWorkDay() {
        for (int i = 0; i < 11; i++) {
            if (i < 5) {
                dateViews[i].setSelected(true);
                repeatArray[i] = week[i];
            } else {
                dateViews[i].setSelected(false);
                if (i < 7) {
                    repeatArray[i] = null;
                }
            }
        }
        date_text.setText("工作日");
        repeat = "周一,周二,周三,周四,周五";
        count = 5;
        weekDays = 5;
        weekEnds = 2;
        arrange = "1,2,3,4,5";
        dateViews[9].setSelected(true);
    }

    /**
     * Selects only Saturday and Sunday, with arrange "6,7".
     */
    private void setWeeks() {
        for (int i = 0; i < 11; i++) {
            dateViews[i].setSelected(false);
        }
        date_text.setText("周末");
        repeat = "周六,周日";
        dateViews[5].setSelected(true);
        dateViews[6].setSelected(true);
        arrange = "6,7";
        for (int i = 0; i < 7; i++) {
            if (i > 4) {
                repeatArray[i] = week[i];
            } else {
                repeatArray[i] = null;
            }
        }
        count = 2;
        weekDays = 0;
        weekEnds = 2;
        dateViews[10].setSelected(true);

    }

    /**
     * Dispatches every click registered in setId, plus the title bar's save button, by view id.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_right://保存数据
                // An empty repeat label only occurs after a selected preset is tapped again and
                // clearRepeat runs. The once label is non-empty and passes this check.
                if (TextUtils.isEmpty(date_text.getText().toString())) {
                    //选择重复时间
                    Toast("请选择重复时间");
                    return;
                }
                // Saving with at least one switch on converts both labels. For example, "7:05"
                // gives hour 7 and minute 5, which are zero-padded into "0705".
                if (setopencheck.isChecked() || setclosecheck.isChecked()) {
                    if (TextUtils.isEmpty(arrange) && TextUtils.isEmpty(date_text.getText().toString())) {
                        Toast("请选择定时时间");
                        return;
                    }
                    String[] str = tv_show_add_set_timing.getText().toString().split(":");
                    String[] str_close = tv_show_add_set_close_timing.getText().toString().split(":");
                    openhour = Integer.valueOf(str[0]);
                    openmin = Integer.valueOf(str[1]);
                    closehour = Integer.valueOf(str_close[0]);
                    closemin = Integer.valueOf(str_close[1]);
                    clockVos.setOpenTime((openhour >= 10 ? "" + openhour : "0" + openhour) + "" + (openmin >= 10 ? "" + openmin : "0" + openmin));
                    clockVos.setCloseTime((closehour >= 10 ? "" + closehour : "0" + closehour) + "" + (closemin >= 10 ? "" + closemin : "0" + closemin));
                    saveClock();
                } else {
                    // With both switches off, an existing clock is still saved, so both sides can
                    // be turned off. A new clock is refused with a prompt.
                    if (!isNew) {
                        String[] str = tv_show_add_set_timing.getText().toString().split(":");
                        String[] str_close = tv_show_add_set_close_timing.getText().toString().split(":");
                        openhour = Integer.valueOf(str[0]);
                        openmin = Integer.valueOf(str[1]);
                        closehour = Integer.valueOf(str_close[0]);
                        closemin = Integer.valueOf(str_close[1]);
                        clockVos.setOpenTime((openhour >= 10 ? "" + openhour : "0" + openhour) + "" + (openmin >= 10 ? "" + openmin : "0" + openmin));
                        clockVos.setCloseTime((closehour >= 10 ? "" + closehour : "0" + closehour) + "" + (closemin >= 10 ? "" + closemin : "0" + closemin));
                        saveClock();
                    } else {
                        Toast("请打开定时开关");
                    }
                }
                break;
            case R.id.add_sett_timing_layout:
                // Both rows open the same ds popup anchored at setdate. The flag set right after
                // it tells OnTimeGot which label to fill.
                ds.show(setdate);
                isSettimeOpen = true;
                break;
            case R.id.add_sett_close_timing_layout:
                ds.show(setdate);
                isSettimeOpen = false;
                break;
            case R.id.exchange:
                openTimeAndCloseTimeExchange();
                break;
            case R.id.tv_set_once:
            case R.id.tv_everyday:
            case R.id.tv_work_day:
            case R.id.tv_weeks:
            case R.id.tv_monday:
            case R.id.tv_tuesday:
            case R.id.tv_wednesday:
            case R.id.tv_thursday:
            case R.id.tv_friday:
            case R.id.tv_saturday:
            case R.id.tv_sunday:
                onDateViewsClick(view);
                break;
        }
    }

    /**
     * Views without a tag are ignored. The tag is one-based: tag 3 gives flag 2 (Wednesday), and
     * tag 10 gives flag 9 (workday preset).
     */
    private void onDateViewsClick(View view) {
        if (view.getTag() != null) {
            try {
                flag = Integer.valueOf(view.getTag().toString());
                flag--;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Flags 7 to 10 are presets; 0 to 6 toggle a single day and then recompute the
            // summary.
            if (flag > 6) {
                chooseRepeatMode(view);
            } else {
                //切换选中状态
                choose(view);
                judgeChange();
            }
        }
    }

    /**
     * Swaps the two switches and their row labels via swap. Then it loads the close time shown
     * into the open picker and the open time into the close picker. The two time labels themselves
     * are not swapped; saveClock applies the crossover through isExchange.
     */
    private void openTimeAndCloseTimeExchange() {

        Calendar calendarStime = Calendar.getInstance();

        // 切换定时交换标志位
        isExchange = !isExchange;

        // 交换开关定时状态
        swap();

        // The labels must be "H:M" text with numeric parts, or Integer.valueOf throws.
        String[] strOpenTime = tv_show_add_set_timing.getText().toString().split(":");
        String[] strCloseTime = tv_show_add_set_close_timing.getText().toString().split(":");
        openhour = Integer.valueOf(strOpenTime[0]);
        openmin = Integer.valueOf(strOpenTime[1]);
        closehour = Integer.valueOf(strCloseTime[0]);
        closemin = Integer.valueOf(strCloseTime[1]);
        calendarStime.set(Calendar.HOUR_OF_DAY, closehour);
        calendarStime.set(Calendar.MINUTE, closemin);
        timingpicker.setCalendar(calendarStime);
        calendarStime.set(Calendar.HOUR_OF_DAY, openhour);
        calendarStime.set(Calendar.MINUTE, openmin);
        timingpicker_close.setCalendar(calendarStime);
    }

    /**
     * Rebuilds the summary from repeatArray in Monday-to-Sunday order, whatever the tap order.
     * Tapping Wednesday and then Monday gives arrange "1,3". Deselecting the last day leaves count
     * 0, and updateRepeatState then switches to once.
     */
    private void judgeChange() {
        // 将数据恢复初始状态
        repeat = "";
        arrange = "";
        count = 0;
        weekEnds = 0;
        weekDays = 0;
        //设置选中的重复字符串
        for (int i = 0; i < repeatArray.length; i++) {
            if (!TextUtils.isEmpty(repeatArray[i])) {
                repeat += "," + week[i];
                arrange += "," + (i + 1);
                count++;
                if (i > 4) {
                    weekEnds++;
                } else if (i <= 4) {
                    weekDays++;
                }
            }
        }
        if (!TextUtils.isEmpty(repeat) && repeat.startsWith(",")) {
            repeat = repeat.substring(1, repeat.length());
        }
        if (!TextUtils.isEmpty(arrange) && arrange.startsWith(",")) {
            arrange = arrange.substring(1, arrange.length());
        }
        if (!TextUtils.isEmpty(repeat)) {
            date_text.setText(repeat);
        } else {
            date_text.setText("");
        }
        // Runs last so a selection that now matches a preset, such as all five weekdays, is
        // relabelled.
        updateRepeatState();
    }

    /**
     * 单次、每天、工作日、周末：未选中时切换到该模式，已选中时清空选择
     *
     * @param v
     */
    private void chooseRepeatMode(View v) {
        // Tapping an unselected preset applies it. Tapping the selected one clears all days and
        // leaves the label empty, which blocks saving until something is chosen.
        if (!v.isSelected()) {
            setRepeat(flag);
        } else {
            clearRepeat();
        }
    }

    /**
     * Besides clearing views and counters, this nulls every repeatArray slot, so the next day tap
     * starts from an empty week.
     */
    private void clearRepeat() {
        for (int i = 0; i < 11; i++) {
            dateViews[i].setSelected(false);
        }
        date_text.setText("");
        count = 0;
        weekDays = 0;
        weekEnds = 0;
        arrange = "";
        for (int i = 0; i < 11; i++) {
            dateViews[i].setSelected(false);
            if (i < 7) {
                repeatArray[i] = null;
                repeat = "";
            }
        }
    }

    /**
     * 点击星期，切换该天的选中状态
     *
     * @param v
     */
    private void choose(View v) {
        // repeatArray, not the view's selected state, decides whether the day is toggled on or
        // off.
        if (repeatArray[flag] != null) {
            clear(v);
        } else {
            select(v);
        }
    }

    /**
     * 选中该天
     *
     * @param v
     */
    private void select(View v) {
        repeatArray[flag] = week[flag];
        v.setSelected(true);
    }

    /**
     * 清除该天的选中
     *
     * @param v
     */
    private void clear(View v) {
        repeatArray[flag] = null;
        v.setSelected(false);
    }

    /**
     * Builds up to two records and sends them in one request. A side already stored (isOpenSet or
     * isCloseSet) is always sent; otherwise its record is added only if the matching switch is on.
     * The flags prevent adding the same record twice. Example: a new clock with only the open
     * switch on and no exchange sends just the open record.
     */
    private void saveClock() {
        //保存成功之后返回到列表 然后更新列表
        // coid 为打开定时的ID, ccid 为关闭定时的ID
        boolean flagOpenClock = false;
        boolean flagCloseClock = false;
        ClockListVos openClock = createOpenClock(clockVos);
        ClockListVos closeClock = createCloseClock(clockVos);
        // After an exchange, each record keeps its id and type but takes the other row's time and
        // switch status. So the "C" record carries the time and status shown on the open row, and
        // the reverse.
        if (isExchange) {
            closeClock.setStime(clockVos.getOpenTime());//交换时用打开定时时间修改当前关闭定时时间
            closeClock.setStatus(setopencheck.isChecked() ? 1 : 0);
            openClock.setStime(clockVos.getCloseTime());//交换时用关闭定时时间修改当前打开定时时间
            openClock.setStatus(setclosecheck.isChecked() ? 1 : 0);
        }
        clockList = new ArrayList<ClockListVos>();
        if (isOpenSet) {
            clockList.add(openClock);
            flagOpenClock = true;
        }
        if (isCloseSet) {
            clockList.add(closeClock);
            flagCloseClock = true;
        }
        // With the exchange active, the open switch governs the close record and the close switch
        // governs the open record, matching the crossed-over times.
        if (setopencheck.isChecked()) {
            if (isExchange) {
                if (!flagCloseClock) {
                    clockList.add(closeClock);
                }
            } else {
                if (!flagOpenClock) {
                    clockList.add(openClock);
                }
            }
        }
        if (setclosecheck.isChecked()) {
            if (isExchange) {
                if (!flagOpenClock) {
                    clockList.add(openClock);
                }
            } else {
                if (!flagCloseClock) {
                    clockList.add(closeClock);
                }
            }
        }

        ApiClient.saveClockList(new ApiCallbacks.ResultCallback() {
                                   @Override
                                   public void processResult(int resultType, int errorCode, Object object) {
                                       handleResult(resultType, errorCode, (TimeSetPOJO) object);
                                   }

                                   public void handleResult(int resultType, int errorCode, TimeSetPOJO result) {
                                       // Success needs both a zero error code and return code
                                       // "0000". The result then carries requestCode 7 and the
                                       // screen closes; on any other reply it stays open.
                                       if (errorCode == 0 && result.getReturnCode().equals("0000")) {
                                           Intent intent = new Intent(
                                                   AddNomalTimingActivity.this,
                                                   TimingActivity.class);
                                           intent.putExtra("requestCode", 7);
                                           setResult(RESULT_OK, intent);
                                           finish();

                                       }
                                   }
                               }, 4, AddNomalTimingActivity.this, clockList,
                deviceToken);

    }

    /**
     * Copies shared fields from the source clock into an "O" record with the coid as its id and
     * the open time, or "" when absent. The status is set twice, and the second value, taken from
     * the open switch, is the one kept.
     */
    private ClockListVos createOpenClock(ClockListVos clockVos) {
        ClockListVos clockListVos = new ClockListVos();
        clockListVos.setId(clockVos.getCoid());//打开的ID
        clockListVos.setStime(clockVos.getOpenTime() == null ? "" : clockVos.getOpenTime());//开打定时的定时时间
        clockListVos.setStatus(clockVos.getOpenStatus());//开打定时的开启状态
        clockListVos.setFlag(clockVos.getFlag());
        clockListVos.setType("O");//o开启  c关闭
        clockListVos.setCtime(clockVos.getCtime());
        clockListVos.setUpdtime(clockVos.getUpdtime());
        clockListVos.setDeviceToken(clockVos.getDeviceToken());
        clockListVos.setDptId(clockVos.getDptId());
        clockListVos.setSeq(clockVos.getSeq());
        clockListVos.setGroupId(clockVos.getGroupId());//一定要传相同的时间
        clockListVos.setOutStatus(1);
        clockListVos.setSuccess(clockVos.getSuccess());
        clockListVos.setStatus(setopencheck.isChecked() ? 1 : 0);//开打定时的开启状态
        clockListVos.setRepeat(arrange);
        return clockListVos;
    }

    /**
     * Mirror of createOpenClock for the "C" record. It uses the ccid, the close time (or "") and
     * the close switch's status.
     */
    private ClockListVos createCloseClock(ClockListVos clockVos) {
        ClockListVos clockListVos = new ClockListVos();
        clockListVos.setStime(clockVos.getCloseTime() == null ? "" : clockVos.getCloseTime());//关闭定时的定时时间
        clockListVos.setStatus(setclosecheck.isChecked() ? 1 : 0);//关闭定时的开启状态
        clockListVos.setFlag(clockVos.getFlag());
        clockListVos.setType("C");//o开启  c关闭
        clockListVos.setCtime(clockVos.getCtime());
        clockListVos.setUpdtime(clockVos.getUpdtime());
        clockListVos.setDeviceToken(clockVos.getDeviceToken());
        clockListVos.setDptId(clockVos.getDptId());
        clockListVos.setSeq(clockVos.getSeq());
        clockListVos.setGroupId(clockVos.getGroupId());//一定传相同的时间
        clockListVos.setRepeat(arrange);
        clockListVos.setOutStatus(1);
        clockListVos.setSuccess(clockVos.getSuccess());
        clockListVos.setId(clockVos.getCcid());
        return clockListVos;
    }

    //交换状态
    private void swap() {
        // The open side's check state and label are captured first because they are overwritten
        // before being written to the close side.
        boolean b = setopencheck.isChecked();
        String str = tv_open.getText().toString();
        setFontViewStyle(setclosecheck.isChecked());
        tv_open.setText(close_tv_name.getText().toString());
        setopencheck.setChecked(setclosecheck.isChecked());
        setClose_viewStyle(b);
        close_tv_name.setText(str);
        setclosecheck.setChecked(b);
    }


    /**
     * Highlights or dims the open row's label and time together.
     */
    private void setFontViewStyle(boolean isOpenFontSelected) {
        tv_open.setSelected(isOpenFontSelected);
        open_view.setSelected(isOpenFontSelected);
    }

    private void setClose_viewStyle(boolean isCloseFontSelected) {
        close_tv_name.setSelected(isCloseFontSelected);
        close_view.setSelected(isCloseFontSelected);
    }

    /**
     * Receives the time chosen in either wheel popup. isSettimeOpen, set when a row is tapped,
     * picks the label to update.
     */
    @Override
    public void OnTimeGot(String time) {
        if (isSettimeOpen) {
            tv_show_add_set_timing.setText(time);
        } else {
            tv_show_add_set_close_timing.setText(time);
        }

    }
}
