/*
 * Shows a dialog with an optional title, a message, OK and an optional Cancel. The constructor
 * only stores the choices; onCreate builds the views from them and wires both buttons to finish.
 * finish dismisses the dialog, then passes the choice and the caller's Bundle to the listener, if
 * there is one.
 */
package com.zalbenix.chat.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalbenix.R;

/**
 * A message with OK (and, when asked for, Cancel); the listener is told which was chosen.
 */
public class ResendConfirmDialog extends Dialog {

	public interface ResendConfirmListener {
		void onResult(boolean confirmed, Bundle params);
	}

	/**
	 * 0 means no title, and onCreate hides the title view.
	 */
	private final int titleId;
	private final int messageId;
	/**
	 * Handed back unchanged to the listener so the caller can tell which action the answer belongs
	 * to.
	 */
	private final Bundle params;
	private final ResendConfirmListener listener;
	private final boolean showCancel;

	/**
	 * No title, no listener and OK only, so pressing OK just closes the dialog.
	 */
	public ResendConfirmDialog(Context context, int messageId) {
		this(context, 0, messageId, null, null, false);
	}

	public ResendConfirmDialog(Context context, int titleId, int messageId, Bundle params,
							   ResendConfirmListener listener, boolean showCancel) {
		super(context);
		this.titleId = titleId;
		this.messageId = messageId;
		this.params = params;
		this.listener = listener;
		this.showCancel = showCancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ease_alert_dialog);
		// A transparent window background lets only the layout's own background show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView title = (TextView) findViewById(R.id.title);
		if (titleId != 0) {
			title.setText(titleId);
		} else {
			title.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.tv_content)).setText(messageId);
		findViewById(R.id.tv_cancel).setVisibility(showCancel ? View.VISIBLE : View.GONE);
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
		// The listener is set even when Cancel is hidden; a GONE view cannot be tapped.
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(false);
			}
		});
	}

	/**
	 * The dialog is dismissed before the listener runs. A missing listener means the choice is
	 * simply dropped.
	 */
	private void finish(boolean confirmed) {
		dismiss();
		if (listener != null) {
			listener.onResult(confirmed, params);
		}
	}
}
