/*
 * Lets the user set an hour, a minute and an open or close action for one device clock entry,
 * saves it as a one-item list, and returns RESULT_OK to the caller. onCreate either parses an
 * existing entry from the "timeValue" extra (edit mode, delete button shown) or builds a new one
 * from the dptId, seq, deviceToken and id extras (add mode). The entry's stored start time seeds
 * the time picker. Tapping the right title view reaches onClick, which maps the shown action text
 * to "O" or "C", rebuilds the start time and calls saveClockList. Save and delete each finish the
 * screen only when the call reports resultCode 0.
 */
package com.zalbenix.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.TimeSetPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.util.Const;
import com.zalbenix.widget.deviceSetTime.DatePicker;
import com.zalbenix.widget.deviceSetTime.TimePicker;
import com.zalbenix.widget.wheel.SingleSelectView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for adding or editing one countdown clock entry of a device. It saves through saveClockList
 * and deletes through deleteTiming.
 */
public class AddCountTimeTaskActivity extends TaskActivity implements SingleSelectView.OnSelectedListener {

    private RelativeLayout actionLayout;

    private Calendar calendar;

    private DatePicker datePicker;
    private TimePicker timePicker;

    private TextView timeView;
    private TextView actionView;

    private Button getTimeButton;
    private Button deleteButton;

    private SingleSelectView actionSelector;

    private String action;
    /**
     * Index 0 is the unset placeholder, and onClick refuses to save while it is shown; the second
     * and third options map to "O" and "C".
     */
    private String[] actionOptions = new String[]{"未设置", "打开", "关闭"};
    private String deviceToken;

    private String startTime;
    /**
     * Hour and minute strings taken from the entry's start time, parsed into the calendar that
     * seeds the time picker.
     */
    String hour, minute;
    private int dptId;
    private int seq;

    private ClockListVos clockItem;

    List<ClockListVos> taskList;

    /**
     * True when no entry came in through the intent; it also decides whether the delete button is
     * shown.
     */
    private boolean isAdd=false;

