/*
 * Shows the failure details of the work order whose id arrives in the "id" extra, loaded with a
 * "workOrder/conter" request. The user can go on to SelectDeviceActivity with the same id or close
 * the screen.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbenix.R;
import com.zalbenix.advertiser.WorkOrderEntity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;

import java.util.HashMap;

public class FailDetailActivity extends TaskActivity {

    private String workOrderId;

    private String failDetailContent;

    @Bind(R.id.fail_detail_text)
    TextView failDetailTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_fail_detail);
        // Runs after setMainContentView, because binding needs the layout's views to exist.
        ButterKnife.bind(this);
        setTitle("失败详情");
        getTitleBarView().setBackgroundColor(getResources().getColor(R.color.ads_title_background));
        getImgBackView().setImageResource(R.drawable.back_white);
        getTitleView().setTextColor(Color.WHITE);

        Intent i = getIntent();

        if (i != null) {
            workOrderId = i.getStringExtra("id");

            // The inherited params map is replaced before get is called; a missing extra becomes
            // the text "null", because "" + null concatenates to that string.
            params = new HashMap<String, String>();

            params.put("id", "" + workOrderId);

            get("workOrder/conter", true, false, WorkOrderEntity.class);

        }
    }

    @Override
    public void parseData(String type, BaseResult result) {

        super.parseData(type, result);

        // This activity issues only one request, so the cast treats every response as a
        // WorkOrderEntity.
        failDetailContent = ((WorkOrderEntity) result).getWorkOrderListEntity().getConter();
        // An empty detail shows a notice and clears the text instead of leaving earlier content.
        if (!TextUtils.isEmpty(failDetailContent)) {
            failDetailTxt.setText(failDetailContent);
        } else {
            Toast("未添加失败详情。");
            failDetailTxt.setText("");
        }
    }

    @OnClick({R.id.fail_detail_bind, R.id.fail_detail_bind_cancel})
    public void Jump(View v) {
        switch (v.getId()) {
            case R.id.fail_detail_bind:
                // The same work order id goes to SelectDeviceActivity, and finish removes this
                // screen from the back stack.
                startActivity(new Intent(this, SelectDeviceActivity.class).putExtra("id", workOrderId));
                finish();
                break;

            case R.id.fail_detail_bind_cancel:
                finish();
                break;
        }
    }
}
