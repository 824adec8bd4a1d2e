package com.zalbenix.widget;

import android.content.Context;

import com.zalbenix.R;

/**
 * The loading box of CustomProgressDialog in its usual style.
 */
public class MyProgressDialog extends CustomProgressDialog {

    private MyProgressDialog(Context context) {
        super(context, R.style.ImageloadingDialogStyle);
    }

    public static MyProgressDialog creatDialog(Context context) {
        return new MyProgressDialog(context);
    }
}
