/*
 * Lists the user's conversations that have a last message, newest first, with an error bar shown
 * while the device has no network. The base fragment calls initView, then setupTitleBar, which
 * hands the conversationList field to the list view. refresh later refills that same list from the
 * chat SDK and redraws it.
 */
package com.zalbenix.chat.easeui.ui;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.util.NetUtils;
import com.zalbenix.R;
import com.zalbenix.chat.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The conversations with messages, newest first, with a bar shown while the network is down.
 */
public class EaseConversationListFragment extends EaseBaseFragment {

	protected EaseConversationList conversationListView;
	protected LinearLayout errorItemContainer;
	/**
	 * Given by reference to the list view in setupTitleBar and only cleared and refilled, never
	 * replaced, so the view keeps seeing its contents.
	 */
	protected final List<EMConversation> conversationList = new ArrayList<EMConversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
	}

	@Override
	protected void initView() {
		conversationListView = (EaseConversationList) getView().findViewById(R.id.list);
		errorItemContainer = (LinearLayout) getView().findViewById(R.id.fl_error_item);
	}

	/**
	 * The list is loaded and the network checked by refresh, which ConversationListFragment.onResume runs
	 * (refreshOnResume) before the first draw.
	 */
	@Override
	protected void setupTitleBar() {
		titleBar.setVisibility(View.GONE);
		conversationListView.init(conversationList);
		addNetErrorHeader();
		setupListeners();
	}

	protected void addNetErrorHeader() {
		// Leaves the error container empty; an override can add its header views after this call.
		errorItemContainer.removeAllViews();
	}

	protected void setupListeners() {
	}

	protected void checkNetwork() {
		errorItemContainer.setVisibility(NetUtils.hasNetwork(getActivity()) ? View.GONE : View.VISIBLE);
	}

	/** Loads the conversations into the list; works before the view exists too. */
	public void prepareConversations() {
		conversationList.clear();
		conversationList.addAll(loadConversationList());
	}

	public void refresh() {
		prepareConversations();
		// The data is reloaded even without a view, so it is ready before the list exists; redraw
		// and network check wait for the view.
		if (conversationListView != null) {
			conversationListView.refresh();
			checkNetwork();
		}
	}

	protected void refreshOnResume() {
		// A hidden fragment skips the reload.
		if (!isHidden()) {
			refresh();
		}
	}

	protected List<EMConversation> loadConversationList() {
		Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// The values are walked while holding the map's own lock.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations with no message are left out.
				if (conversation.getLastMessage() != null) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(Pair<Long, EMConversation> left, Pair<Long, EMConversation> right) {
				// Arguments are reversed for newest first: last messages at times 100, 300 and 200
				// give the order 300, 200, 100.
				return right.first.compareTo(left.first);
			}
		});
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> item : sortList) {
			list.add(item.second);
		}
		return list;
	}
}
