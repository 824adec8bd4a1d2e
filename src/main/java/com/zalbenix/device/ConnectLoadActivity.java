/*
 * Runs device provisioning: it hands the Wi-Fi credentials to an EspTouch task and then waits for
 * the bound device to be reported. onCreate starts a one-minute progress animation and a
 * three-minute overall timeout, builds the credential string and launches EspTouchTask in the
 * background. When the task reports a device, onDeviceConnected starts BindingPollTimer, which
 * asks ApiClient for the device every 3 seconds for one minute; a local broadcast on the MQTT
 * binding action can also deliver the device token. Either success opens SuccessActivity, while
 * timeouts, an error broadcast or a failed task go through onConnectFailed to ErrorActivity, and
 * both paths finish this screen and the ConnectDeviceActivity instance.
 */
package com.zalbenix.device;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.chatuidemo.parse.GetAppUserDevicePojo;
import com.zalbenix.device.esptouch.EspTouchListener;
import com.zalbenix.device.esptouch.EspTouchResult;
import com.zalbenix.device.esptouch.EspTouchTaskHandle;
import com.zalbenix.device.esptouch.EspTouchTaskImpl;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.util.WorkOrderConstantUtils;
import com.zalbenix.widget.CircleProgressView;

import java.util.List;

public class ConnectLoadActivity extends TaskActivity {

    /**
     * Created in onCreate but started only after a device is reported and a binding token exists;
     * cancelTimers nulls it, and onDeviceConnected recreates it if needed.
     */
    private BindingPollTimer bindingPollTimer;
    /**
     * Ticks every second for 60 s and advances the progress view by one on each tick; cancelTimers
     * does not stop it, so each exit path cancels it explicitly.
     */
    private ProgressTimer progressTimer;
    /**
     * Three-minute deadline for the whole attempt; its 30 s ticks do nothing.
     */
    private TimeoutTimer timeoutTimer;
    private EspTouchTask espTouchTask;
    private CircleProgressView progressView;
    /**
     * onCreate shows 0 and leaves 1, then onResume resets it to 0, so the first ProgressTimer tick
     * shows 0 again.
     */
    private int progress;
    private RelativeLayout relPausePanel;
    private Button btnConn;
    private String bindingToken, password, ssid, apBssid;
    /**
     * Passed as the hidden-SSID flag; runEspTouch treats only the exact string YES as hidden, so
     * this value marks the network as visible.
     */
    private String reconnectFlag = "NO";
    /**
     * Number of devices the task waits for, held as a string because every AsyncTask parameter
     * here is a String; it is parsed in runEspTouch.
     */
    private String resultCount;
    private String orderId;

    /**
     * Success path that runs alongside polling: the "msg" extra carries the device token, and an
     * empty value or "error" counts as a failure.
     */
    private BroadcastReceiver bindingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.zalbenix.pushservice.mqtt.binding")) {

                String devicetoken = intent.getStringExtra("msg");

