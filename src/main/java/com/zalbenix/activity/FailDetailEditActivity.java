/*
 * Lets the user type a failure description for an order and submit it. onCreate styles the title
 * bar and reads the order id from the starting intent. Jump checks the text and posts it with that
 * id and a fixed status. parseData closes the screen on a successful reply, or otherwise shows a
 * toast asking to add the reason again.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbenix.R;
import com.zalbenix.advertiser.DayDetailEntity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;

import java.util.HashMap;

public class FailDetailEditActivity extends TaskActivity {


    @Bind(R.id.fail_detail_edit)
    EditText failDetailEdit;

    private String orderId;
    /**
     * Sent unchanged as the status field of every update request.
     */
    private String status  = "4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_fail_detail_edit);
        setTitle("上传信息");
        getTitleBarView().setBackgroundColor(getResources().getColor(
                R.color.ads_title_background));
        this.getImgBackView().setImageResource(
                R.drawable.back_white);
        this.getTitleView().setTextColor(
                Color.WHITE);
        getRightView("确定").setTextColor(getResources().getColor(
                R.color.white));
        // Binding runs after the content view is set, because the binder looks up required views
        // by id and would throw if they were absent.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            orderId = "" + intent.getStringExtra("id");
        }

    }

    //上传失败原因的描述
    @OnClick({R.id.fail_detail_save, R.id.tv_right})
    public void Jump() {
        // Trimming makes input of only spaces count as empty, so it shows the toast and no request
        // is sent.
        String str = failDetailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            Toast("请填写失败原因");
        } else {
            params = new HashMap<>();
            params.put("id", orderId);
            params.put("status", status);
            params.put("desc", str);
            post("workOrder/update", true, false, DayDetailEntity.class);
        }

    }

    //取消操作
    @OnClick(R.id.fail_detail_cancel)
    public void cancelEdit() {
        finish();
    }


    @Override
    public void parseData(String url, BaseResult data) {
        super.parseData(url, data);
        // The reply is not filtered by url, so any result passed in decides whether the screen
        // closes.
        if (data.isResultSuccess()) {
            finish();
        } else {
            Toast("失败原因添加失败，请重新添加");
        }

    }
}
