package com.zalbenix.chat.easeui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.R;

/**
 * Title bar of the chat screens: a back button on the left, the title, and an optional image
 * button on the right.
 */
public class EaseTitleBar extends RelativeLayout {

	private final View leftLayout;
	private final View rightLayout;
	private final ImageView rightImage;
	private final TextView titleView;

	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
		leftLayout = findViewById(R.id.left_layout);
		rightLayout = findViewById(R.id.right_layout);
		rightImage = (ImageView) findViewById(R.id.right_image);
		titleView = (TextView) findViewById(R.id.title);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** Shows the title; the back button on the left closes the activity. */
	public void setTitleWithBack(String title, final Activity activity) {
		setTitle(title);
		setLeftLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public void setRightImageResource(int resId) {
		rightImage.setImageResource(resId);
		rightLayout.setVisibility(View.VISIBLE);
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}
}
