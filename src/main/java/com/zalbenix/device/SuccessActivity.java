/*
 * Finishes setting up a device: the user names it and its location is reported. onCreate strips
 * quotes from the "deviceToken" extra, builds the views and requests a location. A fix with an
 * address posts that address with the token as "updMasterAddr". When
 * WorkOrderConstantUtils.workOrder is set, the name field is hidden and the buttons go to
 * UploadInformationActivity instead. A "deviceRename" reply returns to MainActivity, and
 * RefreshEvent code 6 is posted at start, after a rename and on any error.
 */
package com.zalbenix.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalbenix.R;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.advertiser.UploadInformationActivity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.WorkOrderConstantUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SuccessActivity extends TaskActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private Button modifyButton;
    private ImageView clearButton;
    private ImageView backButton;
    /**
     * Set by onTextChanged and read by afterTextChanged, which runs after it for the same edit.
     */
    private CharSequence lastText;
    private String newDeviceName;
    private String deviceToken;
    private BDLocation location;
    private String workOrderId;
    private String address;
    private LocationClient locationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_success);
        Intent intent = getIntent();
        deviceToken = intent.getStringExtra("deviceToken");
        // Quotes are stripped, so a token arriving as "\"ab12\"" becomes ab12. The extra must be
        // present, since replaceAll is called on it.
        deviceToken = deviceToken.replaceAll("\"", "");
        if (WorkOrderConstantUtils.workOrder) {
            // The work order id is read only in work-order mode, the only mode in which onClick
            // forwards it.
            workOrderId = intent.getStringExtra("id");
        }
        initViews();
        startLocation();
    }

    public void initViews() {
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        backButton = (ImageView) findViewById(R.id.activity_control_sugar_star_back);
        modifyButton = (Button) findViewById(R.id.btn_modify);
        if (WorkOrderConstantUtils.workOrder) {
            phoneEdit.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the clear icon for any text and makes it invisible, keeping its space,
                // when the field is empty.
                if (lastText.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }

                if (lastText.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        // The save button goes to the same handler and is treated exactly like the modify button.
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Posted as soon as the views are built, before any reply arrives.
        EventBus.getDefault().post(new RefreshEvent(6));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // In work-order mode every click routed here, the clear icon included, opens the upload
        // screen with the work order id and closes this one without renaming.
        if (WorkOrderConstantUtils.workOrder) {
            Intent intent = new Intent(this, UploadInformationActivity.class);
            intent.putExtra("id", workOrderId);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.btn_modify || v.getId() == R.id.btn_save) {
            newDeviceName = phoneEdit.getText().toString().trim();
            // The name is trimmed, so input of only spaces counts as empty and nothing is sent.
            if (TextUtils.isEmpty(newDeviceName)) {
                Toast("设备名称不能为空");
            } else {
                params = new HashMap<>();
                params.put("devicename", newDeviceName);
                params.put("devicetoken", deviceToken);
                post("deviceRename", true, false, BaseResult.class);
                hideKeyBoard();
            }
        } else if (v == clearButton) {
            phoneEdit.setText("");
        }
    }

    @Override
    public void parseData(String tag, BaseResult data) {
        // A null tag is ignored. Only "deviceRename" reaches super.parseData; other replies, such
        // as the one for "updMasterAddr", end here without it.
        if (tag == null) return;
        if (tag.equals("deviceRename")) {
            super.parseData(tag, data);
            Toast("恭喜您，设备名称修改成功");
            EventBus.getDefault().post(new RefreshEvent(6));
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void parseError(String tag, BaseResult data) {
        super.parseError(tag, data);
        EventBus.getDefault().post(new RefreshEvent(6));
    }

    @Override
    protected void onDestroy() {
        // Stops the client if one was created, so location callbacks end with the activity.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    public void startLocation() {
        // -----------location config ------------
        locationClient = new LocationClient(context);
        //声明LocationClient类
        setLocationOptions();
        // The listener is registered before any request starts. A fix with a non-null address
        // posts the token, the address and coordinates in the bd09ll type set in the options, then
        // stops the client so no further fixes are posted. A fix without an address leaves the
        // client running.
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    location = bdLocation;
                    address = bdLocation.getAddress().address;
                    if (address != null) {
                        params = new HashMap<>();
                        params.put("devicetoken", deviceToken);
                        params.put("addr", bdLocation.getAddress().address);
                        params.put("lat", "" + bdLocation.getLatitude());
                        params.put("lng", "" + bdLocation.getLongitude());
                        post("updMasterAddr", false, false, BaseResult.class);
                        locationClient.stop();
                    }
                }
            }
        });
        // Any earlier run is stopped first. On a first call address is still null, so a request
        // always follows.
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            if (address == null) {
                requestLocation();
            }
        }
    }

    private void setLocationOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(1); // 设置定位优先级
        option.setIsNeedAddress(true);// 返回地址信息
        option.setIsNeedLocationDescribe(false); // 不需要位置描述
        option.setProdName("LocationDemo"); // 设置产品线名称
        option.setScanSpan(0); // 设置扫描间隔
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        locationClient.setLocOption(option);
    }

    /**
     * Starts the client when it is not yet running, then asks it for a fix.
     */
    private void requestLocation() {
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            locationClient.requestLocation();
        }
    }

}
