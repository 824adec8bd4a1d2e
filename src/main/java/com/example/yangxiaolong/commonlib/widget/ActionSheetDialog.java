/*
 * Shows a dialog pinned to the screen bottom: onCreate sets bottom gravity, clears the decor
 * padding, sets full screen width and a 0.3 dim, and onStart reapplies the full width each time
 * the dialog is shown.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.example.yangxiaolong.commonlib.ResourceIds;

/**
 * 使操作表底部紧贴在屏幕底部，并且不留多余的空间
 */
public class ActionSheetDialog extends Dialog {
    final Context mContext;

    public ActionSheetDialog(Context context) {
        super(context, ResourceIds.StyleRes.CustomDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        // Zero decor padding lets the content reach the screen edges and bottom.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().getAttributes().width = getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.3f;//背景透明度
        getWindow().setAttributes(lp);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Reports the changed width to the window callback so that it is applied.
        getWindow().getCallback().onWindowAttributesChanged(attributes);
    }
}
