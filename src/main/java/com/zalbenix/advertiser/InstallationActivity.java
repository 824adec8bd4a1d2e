/*
 * Shows how many install, repair and data-replace work orders are unfinished, and opens the work
 * order list for the chosen kind. onResume styles the title bar and requests "workOrder/counts"
 * each time the screen comes back, so the counts refresh after a visit to the list. TaskActivity
 * hands the response to parseData under that same string, and parseData fills the three badges.
 * onCreate must bind the views before parseData can write to them.
 */
package com.zalbenix.advertiser;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbenix.R;
import com.zalbenix.activity.WorkOrderActivity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.WorkCountPOJO;

public class InstallationActivity extends TaskActivity {
    @Bind(R.id.install_unfinish_num)
    TextView installUnfinishNum;
    @Bind(R.id.repair_unfinish_num)
    TextView repairUnfinishNum;
    @Bind(R.id.replace_unfinish_num)
    TextView replaceUnfinishNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainContentView(R.layout.activity_installation);

        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        initTitleAndLoadCounts();
    }

    public void initTitleAndLoadCounts() {
        setTitle("安装维修人员");

        getTitleBarView().setBackgroundColor(getResources().getColor(R.color.ads_title_background));
        getImgBackView().setImageResource(R.drawable.back_white);
        getTitleView().setTextColor(Color.WHITE);


        // The path also serves as the method key that parseData matches on, so both strings must
        // change together.
        String url = "workOrder/counts";

        get(url, true, false, WorkCountPOJO.class);
    }

    @Override
    public void parseData(String method, BaseResult result) {
        super.parseData(method, result);
        if (method.equals("workOrder/counts")){
            WorkCountPOJO workCountPOJO = (WorkCountPOJO) result;
            // A failed result leaves the badges as the layout or the last successful load left
            // them.
            if (workCountPOJO.isResultSuccess()){
                showUnfinishCount(workCountPOJO.getInstall(), installUnfinishNum);
                showUnfinishCount(workCountPOJO.getRepair(), repairUnfinishNum);
                showUnfinishCount(workCountPOJO.getDataReplace(), replaceUnfinishNum);
            }
        }
    }

    /**
     * A zero count hides the badge. A nonzero count shows it, with size 14 text below 100 and size
     * 10 from 100 up: 7 shows at 14, 128 at 10.
     */
    private void showUnfinishCount(int count, TextView unfinishNum) {
        if (count == 0)
            unfinishNum.setVisibility(View.GONE);
        else {
            unfinishNum.setVisibility(View.VISIBLE);
            unfinishNum.setText("" + count);
            if (count < 100)
                unfinishNum.setTextSize(14);
            else
                unfinishNum.setTextSize(10);
        }
    }

    @OnClick({R.id.btn_replace, R.id.btn_repair, R.id.btn_install})
    public void jump(View v) {
        Intent intent = new Intent(this, WorkOrderActivity.class);
        // An id outside the three cases still starts WorkOrderActivity, just with no type extra.
        switch (v.getId()) {
            case R.id.btn_install://安装
                intent.putExtra("type", "1");
                break;
            case R.id.btn_repair://维修
                intent.putExtra("type", "2");
                break;
            case R.id.btn_replace://数据更换
                intent.putExtra("type", "3");
                break;
        }
        startActivity(intent);
    }
}
