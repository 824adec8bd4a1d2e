/*
 * A fixed-layout dialog with two titled text fields and OK/Cancel buttons. The constructor
 * inflates and installs the layout once. All setContentView overrides are empty, so callers can
 * only change the titles, read the two fields and attach click handlers.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.R;

public class SetNewCustonDialog extends Dialog {

    private TextView titleOld;
    private TextView titleNew;
    private EditText editOldText;
    private EditText editNewText;

    private TextView positiveButton;
    private TextView negativeButton;

    public SetNewCustonDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCustomDialog();
    }

    /**
     * Inflates with a null parent and keeps references to the views. It uses super.setContentView
     * because this class's own overrides ignore every call.
     */
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.diary_exchange_qq, null);
        titleOld = (TextView) mView.findViewById(R.id.tv_content);
        titleNew = (TextView) mView.findViewById(R.id.tv_new_content);
        editOldText = (EditText) mView.findViewById(R.id.edit_old_qq);
        editNewText = (EditText) mView.findViewById(R.id.edit_new_qq);
        positiveButton = (TextView) mView.findViewById(R.id.tv_ok);
        negativeButton = (TextView) mView.findViewById(R.id.tv_cancel);
        super.setContentView(mView);
    }

    /**
     * Returned as a plain View, so callers cast it to EditText to read the input.
     */
    public View getOldEditText() {
        return editOldText;
    }


    public View getNewEditText() {
        return editNewText;
    }


    public void setOldTitle(String title) {
        titleOld.setText(title);
    }

    public void setNewTitle(String title) {
        titleNew.setText(title);
    }

    /**
     * These three overrides swallow calls, so the layout installed in the constructor cannot be
     * replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void setContentView(View view) {
    }

    /**
     * The handler replaces any earlier one. Nothing here dismisses the dialog, so the listener
     * must do that itself if needed.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

}
