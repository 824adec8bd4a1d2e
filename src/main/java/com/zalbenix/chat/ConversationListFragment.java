/*
 * Adapts the library conversation list. On resume, the list is made focusable and reloaded. A tap
 * opens ChatActivity for the tapped conversation after a login check. The long-press menu deletes
 * a conversation through the chat SDK and the local ChatDao, then refreshes.
 */
package com.zalbenix.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.util.NetUtils;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.chatuidemo.db.ChatDao;
import com.zalbenix.chat.chatuidemo.ui.ChatActivity;
import com.zalbenix.chat.easeui.ui.EaseConversationListFragment;

public class ConversationListFragment extends EaseConversationListFragment {

	
	@Override
	public void onResume() {
		super.onResume();
		conversationListView.setFocusable(true);
		conversationListView.setFocusableInTouchMode(true);
		refreshOnResume(); 
		
		
	}
	
	@Override
	protected void addNetErrorHeader() {
		super.addNetErrorHeader();
		// Adds the network-error row to the container that the base class prepares.
		LinearLayout n =  (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
		errorItemContainer.addView(n);
	}
	
	@Override
	protected void setupListeners() {
		
		super.setupListeners();
				registerForContextMenu(conversationListView);
				
				
			   
				conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						// Same login gate as the other screens: an empty uid, "-1000" or an empty
						// token opens the login dialog.
						if(TextUtils.isEmpty(ChatSession.uid) || "-1000".equals(ChatSession.uid)
								||TextUtils.isEmpty(ChatSession.token) ){
							
                            App.getInstence().showLoginDialog(getActivity());
						}else {
							EMConversation conversation = conversationListView.getItem(position);
							String username = conversation.conversationId();
							 // Tapping one's own conversation only shows a toast.
							 if (username.equals(EMClient.getInstance().getCurrentUser()))
								Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_LONG).show();
							else {
								// 进入聊天页面
								Intent intent = new Intent(getActivity(), ChatActivity.class);
								// Chat rooms get chatType 3 and other group conversations get 2.
								// Single chats get no chatType extra, so ChatActivity uses its
								// default.
								if(conversation.isGroup()){
									if(conversation.getType() == EMConversation.EMConversationType.ChatRoom){
										// it's a chat room
										intent.putExtra("chatType", 3);
									}else{
										intent.putExtra("chatType", 2);
									}
									
								}
								intent.putExtra("userId", username);
								startActivity(intent);
							}
						}

					}
				});
				
	}
	
	
	@Override
	protected void checkNetwork() {
		super.checkNetwork();
		if (!NetUtils.hasNetwork(getActivity()))
		{

		}
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) { 
	    // delete_message passes true as deleteConversation's second argument, which also removes
	    // stored messages; delete_conversation and any other item pass false.
	    boolean deleteMessage = false;
	    if(item.getItemId() == R.id.delete_message){
	        deleteMessage = true;
	    }else if(item.getItemId() == R.id.delete_conversation){
	        deleteMessage = false;
	    }
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		EMConversation tobeDeleteCons = conversationListView.getItem(contextMenuInfo.position);
		// A missing item ends early but still reports the event as handled.
		if (tobeDeleteCons == null) {
			return true;
		}
			try {
				// delete conversation
				EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), deleteMessage);
				// The ChatDao records for this conversation id are removed as well, and refresh
				// runs even if either delete threw.
				ChatDao dao = new ChatDao(getActivity());
				dao.deleteMessage(tobeDeleteCons.conversationId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			refresh();

		return true;
	}
	
}
