/*
 * Shows a device's calendar timers, merging each server-side open record and close record that
 * share a group id into one list row. setDeviceInfo must run before the view is created, because
 * onViewCreated and every reload use the device token, seq and dptId. Reloads happen when the view
 * is created, when EventBus delivers a MyTimeRefrsh event with message 2, and on an activity
 * result with request code 8. The empty-state panel opens AddCalendarTimingTaskActivity.
 */
package com.zalbenix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.adapter.CalendarTimingAdapter;
import com.zalbenix.device.AddCalendarTimingTaskActivity;
import com.zalbenix.httpmanager.responsedata.ClockListReq;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.ClockListVosPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.receiver.MyTimeRefrsh;
import com.zalbenix.widget.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarTimingFragment extends Fragment implements View.OnClickListener {

    private MyListView listView;
    private RelativeLayout emptyLayout;
    // 设备令牌
    private String deviceToken;
    private Integer dptId;
    private Integer seq;
    /**
     * Keyed by group id as a string; each value is the first record seen for that group, changed
     * in place so it carries both the open and the close fields.
     */
    private Map<String,ClockListVos> vosByGroup;
    private List<ClockListVos> clockList = new ArrayList<>();
    private List<ClockListVos> pendingList = new ArrayList<>();
    private CalendarTimingAdapter adapter;
    private TextView emptyHint;

    private ClockListReq request;

    public void setDeviceInfo(int dptId, String deviceToken, int seq) {
        this.dptId = dptId;
        this.deviceToken = deviceToken;
        this.seq = seq;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_timing_setting, null);
        // Registering here is paired with unregistering in onDestroyView, so events are received
        // only while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (MyListView) view.findViewById(R.id.list_time_item);
        listView.setDivider(null);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.normal_timing_task);
        emptyLayout.setOnClickListener(this);
        emptyHint = (TextView) view.findViewById(R.id.text_hint);
        emptyHint.setText("暂时没有定时任务，请添加定时~");

        request = new ClockListReq();
        request.setFlag("3");
        request.setDeviceToken(deviceToken);
        vosByGroup = new HashMap<String, ClockListVos>();
        loadTimingTasks();
    }

    private void loadTimingTasks(){
        ApiCallbacks.ResultCallback resultCallback = new ApiCallbacks.ResultCallback<ClockListVosPOJO>() {
            @Override
            public void processResult(int taskId, int scope, ClockListVosPOJO resultObj) {
                // Only the return code "0000" updates the screen; a null result or any other code
                // leaves the list and the empty panel as they were.
                if(resultObj != null && resultObj.getReturnCode().equals("0000")){
                    List<ClockListVos> tempList = resultObj.getClockListVos();
                    vosByGroup.clear();
                    clockList.clear();
                    // 按分组合并开、关两条定时
                    for (int i=0;i<tempList.size();i++){
                        ClockListVos vo = tempList.get(i);
                        if(vo == null) continue;
                        // groupId+"" turns a null group id into the key "null", so all records
                        // without a group merge into one row.
                        Long groupId = vo.getGroupId();
                        ClockListVos temVo = vosByGroup.get(groupId+"");
                        // The first record of a group becomes the merged row itself, and later
                        // records only copy their id, status, time and repeat into it. Example:
                        // record A (group 5, type O) followed by record B (group 5, type C) gives
                        // one row, A, holding A's open fields and B's close fields.
                        if(temVo == null) temVo = vo;
                        // Any type other than "O", including null, is treated as the close side.
                        if(vo.getType()!=null&& vo.getType().equals("O")){
                            temVo.setCoid(vo.getId());
                            temVo.setOpenStatus(vo.getStatus());
                            temVo.setOpenTime(vo.getStime());
                            temVo.setOpenDate(vo.getRepeat());
                            temVo.setFlag("3");
                        }else{
                            temVo.setCcid(vo.getId());
                            temVo.setCloseStatus(vo.getStatus());
                            temVo.setCloseTime(vo.getStime());
                            temVo.setCloseDate(vo.getRepeat());
                            temVo.setFlag("3");
                        }
                        vosByGroup.put(groupId+"",temVo);
                    }
                    // HashMap iteration order is unspecified, so the rows do not keep the server's
                    // order.
                    for(Map.Entry<String,ClockListVos> entry:vosByGroup.entrySet()){
                        clockList.add(entry.getValue());
                    }
                    if(clockList!=null&&clockList.size()>0){
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        if(adapter == null) {
                            adapter = new CalendarTimingAdapter(getActivity(),clockList);
                            listView.setAdapter(adapter);
                        }else
                            adapter.setData(clockList);
                    }else {
                        vosByGroup.clear();
                        clockList.clear();
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The value 3 is the same flag set on request and stamped on every merged row; the results
        // arrive through resultCallback.
        ApiClient.fetchClocks(resultCallback,0,getActivity(),deviceToken,3,seq,dptId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.normal_timing_task:
                Intent intent = new Intent(getActivity(),AddCalendarTimingTaskActivity.class);
                intent.putExtra("deviceToken",deviceToken);
                intent.putExtra("dptId",dptId);
                intent.putExtra("seq",seq);
                startActivityForResult(intent,4);
                break;
        }
    }

    /**
     * 收到刷新事件时重新加载定时任务
     * @param time
     */
    public void onEventMainThread(MyTimeRefrsh time){
        // Only message 2 triggers a reload, and other MyTimeRefrsh messages are ignored. Because
        // EventBus calls onEventMainThread on the main thread, the view updates in the callback
        // run there.
        if(time.getMsg() == 2) loadTimingTasks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 8) loadTimingTasks();
    }
}
