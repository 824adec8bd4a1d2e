/*
 * Looks up the title, text, input and both button views once in the constructor and keeps them.
 * The setters therefore only change text, visibility or listeners on those stored views. The title
 * and the text are made visible only when they are set.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.R;

/**
 * A title, a line of text and one input field, with OK and Cancel. The buttons only run the given
 * listeners; closing the dialog is up to the caller.
 */
public class MyCustomDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private final EditText editText;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public MyCustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.widget_custom_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        editText = (EditText) findViewById(R.id.et_input);
        positiveButton = (TextView) findViewById(R.id.tv_ok);
        negativeButton = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and goes through the CharSequence overload, so this path
        // also makes the title visible.
        setTitle(getContext().getText(titleId));
    }

    public void setContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * The field is typed as View here, so reading the input needs a cast to EditText.
     */
    public View getEditText() {
        return editText;
    }

    /**
     * Replaces any earlier listener. With none set, a tap on the button does nothing and the
     * dialog stays open.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