                if (!TextUtils.isEmpty(devicetoken) && !"error".equals(devicetoken)) {
                    Intent i = new Intent(ConnectLoadActivity.this, SuccessActivity.class);
                    i.putExtra("deviceToken", devicetoken);

                    if (WorkOrderConstantUtils.workOrder) {
                        i.putExtra("id", orderId);
                    }

                    progressTimer.cancel();

                    startActivity(i);
                    // Also closes the input screen, so back navigation from the result screen does
                    // not return to it.
                    ConnectDeviceActivity.currentInstance.finish();
                    finish();
                } else {
                    onConnectFailed("设备绑定,请认真阅读失败提示后再试");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setMainContentView(R.layout.activity_connect_load);

        setTitle("设备连接");

        // Once started, polls every 3 s for 60 s, which is about 20 requests.
        bindingPollTimer = new BindingPollTimer(1000 * 60, 1000 * 3);
        progressTimer = new ProgressTimer(1000 * 60, 1000 * 1);
        progressTimer.start();
        // 180 s in total, so ProgressTimer's 60 s run has long ended before this fires.
        timeoutTimer = new TimeoutTimer(1000 * 60 * 3, 1000 * 30);
        timeoutTimer.start();

        Intent intent = getIntent();

        password = intent.getStringExtra("password");
        ssid = intent.getStringExtra("Ssid");
        bindingToken = intent.getStringExtra("bindingToken");
        apBssid = intent.getStringExtra("apBssid");

        if (WorkOrderConstantUtils.workOrder) {
            orderId = intent.getStringExtra("id");
        }

        // The credential string sent to the device is the Wi-Fi password followed by a fixed
        // marker and the inherited uid. An empty password yields only the marker and uid; for
        // example password "abc", uid 7 and order "42" give "abc", then the marker, then
        // "7_WO_42".
        if (!TextUtils.isEmpty(password)) {
            password += "u9i9d9" + uid;
        } else {
            password = "u9i9d9" + uid;
        }

        // orderId is read only when workOrder is set, so otherwise this suffix is never added.
        if (!TextUtils.isEmpty(orderId)) {
            password += "_WO_" + orderId;
        }

        progressView = (CircleProgressView) findViewById(R.id.connect_progress_view);
        progressView.setProgress(progress++);

        relPausePanel = (RelativeLayout) findViewById(R.id.rel_text_pause);

        resultCount = 1 + "";//接收结果数（连接多个或者1个）

        btnConn = (Button) findViewById(R.id.btn_conn);

        relPausePanel.setOnClickListener(this);
        btnConn.setOnClickListener(this);

        // Registered before the task is launched, so a binding message that arrives early still
        // reaches the receiver.
        registerBindingReceiver();

        espTouchTask = new EspTouchTask();

        // Argument order matters: runEspTouch reads SSID, BSSID, password, hidden flag and result
        // count by index 0 to 4.
        espTouchTask.execute(ssid, apBssid, password, reconnectFlag, resultCount);
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
     * receiver; onDestroy unregisters it.
     */
    public void registerBindingReceiver() {

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.zalbenix.pushservice.mqtt.binding");

        LocalBroadcastManager.getInstance(context).registerReceiver(bindingReceiver, filter);
    }

    /**
     * Every exit path calls finish, so the override stops polling, the timeout and the EspTouch
     * task before the activity goes.
     */
    @Override
    public void finish() {

        cancelTimers();

        super.finish();
    }


    /**
     * Shared failure exit for both timers' timeouts, an error broadcast and a failed EspTouch
     * result.
     */
    private void onConnectFailed(String reason) {
        btnConn.setEnabled(true);

        Toast(reason);

        startActivity(new Intent(this, ErrorActivity.class));
        ConnectDeviceActivity.currentInstance.finish();
        progressTimer.cancel();
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Errors while unregistering are printed and ignored, so teardown still goes on to cancel
        // the timers.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(bindingReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressTimer.cancel();
        // cancelTimers may already have run from finish; a second call skips both timers because
        // they were nulled.
        cancelTimers();

    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstence().reSubscribeMessage();
        progress = 0;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            // The button and the pause panel both ask for confirmation before abandoning;
            // confirming runs finish, which also cancels the other timers and the task.
            case R.id.btn_conn:
            case R.id.rel_text_pause:


                final AlertDialog dialog = new AlertDialog.Builder(ConnectLoadActivity.this).create();

                dialog.show();

                // The custom layout is set after show because the AlertDialog window content is
                // only set up once the dialog is shown.
                dialog.getWindow().setContentView(R.layout.dialog_end_btn);

                dialog.getWindow().findViewById(R.id.confirmDel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        progressTimer.cancel();
                        finish();
                    }
                });

