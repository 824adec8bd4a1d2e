/*
 * Lets the user report a device as lost. onCreate reads the device id from the launching intent,
 * makes the rule text open a web page, and makes the button post a loss report for that id.
 * parseData then reacts to the matching reply by returning to the main screen.
 */
package com.zalbenix.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.activity.WebviewActivity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.receiver.RefreshEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ReportLossActivity extends TaskActivity {

    TextView lossRuleView;
    Button reportButton;
    ImageView backButton;
    int deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设备挂失");
        setMainContentView(R.layout.activity_report_loss);

        backButton = (ImageView) this.findViewById(R.id.back_login_new);
        lossRuleView = (TextView) findViewById(R.id.tv_web);
        // Without a "deviceid" extra the id falls back to 1, and that is the id the report sends.
        deviceId = getIntent().getIntExtra("deviceid", 1);

        reportButton = (Button) findViewById(R.id.btn_login);
        lossRuleView.append(Html.fromHtml("<a href=\"haha\">挂失规则</a> "));

        // The listener is on the whole text view, so a tap anywhere on it opens the rules page;
        // the href inside the appended anchor plays no part in this.
        lossRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportLossActivity.this, WebviewActivity.class);
                intent.putExtra("title", "挂失规则");
                intent.putExtra("url", "https://www.device-cloud.example/app/lose/lose.html");
                startActivity(intent);
            }
        });
        //设备挂失
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // params is filled fresh before each post, so it carries only this device id.
                params = new HashMap<>();
                params.put("deviceid", "" + deviceId);
                post("deviceReportLoss", true, false, BaseResult.class);
            }
        });
    }

    @Override
    public void parseData(String tag, BaseResult data) {
        super.parseData(tag, data);
        // Only the reply tagged "deviceReportLoss" is handled: a toast, a new MainActivity, a
        // RefreshEvent with code 3 on the default EventBus, then this screen closes.
        if (tag.equals("deviceReportLoss")) {
            Toast("挂失成功");
            startActivity(new Intent(this, MainActivity.class));
            EventBus.getDefault().post(new RefreshEvent(3));
            this.finish();
        }

    }
}
