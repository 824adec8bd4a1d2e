/*
 * Lists a device's countdown timers, fetched with flag 2. The user can open
 * AddCountTimeTaskActivity either to edit a tapped timer or, from the empty panel, to add one.
 * setDeviceInfo must run before the view is created, because the token, seq and dptId are read
 * there and in every fetch. The list is fetched in onViewCreated, again in onResume, and after
 * results for request codes 1, 2 or 3; each fetch replaces clockList with the server list and
 * switches between the list and the empty panel.
 */
package com.zalbenix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zalbenix.R;
import com.zalbenix.adapter.RemindAdapter;
import com.zalbenix.device.AddCountTimeTaskActivity;
import com.zalbenix.httpmanager.responsedata.ClockListReq;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.ClockListVosPOJO;
import com.zalbenix.httpmanager.responsedata.ClockUpdateReq;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.util.Const;
import com.zalbenix.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CountDownFragment extends Fragment{

    private MyListView listView;
    private RemindAdapter adapter;
    private List<ClockListVos> clockList;
    // 设备令牌
    private String deviceToken;
    private int dptId;
    private int seq;

    private RelativeLayout emptyLayout;
    private ClockListReq request;
    private ClockUpdateReq updateRequest;

    public void setDeviceInfo(int dptId, String deviceToken, int seq) {
        this.dptId = dptId;
        this.deviceToken = deviceToken;
        this.seq = seq;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_countdown_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clockList = new ArrayList<>();
        listView = (MyListView) view.findViewById(R.id.list_time_item);
        listView.setDivider(null);
        adapter = new RemindAdapter(getActivity(), clockList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),AddCountTimeTaskActivity.class);
                // The tapped timer is passed as JSON in "timeValue"; the index matches because
                // clockList is the same list last given to the adapter.
                intent.putExtra("timeValue", Const.GSON.toJson(clockList.get(i)));
                // This is started from the activity, so the result for code 2 arrives at the
                // activity's onActivityResult rather than at this fragment's.
                getActivity().startActivityForResult(intent,2);
            }
        });
        emptyLayout = (RelativeLayout) view.findViewById(R.id.show_timing_task);
        request = new ClockListReq();
        request.setFlag("2");
        updateRequest = new ClockUpdateReq();
        // 这个设备令牌
        request.setDeviceToken(deviceToken);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddCountTimeTaskActivity.class);
                intent.putExtra("deviceToken",deviceToken);
                intent.putExtra("dptId",dptId);
                intent.putExtra("seq",seq);
                // Started from the fragment with code 1, which onActivityResult below handles with
                // a reload.
                startActivityForResult(intent,1);
            }
        });
        loadCountdownTasks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x01||requestCode == 0x02||requestCode == 0x03) loadCountdownTasks();
    }

    private void loadCountdownTasks(){
        ApiCallbacks.ResultCallback resultCallback = new ApiCallbacks.ResultCallback<ClockListVosPOJO>() {
            @Override
            public void processResult(int taskId, int scope, ClockListVosPOJO resultObj) {
                if(resultObj != null){
                    // clockList is replaced rather than filled, so the item click handler always
                    // reads the newest server list.
                    clockList = resultObj.getClockListVos();
                    if(clockList!=null&&clockList.size()>0){
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setData(clockList);
                    }else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        };
        ApiClient.fetchClocks(resultCallback,0,getActivity(),deviceToken,2,seq,dptId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display onViewCreated has already fetched, so this issues a second fetch; on
        // later resumes it refreshes the list after the user returns from other screens.
        loadCountdownTasks();
    }
}
