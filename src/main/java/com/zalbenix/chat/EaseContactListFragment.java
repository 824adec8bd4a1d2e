/*
 * Shows the contacts map handed in through setContactsMap, filtered and sorted into contactList.
 * The EaseContactList view receives contactList in setupHeader and redraws it on refresh. The view
 * references exist only after onActivityCreated, so refreshList checks for the layout before
 * redrawing. Blacklisting runs on a worker thread and returns to the UI thread to rebuild the
 * list.
 */
package com.zalbenix.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zalbenix.R;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.chat.easeui.widget.EaseContactList;
import com.zalbenix.chat.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The friends list (status 1 or 3, not blacklisted), sorted by name.
 */
public class EaseContactListFragment extends Fragment {

	protected EaseTitleBar titleBar;
	protected ListView listView;
	protected EaseContactList contactListLayout;
	protected FrameLayout contentContainer;
	protected InputMethodManager inputMethodManager;
	protected ValueCache keyValueDBService;
	protected String uid;
	protected String token;
	protected EaseUser selectedUser;
	protected String selectedUsername;
	protected final List<EaseUser> contactList = new ArrayList<EaseUser>();
	private Map<String, EaseUser> contactsMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		contentContainer = (FrameLayout) getView().findViewById(R.id.content_container);
		contactListLayout = (EaseContactList) getView().findViewById(R.id.contact_list);
		// The contact list layout also serves as the list view, so touch handling and data refer
		// to the same widget.
		listView = contactListLayout;
	}

	protected void setupHeader() {
		// The layout keeps this very list object, so refreshList must clear and refill it in place
		// rather than replace it.
		contactListLayout.init(contactList);
	}

	protected void setupListeners() {
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getActivity().getCurrentFocus() != null) {
					// Touching the list hides the soft keyboard of whichever view currently has
					// focus.
					inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
				}
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work.
				return false;
			}
		});
		refreshList();
	}

	public void setContactsMap(Map<String, EaseUser> contactsMap) {
		this.contactsMap = contactsMap;
	}

	public void refreshList() {
		contactList.clear();
		if (contactsMap != null) {
			// The blacklist is fetched once per refresh, not once per user.
			List<String> blacklist = EMClient.getInstance().contactManager().getBlackListUsernames();
			for (EaseUser user : contactsMap.values()) {
				Integer status = user.getContactStatus();
				// Only status 1 or 3 passes, and a null or any other status is dropped. For
				// example, users with statuses 1, 2 and 3 leave two in the list, unless one of
				// them is blacklisted.
				if (status != null && (status == 1 || status == 3) && !blacklist.contains(user.getUsername())) {
					contactList.add(user);
				}
			}
		}
		Collections.sort(contactList, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser left, EaseUser right) {
				// Sorts with String.compareTo, which orders by character code and is case
				// sensitive.
				return left.getDisplayName().compareTo(right.getDisplayName());
			}
		});
		// Before onActivityCreated the layout is null, so the list is rebuilt but not drawn.
		if (contactListLayout != null) {
			contactListLayout.refresh();
		}
	}

	protected void releaseResources() {
		// Dropping the map makes any later refreshList produce an empty list.
		contactsMap = null;
		contactList.clear();
	}

	/** Puts the user on the chat blacklist and drops them from the list. */
	protected void moveToBlacklist(final String username) {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(getString(R.string.Is_moved_into_blacklist));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Kept in a final local because both the worker thread and the UI callback need it, and
		// getActivity() can return null once the fragment is detached.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			public void run() {
				String result;
				try {
					// A blocking SDK call, which is why it runs off the UI thread.
					EMClient.getInstance().contactManager().addUserToBlackList(username, false);
					result = activity.getString(R.string.Move_into_blacklist_success);
				} catch (HyphenateException e) {
					result = activity.getString(R.string.Move_into_blacklist_failure);
				}
				final String message = result;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						// The list is rebuilt after either outcome. A user who was moved drops out
						// through the blacklist filter in refreshList.
						refreshList();
					}
				});
			}
		}).start();
	}
}
