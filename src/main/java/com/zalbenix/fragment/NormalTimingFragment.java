/*
 * Shows a device's timing schedule, in which each list row joins an open clock and a close clock
 * that share a group id. setDeviceInfo supplies the device token, dptId, seq and id, and it must
 * run before the view is created because onViewCreated starts loadClocks with them. loadClocks
 * fetches the clocks, merges them by group into clocksByGroup, copies the groups into clockList
 * and shows either the list or an empty view. The list reloads when screens return with request
 * codes 4 to 7 and when an EventBus MyTimeRefrsh event with message 1 arrives.
 */
package com.zalbenix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalbenix.R;
import com.zalbenix.adapter.NormalTimingAdapter;
import com.zalbenix.base.TaskFragment;
import com.zalbenix.device.AddNomalTimingActivity;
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

public class NormalTimingFragment extends TaskFragment {
    public MyListView listView;
    public RelativeLayout emptyView;
    NormalTimingAdapter adapter;
    ClockListReq request;
    private String deviceToken;
    private Integer dptId;
    private Integer seq;
    /**
     * Maps each group id, as a string, to the merged row for that group; it is rebuilt on every
     * load.
     */
    private Map<String, ClockListVos> clocksByGroup;
    /**
     * The rows handed to the adapter; the same list object is cleared and refilled in place.
     */
    List<ClockListVos> clockList = new ArrayList<ClockListVos>();
    private List<ClockListVos> staleClocks = new ArrayList<ClockListVos>();
    String id;

    public void setDeviceInfo(int dptId, String deviceToken, int seq, String id) {
        this.dptId = dptId;
        this.deviceToken = deviceToken;
        this.seq = seq;
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_timing_setting, null);
        // Registered here and unregistered in onDestroyView, so refresh events reach this fragment
        // only while its view exists.
        EventBus.getDefault().register(this);
        return root;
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
        emptyView = (RelativeLayout) view.findViewById(R.id.normal_timing_task);
        request = new ClockListReq();
        request.setFlag("1");
        request.setDeviceToken(deviceToken);
        clocksByGroup = new HashMap<String, ClockListVos>();
        loadClocks();
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the add screen; request code 4 makes onActivityResult reload the list when
                // it returns.
                Intent i3 = new Intent(getActivity(), AddNomalTimingActivity.class);
                i3.putExtra("deviceToken", deviceToken);
                i3.putExtra("dptId", dptId);
                i3.putExtra("seq", seq);
                i3.putExtra("id", id);
                startActivityForResult(i3, 4);
            }
        });

    }

    private void loadClocks() {
        // The dialog is hidden in each result branch below.
        showLoadDialog();
        ApiClient.fetchClocks(new ApiCallbacks.ResultCallback() {

            @Override
            public void processResult(int what, int statusCode, Object result) {
                handleResult(what, statusCode, (ClockListVosPOJO) result);
            }

            public void handleResult(int what, int statusCode, ClockListVosPOJO result) {
                if (result != null && result.getReturnCode().equals("0000")) {
                    List<ClockListVos> clocks = result.getClockListVos();
                    // Both collections are cleared first so that a reload replaces the previous
                    // groups instead of adding to them.
                    clocksByGroup.clear();
                    clockList.clear();
                    for(int index = 0; index < clocks.size(); index++){
                        ClockListVos clockListVos = clocks.get(index);
                        if(clockListVos != null){
                            Long groupId = clockListVos.getGroupId();
                            // The first entry of a group becomes the merged row itself, so later
                            // entries in that group write their open or close fields onto that
                            // object. Example: entry A (group 7, type O, 08:00) and entry B (group
                            // 7, other type, 22:00) give one row, A, holding open time 08:00 and
                            // close time 22:00.
                            ClockListVos groupClock = clocksByGroup.get("" +groupId);
                            if(groupClock == null){
                                groupClock = clockListVos;
                            }
                            // Type "O" fills the open fields, and any other or null type fills the
                            // close fields; either way the row's flag becomes "3".
                            if(clockListVos.getType() != null && clockListVos.getType().equals("O")){
                                groupClock.setCoid(clockListVos.getId());
                                groupClock.setOpenStatus(clockListVos.getStatus());
                                groupClock.setOpenTime(clockListVos.getStime());
                                groupClock.setOpenDate(clockListVos.getRepeat());
                                groupClock.setFlag("3");
                            }else{
                                groupClock.setCcid(clockListVos.getId());
                                groupClock.setCloseStatus(clockListVos.getStatus());
                                groupClock.setCloseTime(clockListVos.getStime());
                                groupClock.setCloseDate(clockListVos.getRepeat());
                                groupClock.setFlag("3");
                            }
                            // A null group id is keyed as the string "null", so all such entries
                            // merge into one row.
                            clocksByGroup.put("" +groupId, groupClock);

                        }
                    }
                    // Rows follow HashMap iteration order, not the server order.
                    for(Map.Entry<String, ClockListVos>  group: clocksByGroup.entrySet()){
                        clockList.add(group.getValue());
                    }

                    if (clockList != null && clockList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        hideLoadDialog();
                        // The adapter is created once and is given new data afterwards.
                        if (adapter == null) {
                            adapter = new NormalTimingAdapter(getActivity(), clockList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(clockList);
                        }
                    } else {
                        // With no groups, the list is replaced by the empty view, which opens the
                        // add screen when clicked.
                        hideLoadDialog();
                        clocksByGroup.clear();
                        clockList.clear();
                        staleClocks.clear();
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    // A failed or null result only closes the dialog and leaves the current rows
                    // on screen.
                    hideLoadDialog();
                }
            }

        }, 0, getActivity(), deviceToken, 1, seq, dptId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for these request codes whatever the result code is, so a cancelled screen also
        // triggers a fetch.
        if (requestCode == 4
                || requestCode == 5 || requestCode == 6 || requestCode == 7)
            loadClocks();
    }

    /**
     * By EventBus naming, this handler runs on the main thread, which the view updates in
     * loadClocks need; only message 1 reloads.
     */
    public void onEventMainThread(MyTimeRefrsh refrsh) {
        if (refrsh.getMsg() == 1) {
            loadClocks();
        }
    }
}
