/*
 * Shows a list of users as rows of avatar and nickname. init wraps the given list in a
 * SimpleListAdapter whose bindView fills each ease_row_contact row through EaseUserUtils, keyed by
 * the user's username. refresh asks that adapter to redraw from its data and does nothing until
 * init has run.
 */
package com.zalbenix.chat.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.jkyssocial.adapter.ItemHolder;
import com.zalbenix.jkyssocial.adapter.SimpleListAdapter;

import java.util.List;

/**
 * The list of contacts: avatar and name.
 */
public class EaseContactList extends ListView {

	/**
	 * Null until init; refresh checks it for that reason.
	 */
	private SimpleListAdapter<EaseUser> adapter;

	public EaseContactList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EaseUser> contacts) {
		adapter = new SimpleListAdapter<EaseUser>(getContext(), contacts, R.layout.ease_row_contact) {
			@Override
			public void bindView(ItemHolder holder, EaseUser user) {
				// Both the avatar and the name are looked up by username alone.
				EaseUserUtils.setUserAvatarAndNick(getContext(), user.getUsername(),
						(ImageView) holder.getRootView().findViewById(R.id.avatar),
						(TextView) holder.getRootView().findViewById(R.id.name));
			}
		};
		setAdapter(adapter);
	}

	/** Shows the contacts anew (before init there is nothing to show). */
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
