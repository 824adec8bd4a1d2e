/*
 * A grid of action items under the chat input. Each registerMenuItem call inflates one labelled
 * icon item and appends it in call order. A click on the item is forwarded with the caller's item
 * id.
 */
package com.zalbenix.chat.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.zalbenix.R;

/**
 * The grid of extra actions under the chat input (take a picture, pick a picture, location).
 */
public class EaseChatExtendMenu extends GridLayout {

	public interface ExtendMenuItemClickListener {
		void onClick(int itemId, View view);
	}

	public EaseChatExtendMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void registerMenuItem(int nameRes, int drawableRes, final int itemId,
								 final ExtendMenuItemClickListener listener) {
		TextView item = (TextView) LayoutInflater.from(getContext())
				.inflate(R.layout.ease_chat_menu_item, this, false);
		item.setText(nameRes);
		item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the item does nothing when clicked.
				if (listener != null) {
					listener.onClick(itemId, v);
				}
			}
		});
		addView(item);
	}
}
