/*
 * Shows a centred dialog with the ProgressBarDialog style: onCreate centres the window, clears the
 * decor padding, sets 60% of screen width and a 0.3 dim, and onStart reapplies that width each
 * time the dialog is shown.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.example.yangxiaolong.commonlib.ResourceIds;

/**
 * 进度提示框
 */
public class CustomDialog extends Dialog {
    private Context mContext;

    public CustomDialog(Context context) {
        super(context, ResourceIds.StyleRes.ProgressBarDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Width is 60% of screen width truncated to int, so a 1080 px screen gives 648 px.
        getWindow().getAttributes().width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.6);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.3f;//背景透明度
        getWindow().setAttributes(lp);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.6);
        // Passing the changed attributes to the window callback applies the width on each show.
        getWindow().getCallback().onWindowAttributesChanged(attributes);
    }
}
