/*
 * Sets up the whole dialog in the constructor: it inflates the confirm layout with the library's
 * dialog style and fills the message view. A caller only has to call show().
 */
package com.example.yangxiaolong.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.R;

/**
 * Asks to confirm a message. OK closes the dialog and then runs the handler; Cancel only closes.
 */
public class ConfirmTipsDialog extends Dialog {

    public ConfirmTipsDialog(Context context, String message, final View.OnClickListener onOk) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.widget_confirm_tips);
        ((TextView) findViewById(R.id.tv_content)).setText(message);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the OK view itself as its argument. A null listener is
                // allowed and leaves OK as a plain close.
                dismiss();
                if (onOk != null) {
                    onOk.onClick(v);
                }
            }
        });
    }
}
