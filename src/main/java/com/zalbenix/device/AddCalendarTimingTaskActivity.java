/*
 * Screen for adding or editing a calendar timer with an open action and a close action, each with
 * its own switch, date and hour-minute time. readIntent must run before initViews: it builds a
 * blank ClockListVos or takes the passed one and notes which stored times exist, and initViews
 * fills both rows from that. Tapping a row opens CalendarDialog, which writes the chosen date into
 * the row named by selectedTarget; the exchange icon swaps the rows' contents. Saving turns the
 * rows into an open and a close record, picks which to send and posts them; delete removes each
 * stored record by its id.
 */
package com.zalbenix.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.example.yangxiaolong.commonlib.widget.ActionSheetDialog;
import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.TimeSetPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.widget.MyCheckBox;
import com.zalbenix.widget.calendar.SignCalendar;
import com.zalbenix.widget.deviceSetTime.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddCalendarTimingTaskActivity extends TaskActivity implements View.OnClickListener {
    private Button deleteButton;
    private RelativeLayout openLayout;
    private RelativeLayout closeLayout;
    private MyCheckBox openCheckBox;
    private MyCheckBox closeCheckBox;
    private TextView openDateView;
    private TextView closeDateView;
    private TextView openDateTitleView;
    private TextView closeDateTitleView;
    private TextView openTimeTitleView;
    private TextView closeTimeTitleView;

    private TextView openTextView;
    private TextView closeTextView;
    private TimePicker openTimePicker;
    private TimePicker closeTimePicker;
    /**
     * These come from the intent, but when editing they are overwritten by the passed record's own
     * values.
     */
    private String deviceToken;
    private int dptId;
    private int seq;

    /**
     * True only when editing a record whose stored time is exactly four characters; on save it
     * makes that record be resent whatever its switch shows.
     */
    private boolean hasOpenTime;
    private boolean hasCloseTime;
    /**
     * The record being edited, or a fresh one; its open and close times are rewritten from the
     * pickers before each save.
     */
    private ClockListVos clockInfo;
    /**
     * Cleared and refilled on every save attempt; holds the records sent to the server.
     */
    private List<ClockListVos> clockList;
    private boolean isNew;

    /**
     * Used both for the rows' date text and by CalendarDialog to parse clicked dates.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Scratch values for splitting the HHmm strings; the close time reuses them after the open
     * time.
     */
    private String hourString;
    private String minuteString;
    private AddCalendarTimingTaskActivity.CalendarDialog calendarDialog;

    private ImageView exchangeImage;
    /**
     * 0 sends the dialog's date to the open row, 1 to the close row.
     */
    private int selectedTarget = 0;
    /**
     * Flips on each exchange tap, so an even number of taps restores the original mapping that
     * save relies on.
     */
    private boolean isSwapped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AiTheme_Light);
        setMainContentView(R.layout.activity_add_calendar_timing_task);
        // readIntent must come first because initViews reads isNew, hasOpenTime, hasCloseTime and
        // clockInfo.
        readIntent();
        initViews();
    }

    private void initViews() {
        calendarDialog = new AddCalendarTimingTaskActivity.CalendarDialog(context);
        getRightView("保存").setOnClickListener(this);

        openLayout = (RelativeLayout) this.findViewById(R.id.rlt_open_calendar);
        closeLayout = (RelativeLayout) this.findViewById(R.id.rlt_close_calendar);
        openCheckBox = (MyCheckBox) this.findViewById(R.id.mcb_open_check);
        closeCheckBox = (MyCheckBox) this.findViewById(R.id.mcb_close_check);
        openDateView = (TextView) this.findViewById(R.id.tv_open_date);
        closeDateView = (TextView) this.findViewById(R.id.tv_close_date);
        openDateTitleView = (TextView) this.findViewById(R.id.tv_open_date_title);
        closeDateTitleView = (TextView) this.findViewById(R.id.tv_close_date_title);
        openTimeTitleView = (TextView) this.findViewById(R.id.tv_open_time_title);
        closeTimeTitleView = (TextView) this.findViewById(R.id.tv_close_time_title);
        openTextView = (TextView) this.findViewById(R.id.tv_open);
        closeTextView = (TextView) this.findViewById(R.id.tv_close);
        openTimePicker = (TimePicker) this.findViewById(R.id.timePicker_open);
        closeTimePicker = (TimePicker) this.findViewById(R.id.timePicker_close);
        exchangeImage = (ImageView) this.findViewById(R.id.iv_exchange_open_close);
        deleteButton = (Button) this.findViewById(R.id.btn_delete);

        if (!isNew) {// 修改定时
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(this);

        // The pickers display the times but are not user-editable on this screen.
        openTimePicker.setClickable(false);
        closeTimePicker.setClickable(false);
        openTimePicker.setEnabled(false);
        closeTimePicker.setEnabled(false);
        openLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        exchangeImage.setOnClickListener(this);


        openCheckBox.setCheckBoxListener(new OpenCheckListener());
        closeCheckBox.setCheckBoxListener(new CloseCheckListener());
        // Both rows start unselected with today's date; the blocks below replace this only for
        // stored times that exist.
        updateCloseState(false);
        updateOpenState(false);
        closeDateView.setVisibility(View.VISIBLE);
        openDateView.setVisibility(View.VISIBLE);
        String date = dateFormat.format(new Date());
        openDateView.setText(date);
        closeDateView.setText(date);
        // One Calendar serves both rows and only its hour and minute change, so its date part
        // stays today.
        final Calendar calendar = Calendar.getInstance();
        if (hasOpenTime) {
            String openTime = clockInfo.getOpenTime(); // HHmm
            openCheckBox.setChecked(clockInfo.getOpenStatus() == 1);
            openDateView.setText(clockInfo.getOpenDate());
            // openTime is HHmm: "0730" gives hour 7 and minute 30. loadExistingClock ensured a
            // length of 4, but non-digit characters would make parseInt throw.
            hourString = openTime.substring(0, 2);
            minuteString = openTime.substring(2, 4);
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourString));
            calendar.set(Calendar.MINUTE, Integer.parseInt(minuteString));
            openTimePicker.setCalendar(calendar);
            updateOpenState(openCheckBox.isChecked());
        }
        if (hasCloseTime) {
            closeCheckBox.setChecked(clockInfo.getCloseStatus() == 1);
            closeDateView.setText(clockInfo.getCloseDate());
            String closeTime = clockInfo.getCloseTime();
            hourString = closeTime.substring(0, 2);
            minuteString = closeTime.substring(2, 4);
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourString));
            calendar.set(Calendar.MINUTE, Integer.parseInt(minuteString));
            closeTimePicker.setCalendar(calendar);
            updateCloseState(closeCheckBox.isChecked());
        }
    }

    private void readIntent() {
        clockList = new ArrayList<ClockListVos>();
        Intent intent = getIntent();
        dptId = intent.getIntExtra("dptId", 0);
        seq = intent.getIntExtra("seq", 0);
        deviceToken = intent.getStringExtra("deviceToken");
        clockInfo = (ClockListVos) intent.getSerializableExtra("clockListVos");
        if (clockInfo == null) { // 添加日历定时，初始化一个 ClockListVos 对象
            isNew = true;
            createNewClock();
            this.setTitle("添加日历定时");
        } else { // 修改定时
            isNew = false;
            this.setTitle("修改日历定时");
            clockInfo.setFlag("3");
            // When editing, the record's own device token, department id and sequence replace the
            // intent extras.
            deviceToken = clockInfo.getDeviceToken();
            dptId = clockInfo.getDptId();
            seq = clockInfo.getSeq();
            loadExistingClock();

        }
    }

    private void createNewClock() {
        clockInfo = new ClockListVos();
        clockInfo.setDeviceToken(deviceToken);
        clockInfo.setDptId(dptId);
        clockInfo.setFlag("3");
        clockInfo.setSeq(seq);
        // A null id marks the record as not yet stored; groupId is copied into both records built
        // on save, so the new open and close records share it.
        clockInfo.setId(null);
        clockInfo.setSuccess("");
        clockInfo.setStatus(1);
        clockInfo.setOutStatus(1);
        clockInfo.setGroupId(System.currentTimeMillis());
    }

    private void loadExistingClock() {
        String openTime = clockInfo.getOpenTime();
        String closeTime = clockInfo.getCloseTime();
        // Only a four-character time counts as present; anything else leaves the flag false and
        // the row at its defaults.
        if (!TextUtils.isEmpty(openTime) && openTime.length() == 4) {
            hasOpenTime = true;
        }
        if (!TextUtils.isEmpty(closeTime) && closeTime.length() == 4) {
            hasCloseTime = true;
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; only the ids below are acted on here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rlt_open_calendar: // 设置开定时
                selectedTarget = 0;
                calendarDialog.show();
                break;
            case R.id.rlt_close_calendar: // 设置关定时
                selectedTarget = 1;
                calendarDialog.show();
                break;
            case R.id.iv_exchange_open_close: // 交换开关定时
                isSwapped = !isSwapped;
                swapOpenClose();
                break;
            case R.id.btn_delete:
                // The open (coid) and close (ccid) records are deleted by separate requests. With
                // neither id set nothing is sent, and each successful request sets the result and
                // finishes on its own.
                if (!TextUtils.isEmpty(clockInfo.getCoid())) {
                    ApiClient.deleteTiming(new ApiCallbacks.ResultCallback() {
                        @Override
                        public void processResult(int requestCode, int state, Object result) {
                            handleDeleteResult(requestCode, state, (NetWorkResult) result);
                        }

                        public void handleDeleteResult(int requestCode, int state, NetWorkResult netWorkResult) {
                            // Any nonzero state counts as failure and the screen stays open.
                            if (state != 0) {
                                Toast("删除失败，请检查网络后再试");
                                return;
                            }
                            Intent backIntent = new Intent();
                            // The result carries requestCode 8, the same value the save path
                            // returns.
                            backIntent.putExtra("requestCode", 8);
                            setResult(RESULT_OK, backIntent);
                            Toast("删除成功");
                            finish();
                        }
                    }, 3, context, deviceToken, clockInfo.getCoid());
                }
                if (!TextUtils.isEmpty(clockInfo.getCcid())) {
                    ApiClient.deleteTiming(new ApiCallbacks.ResultCallback() {
                        @Override
                        public void processResult(int requestCode, int state, Object result) {
                            handleDeleteResult(requestCode, state, (NetWorkResult) result);
                        }

                        public void handleDeleteResult(int requestCode, int state, NetWorkResult pojo) {
                            if (state != 0) {
                                Toast("删除失败，请检查网络后再试");
                                return;
                            }
                            Intent backIntent = new Intent();
                            backIntent.putExtra("requestCode", 8);
                            setResult(RESULT_OK, backIntent);
                            Toast("删除成功");
                            AddCalendarTimingTaskActivity.this.finish();
                        }
                    }, 3, context, deviceToken, clockInfo.getCcid());
                }
                break;
            case R.id.tv_right:
                // 保存定时
                save();
                break;
        }
    }

    private void save() {
        boolean mHasOpen = false;
        boolean mHasClose = false;
        // validateInput returns true on error, so saving proceeds only when it returns false.
        if (!validateInput()) { // 验证开关定时日期，显示消息
            // Must run before the builders, which read the open and close times from clockInfo.
            updateTimesFromPickers();
            final ClockListVos closeSubmitVo = buildCloseClock(clockInfo); // 创建关定时 ClockListVos 实体类
            final ClockListVos openSubmitVo = buildOpenClock(clockInfo); // 创建开定时 ClockListVos 实体类
            // While swapped, the close record takes the top row's time, switch and date, and the
            // open record the bottom row's, so each record keeps its type and id but gets the
            // values shown in its current row.
            if (isSwapped) {
                closeSubmitVo.setStime(clockInfo.getOpenTime());
                closeSubmitVo.setStatus(openCheckBox.isChecked() ? 1 : 0);
                closeSubmitVo.setRepeat(openDateView.getText().toString());
                openSubmitVo.setStime(clockInfo.getCloseTime());
                openSubmitVo.setStatus(closeCheckBox.isChecked() ? 1 : 0);
                openSubmitVo.setRepeat(closeDateView.getText().toString());
            }
            clockList.clear();
            // Records that existed before editing are always resent, so their on/off status is
            // updated even when their switch is now off.
            if (hasOpenTime) { // 有开定时
                mHasOpen = true; // 是否有开关定时，修改时判断用到
                clockList.add(openSubmitVo);// 修改时提交到服务器
            }
            if (hasCloseTime) { // 有关定时
                mHasClose = true;
                clockList.add(closeSubmitVo);
            }
            // A switched-on row adds its record unless already added: a new timer with only the
            // top switch on sends just the open record without a swap, and just the close record
            // after one swap.
            if (openCheckBox.isChecked()) { // 开关是选中，也就是开定时
                if (isSwapped) {
                    if (!mHasClose)
                        clockList.add(closeSubmitVo);
                } else {
                    if (!mHasOpen)
                        clockList.add(openSubmitVo);
                }
            }
            if (closeCheckBox.isChecked()) { // 关开关也就是关定时
                if (isSwapped) {
                    if (!mHasOpen)
                        clockList.add(openSubmitVo);
                } else {
                    if (!mHasClose)
                        clockList.add(closeSubmitVo);
                }
            }
            // 显示等待框
            showLoadDialog();
            // Request code 4; the callback hides the wait dialog before checking the outcome.
            ApiClient.saveClockList(new ApiCallbacks.ResultCallback() {
                              @Override
                              public void processResult(int requestCode, int state, Object result) {
                                  handleSaveResult(requestCode, state, (TimeSetPOJO) result);
                              }

                              public void handleSaveResult(int requestCode, int state, TimeSetPOJO timeSetPOJO) {
                                  hideLoadDialog();
                                  // getReturnCode is reached only when state is 0, and success
                                  // also needs return code "0000".
                                  if (state == 0 && timeSetPOJO.getReturnCode().equals("0000")) {
                                      // The TimingActivity target only carries the result data;
                                      // setResult and finish return control to the caller.
                                      Intent intent = new Intent(context, TimingActivity.class);
                                      intent.putExtra("requestCode", 8);
                                      setResult(RESULT_OK, intent);
                                      finish();
                                  } else {
                                      Toast("日历定时创建失败，请检查网络后再试");
                                  }
                              }
                          },
                              4,
                              this,
                              clockList,
                              deviceToken);
        }
    }

    /**
     * Builds zero-padded HHmm strings: hour 7 and minute 5 become "0705". Both pickers are read
     * even when a row's switch is off.
     */
    private void updateTimesFromPickers() {
        // 小时、分钟各补齐为两位，拼成四位字符串
        String mOpenMinute = openTimePicker.getMinute() < 10 ? "0" + openTimePicker.getMinute()
                : ("" + openTimePicker.getMinute());
        String mOpenHour = openTimePicker.getHourOfDay() < 10 ? "0" + openTimePicker.getHourOfDay()
                : ("" + openTimePicker.getHourOfDay());
        String mCloseMinute = closeTimePicker.getMinute() < 10 ? "0" + closeTimePicker.getMinute()
                : ("" + closeTimePicker.getMinute());
        String mCloseHour = closeTimePicker.getHourOfDay() < 10 ? "0" + closeTimePicker.getHourOfDay()
                : ("" + closeTimePicker.getHourOfDay());

        clockInfo.setOpenTime(mOpenHour + mOpenMinute);
        clockInfo.setCloseTime(mCloseHour + mCloseMinute);
        clockInfo.setStime("");
    }

    // 创建关定时 ClockListVos 实体类
    private ClockListVos buildCloseClock(ClockListVos clockListVos) {
        ClockListVos closeSubmitVo = new ClockListVos();
        closeSubmitVo.setStime(clockListVos.getCloseTime());
        closeSubmitVo.setStatus(closeCheckBox.isChecked() ? 1 : 0);
        closeSubmitVo.setFlag(clockListVos.getFlag());
        closeSubmitVo.setType("C"); // 关定时
        closeSubmitVo.setCtime(clockListVos.getCtime());
        closeSubmitVo.setUpdtime(clockListVos.getUpdtime());
        closeSubmitVo.setDeviceToken(clockListVos.getDeviceToken());
        closeSubmitVo.setDptId(clockListVos.getDptId());
        closeSubmitVo.setSeq(clockListVos.getSeq());
        closeSubmitVo.setGroupId(clockListVos.getGroupId());
        closeSubmitVo.setRepeat(closeDateView.getText().toString());
        closeSubmitVo.setOutStatus(clockListVos.getOutStatus());
        closeSubmitVo.setSuccess(clockListVos.getSuccess());
        // ccid is the same id the delete path sends for the close record, so a null ccid sends the
        // record with no id.
        closeSubmitVo.setId(clockListVos.getCcid());
        return closeSubmitVo;
    }

    // 创建开定时 ClockListVos 实体类
    private ClockListVos buildOpenClock(ClockListVos clockListVos) {
        ClockListVos openSubmitVo = new ClockListVos();
        openSubmitVo.setId(clockListVos.getCoid());
        openSubmitVo.setStime(clockListVos.getOpenTime());
        // This stored status is overwritten below by the switch state, so the switch decides what
        // is sent.
        openSubmitVo.setStatus(clockListVos.getOpenStatus());
        openSubmitVo.setFlag(clockListVos.getFlag());
        openSubmitVo.setType("O");
        openSubmitVo.setCtime(clockListVos.getCtime());
        openSubmitVo.setUpdtime(clockListVos.getUpdtime());
        openSubmitVo.setDeviceToken(clockListVos.getDeviceToken());
        openSubmitVo.setDptId(clockListVos.getDptId());
        openSubmitVo.setSeq(clockListVos.getSeq());
        openSubmitVo.setGroupId(clockListVos.getGroupId());
        openSubmitVo.setOutStatus(clockListVos.getOutStatus());
        openSubmitVo.setSuccess(clockListVos.getSuccess());

        openSubmitVo.setStatus(openCheckBox.isChecked() ? 1 : 0);
        // repeat carries the row's date text exactly as displayed.
        openSubmitVo.setRepeat(openDateView.getText().toString());
        return openSubmitVo;
    }

    /**
     * 验证日历定时间界面
     *
     * @return 有错误时返回 true
     */
    private boolean validateInput() {
        boolean isError = false;
        // Checks stop at the first failure, so only one message shows. An edit with both switches
        // off passes, which lets a stored timer be turned fully off; a new timer needs at least
        // one switch on.
        if (openCheckBox.isChecked() && TextUtils.isEmpty(openDateView.getText().toString())) {
            isError = true;
            Toast("日期不能为空");
        } else if (closeCheckBox.isChecked() && TextUtils.isEmpty(closeDateView.getText().toString())) {
            isError = true;
            Toast("日期不能为空");
        } else if (isNew && !closeCheckBox.isChecked() && !openCheckBox.isChecked()) {
            isError = true;
            Toast("请先设置日历定时");
        }
        return isError;
    }

    /**
     * 交换开关定时
     */
    private void swapOpenClose() {
        performSwap();
    }

    private void performSwap() {
        // The open row's values are captured first because they are overwritten before being
        // written into the close row.
        String openDate = openDateView.getText().toString();
        boolean openStatus = openCheckBox.isChecked();
        String openName = openTextView.getText().toString();
        int openHour = openTimePicker.getHour();
        int openMinute = openTimePicker.getMinute();
        // Styling uses the incoming switch state before the check box itself changes; the row
        // labels move too, so after a swap the top row shows the close label.
        updateOpenState(closeCheckBox.isChecked());
        openTextView.setText(closeTextView.getText().toString());
        openDateView.setText(closeDateView.getText().toString());
        openTimePicker.updateValue(closeTimePicker.getHour(), closeTimePicker.getMinute());
        openCheckBox.setChecked(closeCheckBox.isChecked());
        updateCloseState(openStatus);
        closeTextView.setText(openName);
        closeDateView.setText(openDate);
        closeTimePicker.updateValue(openHour, openMinute);
        closeCheckBox.setChecked(openStatus);
    }

    /**
     * 根据关定时状态更新 UI
     */
    private void updateCloseState(boolean isSelected) {
        closeTextView.setSelected(isSelected);
        closeDateTitleView.setSelected(isSelected);
        closeTimeTitleView.setSelected(isSelected);
        closeDateView.setSelected(isSelected);
        // The row is clickable only while enabled, so the date dialog opens only for a switched-on
        // row.
        closeLayout.setClickable(isSelected);
        closeTimePicker.setColor(isSelected ? R.color.dark_black : R.color.text_999999);
    }

    /**
     * 根据开定时状态更新 UI
     */
    private void updateOpenState(boolean isSelected) {
        openTextView.setSelected(isSelected);
        openDateTitleView.setSelected(isSelected);
        openTimeTitleView.setSelected(isSelected);
        openDateView.setSelected(isSelected);
        openLayout.setClickable(isSelected);
        openTimePicker.setColor(isSelected ? R.color.dark_black : R.color.text_999999);
    }

    /**
     * Date picker shared by both rows: it keeps the last clicked date in selectedDate and copies
     * it into a row only when OK is pressed.
     */
    public class CalendarDialog extends ActionSheetDialog implements SignCalendar.OnCalendarClickListener, SignCalendar.OnCalendarDateChangedListener {
        private TextView cancelView;
        private TextView okView;
        private SignCalendar calendarView;
        private TextView monthTitleView;
        private ImageView lastMonthView;
        private ImageView nextMonthView;
        private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
        /**
         * Starts as today in yyyy-MM-dd form and is not cleared after OK, so a later confirm
         * without a click reuses the last choice.
         */
        private String selectedDate = "";

        public CalendarDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_calendar);
            calendarView = (SignCalendar) this.findViewById(R.id.popupwindow_calendar);
            monthTitleView = (TextView) this.findViewById(R.id.popupwindow_calendar_month);
            lastMonthView = (ImageView) this.findViewById(R.id.iv_last_month);
            nextMonthView = (ImageView) this.findViewById(R.id.iv_next_month);
            cancelView = (TextView) this.findViewById(R.id.tv_cancel);
            okView = (TextView) this.findViewById(R.id.tv_ok);

            okView.setSelected(true);
            cancelView.setSelected(false);

            calendarView.setOnCalendarDateChangedListener(this);
            calendarView.setOnCalendarClickListener(this);

            // 初始化显示日期
            Date defaultDate = new Date();
            // Today is marked and preselected, so pressing OK without clicking a day applies
            // today's date.
            calendarView.addSinglarMark(defaultDate, 0);
            selectedDate = dateFormat.format(defaultDate);

            // 初始化月份标题文本
            monthTitleView.setText(monthFormat.format(defaultDate));

            // 上一个月份
            lastMonthView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    calendarView.lastMonth();
                }
            });

            // 下一个月份
            nextMonthView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    calendarView.nextMonth();
                }
            });


            // 取消
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // 确定
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectedTarget was set by the row tap that opened the dialog.
                    if (selectedTarget == 0) {
                        openDateView.setText(selectedDate);
                    } else if (selectedTarget == 1) {
                        closeDateView.setText(selectedDate);
                    }
                    dismiss();
                }
            });

        }

        // 日历单击事件
        @Override
        public void onCalendarClick(int row, int col, String dateFormat) {
            Date clickDate;
            try {
                // The parameter dateFormat shadows the activity's formatter, hence the qualified
                // access; a string that fails to parse marks today but still becomes selectedDate
                // as given.
                clickDate = AddCalendarTimingTaskActivity.this.dateFormat.parse(dateFormat);
            } catch (ParseException e) {
                clickDate = new Date();
            }
            selectedDate = dateFormat;
            calendarView.addSinglarMark(clickDate, 0);

        }

        // 日历日期改变
        @Override
        public void onCalendarDateChanged(int year, int month) {
            // Uses the numbers as passed, without the zero padding that monthFormat gives the
            // initial title.
            monthTitleView.setText(year + "年" + month + "月");
        }
    }

    public class OpenCheckListener implements MyCheckBox.CheckBoxListener {

        @Override
        public void onMoveStart() {

        }

        @Override
        public void onMove() {
        }

        @Override
        public void onMoveEnd() {
            // Styles the row with the inverse of isChecked() at the moment this callback fires, so
            // it matches the new switch position only if MyCheckBox has not yet updated its
            // checked state.
            updateOpenState(!openCheckBox.isChecked());
        }
    }

    public class CloseCheckListener implements MyCheckBox.CheckBoxListener {
        @Override
        public void onMoveStart() {

        }

        @Override
        public void onMove() {
        }

        @Override
        public void onMoveEnd() {
            // Same inversion as the open row's listener, applied to the close row.
            updateCloseState(!closeCheckBox.isChecked());
        }
    }
}
