/*
 * Inflates its row layout into itself, then sets the icon and name from the ContactItemView XML
 * attributes and keeps the unread dot for later showing and hiding.
 */
package com.zalbenix.chat.chatuidemo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenix.R;

/**
 * One entry of the contacts header (new friends, groups, chat rooms, robots): icon, name and
 * an unread dot.
 */
public class ContactItemView extends LinearLayout {

	private final ImageView unreadIndicator;

	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.em_widget_contact_item, this);
		// The TypedArray is recycled once both values are read and must not be used after that.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContactItemView);
		((ImageView) findViewById(R.id.avatar)).setImageDrawable(a.getDrawable(R.styleable.ContactItemView_contactItemImage));
		((TextView) findViewById(R.id.name)).setText(a.getString(R.styleable.ContactItemView_contactItemName));
		a.recycle();
		unreadIndicator = (ImageView) findViewById(R.id.unread_msg_number);
	}

	public void showUnreadIndicator() {
		unreadIndicator.setVisibility(VISIBLE);
	}

	public void hideUnreadIndicator() {
		// INVISIBLE rather than GONE keeps the dot's space, so the row does not shift when the dot
		// toggles.
		unreadIndicator.setVisibility(INVISIBLE);
	}
}