                dialog.getWindow().findViewById(R.id.cancelDel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                break;
        }
    }


    /**
     * Called by the listener during executeForResults, which runs in doInBackground, so the timer
     * is started on the UI thread.
     */
    private void onDeviceConnected(final EspTouchResult result) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                String text = result.getBssid() + " is connected to the wifi";

                // Without a binding token there is nothing to poll, so success can then come only
                // from the broadcast.
                if (bindingToken != null) {

                    // Recreated when cancelTimers has already cleared it.
                    if (bindingPollTimer == null) {
                        bindingPollTimer = new BindingPollTimer(1000 * 60, 1000 * 3);
                    }

                    bindingPollTimer.start();
                }
            }
        });
    }

    public class ProgressTimer extends CountDownTimer {

        public ProgressTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            progressView.setProgress(progress++);
        }

        @Override
        public void onFinish() {
        }
    }

    public class BindingPollTimer extends CountDownTimer {

        public BindingPollTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Asks the server, by binding token, whether a device has been bound; the reply is
            // handled in handleResult.
            ApiClient.requestAppUserDevice(new ApiCallbacks.ResultCallback<GetAppUserDevicePojo>() {
                @Override
                public void processResult(int requestType, int statusCode, GetAppUserDevicePojo pojo) {

                    handleResult(requestType, statusCode, pojo);
                }
            }, 0, ConnectLoadActivity.this, bindingToken);
        }

        @Override
        public void onFinish() {
            // When the 60 s polling window ends with no device token, the attempt fails.
            onConnectFailed("连接超时");
        }

        /**
         * Replies without a device token are ignored, so polling continues until a token appears
         * or onFinish reports a timeout.
         */
        public void handleResult(int requestType, int statusCode, GetAppUserDevicePojo pojo) {

            if (pojo != null && pojo.getDeviceToken() != null) {

                Intent intent = new Intent(ConnectLoadActivity.this, SuccessActivity.class);

                if (WorkOrderConstantUtils.workOrder) {
                    intent.putExtra("id", orderId);
                }

                intent.putExtra("deviceToken", pojo.getDeviceToken());

                startActivity(intent);

                ConnectDeviceActivity.currentInstance.finish();
                // finish runs cancelTimers, which stops this poll timer so no further requests are
                // sent.
                finish();
            }
        }
    }

    public class TimeoutTimer extends CountDownTimer {

        public TimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Fires 3 minutes after onCreate unless finish cancelled it first.
            onConnectFailed("连接超时");
        }

    }

    /**
     * Can run more than once: the timers are nulled after cancelling, and cancelTask only cancels
     * the AsyncTask again.
     */
    private void cancelTimers() {

        if (bindingPollTimer != null) {
            bindingPollTimer.cancel();
            bindingPollTimer = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        espTouchTask.cancelTask();
    }

    private EspTouchListener espTouchListener = new EspTouchListener() {
        @Override
        public void onResultAdded(EspTouchResult result) {
            onDeviceConnected(result);
        }
    };

    /**
     * Runs the blocking EspTouch exchange off the UI thread, then turns the result list into a
     * failure or lets the screen keep waiting.
     */
    private class EspTouchTask extends AsyncTask<String, Void, List<EspTouchResult>> {

        private EspTouchTaskHandle espTouchTask;
        /**
         * Guards the handle between its creation in runEspTouch and its interruption in
         * cancelTask, so a cancel cannot slip in between the cancelled check and the creation.
         */
        private final Object lock = new Object();

        @Override
        protected List<EspTouchResult> doInBackground(String... params) {

            return runEspTouch(params);
        }

        @Override
        protected void onPostExecute(List<EspTouchResult> results) {

            handleResults(results);
        }

        public void cancelTask() {
            synchronized (lock) {
                // Marks the task cancelled so a handle not created yet is never started.
                cancel(false);
                if (espTouchTask != null) {
                    try {
                        espTouchTask.interrupt();
                    } catch (Exception e) {
                        // ignored, the task is being torn down anyway
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            btnConn.setEnabled(false);
        }

        /**
         * The handle is built under the lock, but executeForResults runs outside it, so cancelTask
         * can take the lock and interrupt a running task.
         */
        protected List<EspTouchResult> runEspTouch(String... params) {

            int taskResultCount;

            synchronized (lock) {

                if (isCancelled()) {
                    return null;
                }

                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                String isSsidHiddenStr = params[3];
                String taskResultCountStr = params[4];
                boolean isSsidHidden = isSsidHiddenStr.equals("YES");

                // With the result count "1" passed from onCreate, the task waits for a single
                // device.
                taskResultCount = Integer.parseInt(taskResultCountStr);
                espTouchTask = new EspTouchTaskImpl(apSsid, apBssid, apPassword, isSsidHidden, ConnectLoadActivity.this);
                espTouchTask.setEspTouchListener(espTouchListener);
            }

            return espTouchTask.executeForResults(taskResultCount);
        }

        /**
         * After cancelTask, AsyncTask calls onCancelled instead of onPostExecute, so the null that
         * runEspTouch returns after cancellation does not reach here.
         */
        protected void handleResults(List<EspTouchResult> results) {

            boolean success = false;
            int count = 0;

            EspTouchResult firstResult = results.get(0);

            // skip when the task was cancelled

            if (!firstResult.isCancelled()) {

                // Only the first entry decides success; the loop formats at most 5 results and
                // notes the rest, so for example 7 results list 5 and add a note for 2 more.
                if (firstResult.isSuccess()) {

                    StringBuilder sb = new StringBuilder();

                    for (EspTouchResult result : results) {

                        sb.append("Esptouch success, bssid = " + result.getBssid() + "," + "InetAddress = " + result.getInetAddress().getHostAddress() + "\n");

                        if (++count >= 5) {
                            break;
                        }
                    }

                    if (count < results.size()) {
                        sb.append("\nthere's " + (results.size() - count) + " more result(s) without showing\n");
                    }

                    success = true;
                    // The button was disabled in onPreExecute; enabling it again lets the user
                    // abandon while waiting for the broadcast or polling.
                    btnConn.setEnabled(true);
                }

                // A failed first result that was not cancelled ends the attempt at once.
                if (!success) {
                    onConnectFailed("设备通讯失败");
                }
            }

        }
    }
}
