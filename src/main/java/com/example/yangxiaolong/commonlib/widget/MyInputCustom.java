package com.example.yangxiaolong.commonlib.widget;

import android.content.Context;

/**
 * The one-field input dialog of MyCustomDialog, used for renaming.
 */
public class MyInputCustom extends MyCustomDialog {

    public MyInputCustom(Context context) {
        super(context);
        setTitle("重命名");
    }
}
