/*
 * A dialog with a spinner and a tip text. It is a square whose side is 30% of the screen width,
 * centred, with a 0.3 dim behind it. The views are created in onCreate, and finish shows a final
 * message and dismisses the dialog one second later.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.R;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;

public class ProgressBarDialog extends Dialog {

    final Context mContext;
    ProgressBar mProgressBar;
    TextView textView;
    String tips;
    /**
     * @param context to create <code>Dialog</code>
     * @param tips    the text shown with the progress bar
     */
    public ProgressBarDialog(Context context, String tips) {
        // The tips are only stored here; they reach the TextView once onCreate inflates the
        // layout.
        super(context, R.style.ProgressBarDialog);

        mContext = context;
        this.tips = tips;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Example: on a 1080 px wide screen the width becomes (int)(1080 × 0.3) = 324, and the
        // next line copies it into height for a square.
        getWindow().getAttributes().width = (int)
                (getContext().getResources().getDisplayMetrics().widthPixels * 0.3);
        getWindow().getAttributes().height = getWindow().getAttributes().width;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.3f;
        // The same attributes object is edited in place, then passed back so the window applies
        // the changes.
        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.dialog_progressbar);

        // Init the progress bar
        mProgressBar = (ProgressBar) findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(mContext)
                .colors(getProgressDrawableColors())
                .build());

        textView = (TextView) findViewById(R.id.progress_tips);
        textView.setText(tips);

    }

    @Override
    public void onStart() {
        super.onStart();

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Recomputes the size each time the dialog starts, using mContext's display metrics.
        attributes.width = (int)
                (mContext.getResources().getDisplayMetrics().widthPixels * 0.3);
        getWindow().getAttributes().height = getWindow().getAttributes().width;
        // Tells the window callback about the edited attributes so the new size takes effect.
        getWindow().getCallback().onWindowAttributesChanged(attributes);


    }

    /**
     * Must be called after onCreate, because textView is only assigned there. The message shows
     * for 1000 ms, then the dialog dismisses itself.
     */
    public void finish(String tips) {
        this.tips = tips;
        textView.setText(tips);

        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);

    }

    private int[] getProgressDrawableColors() {
        return new int[]{
                mContext.getResources().getColor(android.R.color.holo_blue_bright),
                mContext.getResources().getColor(android.R.color.holo_green_light),
                mContext.getResources().getColor(android.R.color.holo_orange_light),
                mContext.getResources().getColor(android.R.color.holo_red_light)
        };
    }

}
