/*
 * A screen offering two ways to add a device: tapping the first row opens AddDeviceActivity, and
 * tapping the second opens AddYplinkActivity. The layout is inflated in onCreateView and wired in
 * onViewCreated, where the header is shown and its back icon hidden.
 */
package com.zalbenix.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalbenix.R;
import com.zalbenix.activity.AddDeviceActivity;
import com.zalbenix.activity.AddYplinkActivity;
import com.zalbenix.base.TaskFragment;
import com.zalbenix.util.WorkOrderConstantUtils;

public class AddDeviceFragment extends TaskFragment{

    private LinearLayout headerLayout;
    private LinearLayout firstLayout,secondLayout;
    private ImageView backImage;
    private String workOrderId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_device,container,false);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        firstLayout = (LinearLayout) view.findViewById(R.id.layout1);
        secondLayout = (LinearLayout) view.findViewById(R.id.layout2);
        headerLayout = (LinearLayout) view.findViewById(R.id.rel_top);
        backImage = (ImageView) view.findViewById(R.id.img_back_view);
        // The header is forced visible with its back icon hidden, whatever the layout file sets.
        headerLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.GONE);
        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddDeviceActivity.class);
                // The work order id is attached as the extra "id" only while the shared static
                // flag WorkOrderConstantUtils.workOrder is true; otherwise AddDeviceActivity
                // receives no id.
                if(WorkOrderConstantUtils.workOrder){
                    intent.putExtra("id", workOrderId);
                }
                startActivity(intent);
            }
        });

        secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed here, unlike the first row.
                startActivity(new Intent(context, AddYplinkActivity.class));
            }
        });
    }
}