    String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AiTheme_Light);
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_add_count_time_task);
        // This activity is the right title view's listener, so its click arrives in onClick with
        // id tv_right.
        getRightView("保存").setOnClickListener(this);

        taskList = new ArrayList<>();
        Intent intent = getIntent();
        dptId = intent.getIntExtra("dptId", 0);
        seq = intent.getIntExtra("seq", 0);
        deviceToken = intent.getStringExtra("deviceToken");
        String timeValue = intent.getStringExtra("timeValue");
        taskId = intent.getStringExtra("id");
        calendar = Calendar.getInstance();
        actionView = (TextView) findViewById(R.id.tv_set_action);
        clockItem = Const.GSON.fromJson(timeValue, ClockListVos.class);
        // A null parse result means add mode, so a fresh entry is filled from the intent extras.
        if (clockItem == null) {
            clockItem = new ClockListVos();
            clockItem.setDeviceToken(deviceToken);
            clockItem.setDptId(dptId);
            clockItem.setFlag("2");
            clockItem.setSeq(seq);
            clockItem.setSuccess("");
            clockItem.setType("");
            clockItem.setRepeat("");
            clockItem.setId(taskId);
            clockItem.setStatus(1);
            isAdd=true;
            setTitle("添加倒计时");
            hour = "00";
            minute = "00";

        } else {
            isAdd=false;
            setTitle("修改倒计时");
            // Any type other than "O" shows the third option, so the label only separates "O" from
            // everything else.
            if(clockItem.getType().equals("O")){
                actionView.setText("打开");
            }else{
                actionView.setText("关闭");
            }
            startTime = clockItem.getStime();
            // The stored start time may have lost its leading zero: "0930" gives 09 and 30, and
            // "930" gives 9 and 30. Any other length is read as minutes only, so "5" gives hour 0
            // and minute 5.
            if(startTime.length()==4){
                hour = startTime.substring(0,2);
                minute = startTime.substring(2,4);
            }else if(startTime.length()==3){
                hour = startTime.substring(0,1);
                minute = startTime.substring(1,3);
            }else {
                hour = "0";
                minute = startTime;
            }
            clockItem.setFlag("2");
            clockItem.setType(clockItem.getType());
        }
        // In both modes the repeat field is replaced with today's date as yyyy-MM-dd, so the empty
        // value set for a new entry does not reach the server.
        clockItem.setRepeat(formatDate(new Date(), "yyyy-MM-dd"));
        actionLayout = (RelativeLayout) findViewById(R.id.person_sex);
        deleteButton = (Button) findViewById(R.id.btn_delete);

        if(isAdd){
            deleteButton.setVisibility(View.GONE);
        }else{
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sent with request code 3. Only resultCode 0 shows the toast and finishes
                    // with RESULT_OK. Any other code returns without a message and leaves the
                    // screen open.
                    ApiClient.deleteTiming(new ApiCallbacks.ResultCallback() {
                        @Override
                        public void processResult(int requestCode, int resultCode, Object obj) {
                            handleResult(requestCode, resultCode, (NetWorkResult) obj);
                        }
                        public void handleResult(int requestCode, int resultCode,NetWorkResult data) {
                            if(resultCode!=0){
                                return;
                            }
                            Toast("删除成功");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, 3, context, deviceToken,clockItem.getId());
                }
            });
        }
        // The selector starts on the unset placeholder.
        actionSelector = new SingleSelectView(context, actionOptions[0]);
        actionSelector.setAdapter(actionOptions);
        actionSelector.setOnSelectedListener(this);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timeView = (TextView) findViewById(R.id.time_view);
        getTimeButton = (Button) findViewById(R.id.get_time_btn);
        // Only hour and minute are changed here; the date fields keep the current date, so the
        // picker opens at today's date with the stored time.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
        timePicker.setCalendar(calendar);
        getTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click only previews the choice: it copies the picked date and time into the
                // shared calendar and shows it. Saving reads timePicker directly and ignores this
                // calendar.
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
                calendar.set(Calendar.MINUTE, timePicker.getMinute());
                timeView.setText(calendar.getTime().toLocaleString());
            }
        });

        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSelector.show(actionLayout);
            }
        });

    }

    /**
     * A new SimpleDateFormat is built on each call. A null date returns null.
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return date == null ? null : format.format(date);
    }

    @Override
    public void OnSelected(SingleSelectView singleSelectView, String result) {
        // A null selection keeps the current label.
        if (result != null) {
            actionView.setText(result);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                // The action comes from the displayed label, so whatever onCreate or OnSelected
                // last wrote to it decides the saved type.
                String action1 = actionView.getText().toString().trim();
                if(action1.equals("打开")){
                    action = "O";
                }else if(action1.equals("关闭")){
                    action = "C";
                }else{
                    Toast("未设置动作");
                    return;
                }
                // Hour and minute are zero-padded to two digits, so 7:05 becomes "0705". This
                // matches the four-character form that onCreate parses.
                String minuteText = timePicker.getMinute() < 10 ? "0" + timePicker.getMinute() : "" + timePicker.getMinute();//设定的分钟
                // start time as "HHmm"
                String stime = (timePicker.getHourOfDay() < 10 ? "0" + timePicker.getHourOfDay() : "" + timePicker.getHourOfDay()) + minuteText;//设定的小时
                clockItem.setType(action);
                clockItem.setStime(stime);
                // Each save stamps a new group id from the current time in milliseconds.
                clockItem.setGroupId(System.currentTimeMillis());
                // The list is cleared first so repeated taps still send only this one entry.
                taskList.clear();
                taskList.add(clockItem);
                showLoadDialog();
                ApiClient.saveClockList(new ApiCallbacks.ResultCallback() {
                    @Override
                    public void processResult(int requestCode, int resultCode, Object obj) {
                        handleResult(requestCode, resultCode, (TimeSetPOJO) obj);
                    }
                    public void handleResult(int requestCode, int resultCode,TimeSetPOJO data) {
                        hideLoadDialog();
                        // Success needs both resultCode 0 and return code "0000". On failure the
                        // dialog is hidden, but the screen stays open with no message. The request
                        // code (1 for this call) is passed back as an extra.
                        if(resultCode==0&&data.getReturnCode().equals("0000")){
                            Intent intent = new Intent(AddCountTimeTaskActivity.this, TimingActivity.class);
                            intent.putExtra("requestCode",requestCode);
                            setResult(RESULT_OK, intent);
                            AddCountTimeTaskActivity.this.finish();
                        }
                    }
                }, 1, this, taskList, deviceToken);
                break;
            default:
                break;
        }
    }
}
