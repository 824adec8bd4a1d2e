/*
 * Shows a device's list of next-time timings, or a clickable empty panel that opens the screen for
 * adding one. loadClockList fetches the device's clocks. On a "0000" reply it either builds a
 * NextTimingAdapter or swaps the new list into the existing one, and it collects the clocks with
 * status 1. Only a return from the add screen, request code 4, triggers a reload. setDeviceInfo
 * supplies the token, seq, dptId and id that both the request and the add screen need.
 */
package com.zalbenix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalbenix.R;
import com.zalbenix.activity.AddSetNextTimeActivity;
import com.zalbenix.adapter.NextTimingAdapter;
import com.zalbenix.httpmanager.responsedata.ClockListReq;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.ClockListVosPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class TimingOfEveryTimeFragment extends Fragment {
    MyListView listView;
    RelativeLayout emptyLayout;//显示没有定时任务的布局
    NextTimingAdapter adapter;//提醒的适配器
    /**
     * Built in onViewCreated with flag "1" and the current device token.
     */
    ClockListReq request;
    private String deviceToken;
    private Integer seq;
    private Integer dptId;
    /**
     * 定时设置列表呈现的数据
     */
    List<ClockListVos> clockList = new ArrayList<ClockListVos>();

    /**
     * Clocks with status 1, cleared and refilled after every successful load.
     */
    private List<ClockListVos> activeClocks = new ArrayList<>();
    String id;

    /**
     * Must be called before the view is created, because onViewCreated and loadClockList read
     * deviceToken, seq and dptId.
     */
    public void setDeviceInfo(int dptId, String deviceToken, int seq, String id) {
        this.dptId = dptId;
        this.deviceToken = deviceToken;
        this.seq = seq;
        this.id = id;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against the container without attaching, so the layout keeps its own layout
        // params from the parent.
        return inflater.inflate(R.layout.activity_timing_everytime, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (MyListView) view.findViewById(R.id.list_time_item);
        listView.setDivider(null);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.show_timing_task);
        request = new ClockListReq();
        request.setFlag("1");
        request.setDeviceToken(deviceToken);

        loadClockList();
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddSetNextTimeActivity.class);
                i.putExtra("deviceToken", deviceToken);
                i.putExtra("dptId", dptId);
                i.putExtra("seq", seq);
                i.putExtra("id", id);
                // Uses request code 4. onActivityResult reloads the list through loadClockList
                // when the add screen returns.
                startActivityForResult(i, 4);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 4 reloads. Result code and data are ignored, so the list is fetched again even
        // if the add screen was cancelled.
        if (requestCode == 4) {
            loadClockList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadClockList() {
        // Sends request code 0, the device token, the constant 1, seq and dptId. The reply is cast
        // to ClockListVosPOJO.
        ApiClient.fetchClocks(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int what, int code, Object result) {
                handleResult(what, code, (ClockListVosPOJO) result);
            }

            public void handleResult(int what, int code, final ClockListVosPOJO data) {

                // A null reply or any code other than "0000" changes nothing on screen.
                if (data != null && data.getReturnCode().equals("0000")) {
                    clockList = data.getClockListVos();
                    activeClocks.clear();
                    // A null list skips this loop and falls to the empty branch below.
                    for (int i = 0; clockList != null && i < clockList.size(); i++) {
                        if(clockList.get(i).getStatus()==1){
                            activeClocks.add(clockList.get(i));
                        }
                    }
                    if (clockList != null && clockList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The first load on each view creates and attaches the adapter. Later
                        // loads swap its list and refresh it.
                        if (adapter == null || listView.getAdapter() == null) {
                            adapter = new NextTimingAdapter(getActivity(), clockList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.mList = clockList;
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // Clearing again keeps activeClocks empty whenever the empty panel is
                        // shown.
                        activeClocks.clear();
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        }, 0, getActivity(), deviceToken, 1, seq, dptId);
    }
}
