/*
 * Shows one row per chat conversation from the chat SDK, with the peer's avatar and nickname, a
 * digest of the last message and an unread badge. Rows are bound by position from emConversations.
 * The adapter holds that list by reference and removes entries from it when a conversation is
 * deleted. Tapping the row opens ChatActivity, and tapping the user area opens
 * FriendsInfoActivity. A long press on the user area shows a confirm dialog that deletes the
 * conversation from the SDK, from ChatDao and from the list.
 */
package com.zalbenix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.zalbenix.R;
import com.zalbenix.chat.chatuidemo.db.ChatDao;
import com.zalbenix.chat.chatuidemo.ui.ChatActivity;
import com.zalbenix.chat.chatuidemo.ui.FriendsInfoActivity;
import com.zalbenix.chat.easeui.utils.EaseMessageUtils;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.chat.easeui.utils.EmojiTextParser;
import com.zalbenix.httpmanager.responsedata.TalkPOJO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SentMessageAdapter extends
		BaseAdapter {
    Context mcontext;
    TalkPOJO mlist;
	List<EMConversation> emConversations;

	public SentMessageAdapter(Context context,TalkPOJO mlist,List<EMConversation> emConversations) {
		this.mcontext = context;
    this.mlist=mlist;
    this.emConversations=emConversations;
	}

	@Override
	public int getCount() {
		// The row count follows the conversation list alone.
		return emConversations.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
				// Every row reports id 0, so ids cannot tell rows apart.
				return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
	Holder holder=null;
		// Views are inflated and looked up once per new row view, then reused through the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_see_messages, null);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.mTvTime = (TextView) convertView
					.findViewById(R.id.tv_user_distance);
			holder.mTvRate = (TextView) convertView
					.findViewById(R.id.tv_user_autograph);
            holder.mTvMessAger= (TextView) convertView
                    .findViewById(R.id.tv_messager);
			holder.mMcbView = (CircleImageView) convertView
					.findViewById(R.id.user_avator);
			holder.mBadgeView = (TextView) convertView
					.findViewById(R.id.badge_count);
			holder.mRltClickArea = (RelativeLayout) convertView
					.findViewById(R.id.rel_messages);
		    holder.mRelTop=(RelativeLayout)convertView.findViewById(R.id.line_user);
			holder.line_item=(LinearLayout)convertView.findViewById(R.id.line_item);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The conversation id serves as the user id for the avatar and nickname lookup and for
		// both activity launches below.
		EaseUserUtils.setUserAvatarAndNick(mcontext,emConversations.get(position).conversationId(),holder.mMcbView,holder.mTvName);
		EMMessage lastMessage= emConversations.get(position).getLastMessage();
		// The SDK's digest of the last message has its emoji parsed into spans, and
		// BufferType.SPANNABLE keeps those spans on the TextView.
		holder.mTvMessAger.setText(EmojiTextParser.parse(mcontext,EaseMessageUtils.getMessageDigest(lastMessage,mcontext)), TextView.BufferType.SPANNABLE);
		// The badge shows only for a non-zero unread count and is hidden otherwise, so a recycled
		// row drops an old count.
		if(emConversations.get(position).getUnreadMsgCount()!=0){
			holder.mBadgeView.setVisibility(View.VISIBLE);
			holder.mBadgeView.setText(emConversations.get(position).getUnreadMsgCount()+"");
		}else{
			holder.mBadgeView.setVisibility(View.GONE);
		}

		final Holder finalHolder = holder;
		holder.mRltClickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides this row's badge only; the next bind shows it again if getUnreadMsgCount
				// is still non-zero.
				finalHolder.mBadgeView.setVisibility(View.GONE);

				Intent intent=new Intent(mcontext, ChatActivity.class);
				intent.putExtra("userId",emConversations.get(position).conversationId());
				mcontext.startActivity(intent);
		                 	}
		});



		holder.mRelTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mcontext, FriendsInfoActivity.class);
				intent.putExtra("userId",emConversations.get(position).conversationId());
				mcontext.startActivity(intent);
			}
		});


		holder.mRelTop.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The dialog is shown first, then its window content is replaced by the
				// tv_diary_delete layout, whose tv_content, tv_ok and tv_cancel views are used
				// below.
				final AlertDialog myDialog_lahei = new AlertDialog.Builder(mcontext)
						.create();
				myDialog_lahei.show();
				Window window = myDialog_lahei.getWindow();
				window.setContentView(R.layout.tv_diary_delete);
					
				TextView tv_content=(TextView) window.findViewById(R.id.tv_content);
				tv_content.setText("确定删除此会话？");


				myDialog_lahei.getWindow().findViewById(R.id.tv_ok)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// Passing true also deletes the conversation's messages in the
									// SDK, and the ChatDao record and list entry follow in that
									// order. Any exception is printed and dropped, so the refresh
									// and dismiss below still run even if a step stops partway.
									EMClient.getInstance().chatManager().deleteConversation(emConversations.get(position).conversationId(), true);
									new ChatDao(mcontext).deleteMessage(emConversations.get(position).conversationId());
 									emConversations.remove(position);
								} catch (Exception e) {
									e.printStackTrace();
								}
								notifyDataSetChanged();
								myDialog_lahei.dismiss();
							}
						});
				myDialog_lahei.getWindow().findViewById(R.id.tv_cancel)
						.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
								myDialog_lahei.dismiss();
							}
						});
				
				return true;
			}
		});
		return convertView;
	}

	class Holder{
		TextView  mTvName,mTvTime,mTvRate,mBadgeView,mTvMessAger;
		CircleImageView mMcbView;
	  	LinearLayout   line_item;
		RelativeLayout mRltClickArea,mRelTop;
		
	}
	
}
