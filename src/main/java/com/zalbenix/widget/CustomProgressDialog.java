/*
 * A Dialog whose tip text can be set before or after it is built: setShowtext keeps the text, and
 * once onCreate has found the TextView it also writes it there.
 */
package com.zalbenix.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zalbenix.R;

/**
 * A small loading box: a spinning bar over a line of text.
 */
public class CustomProgressDialog extends Dialog {

    private String showText = "加载中...";
    private TextView tipsView;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progressbar);
        setCanceledOnTouchOutside(false);
        tipsView = (TextView) findViewById(R.id.progress_tips);
        tipsView.setText(showText);
    }

    public void setShowtext(String text) {
        showText = text;
        // Before onCreate has run the view is still null, and the kept text is applied in onCreate
        // instead.
        if (tipsView != null) {
            tipsView.setText(text);
        }
    }
}
