package com.zalbenix.chat.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;

import java.util.List;

/**
 * The list of contacts: avatar and name.
 */
public class EaseContactList extends ListView {

	private List<EaseUser> contacts;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return contacts == null ? 0 : contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_contact, parent, false);
			}
			String username = contacts.get(position).getUsername();
			EaseUserUtils.setUserAvatarAndNick(getContext(), username,
					(ImageView) convertView.findViewById(R.id.avatar), (TextView) convertView.findViewById(R.id.name));
			return convertView;
		}
	};

	public EaseContactList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EaseUser> contacts) {
		this.contacts = contacts;
		setAdapter(adapter);
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
