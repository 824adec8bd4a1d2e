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

public class MessageAdapter extends BaseAdapter {
    Context mcontext;
    TalkPOJO mlist;
    List<EMConversation> emConversations;

    public MessageAdapter(Context context, TalkPOJO mlist, List<EMConversation> conversationList) {
        this.mcontext = context;
        this.mlist = mlist;
        this.emConversations = conversationList;
    }

    @Override
    public int getCount() {
        return emConversations.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder viewHolder;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_see_messages, null);
            //聊天信息列表
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_user_name);

            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_user_distance);
            viewHolder.mTvRate = (TextView) convertView.findViewById(R.id.tv_user_autograph);


            viewHolder.mTvMessAger = (TextView) convertView.findViewById(R.id.tv_messager);
            viewHolder.mMcbView = (CircleImageView) convertView.findViewById(R.id.user_avator);
            viewHolder.mBadgeView = (TextView) convertView.findViewById(R.id.badge_count);
            viewHolder.mRltClickArea = (RelativeLayout) convertView.findViewById(R.id.rel_messages);
            viewHolder.mRelTop = (RelativeLayout) convertView.findViewById(R.id.line_user);
            viewHolder.line_item = (LinearLayout) convertView.findViewById(R.id.line_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        //获取对方帐号及昵称，并显示在聊天列表中
        EaseUserUtils.setUserAvatarAndNick(mcontext, emConversations.get(position).conversationId(), viewHolder.mMcbView, viewHolder.mTvName);
        //显示对方最后一条消息
        EMMessage lastMessage = emConversations.get(position).getLastMessage();
        viewHolder.mTvMessAger.setText(EmojiTextParser.parse(mcontext, EaseMessageUtils.getMessageDigest(lastMessage, mcontext)), TextView.BufferType.SPANNABLE);
        if (emConversations.get(position).getUnreadMsgCount() != 0) {
            viewHolder.mBadgeView.setText(emConversations.get(position).getUnreadMsgCount() + "");
        } else {
            viewHolder.mBadgeView.setVisibility(View.GONE);
        }

        //跳转聊天界面
        viewHolder.mRltClickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final Holder holders = viewHolder;
                holders.mBadgeView.setVisibility(View.GONE);
                Intent intent = new Intent(mcontext, ChatActivity.class);
                intent.putExtra("userId", emConversations.get(position).conversationId());
                mcontext.startActivity(intent);
            }
        });
        //设置头像点击事件
        viewHolder.mRelTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, FriendsInfoActivity.class);
                intent.putExtra("userId", emConversations.get(position).conversationId());
                mcontext.startActivity(intent);
            }
        });
        //长按删除内容
        viewHolder.mRelTop.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final AlertDialog myDialog_lahei = new AlertDialog.Builder(mcontext).create();
                myDialog_lahei.show();
                Window window = myDialog_lahei.getWindow();
                window.setContentView(R.layout.tv_diary_delete);
                TextView textView = (TextView) window.findViewById(R.id.tv_content);
                textView.setText("确定删除此会话？");
                myDialog_lahei.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            EMClient.getInstance().chatManager().deleteConversation(emConversations.get(position).conversationId(), true);
                            ChatDao chatDao = new ChatDao(mcontext);
                            chatDao.deleteMessage(emConversations.get(position).conversationId());
                            emConversations.remove(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                        myDialog_lahei.dismiss();
                    }
                });
                myDialog_lahei.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myDialog_lahei.dismiss();
                    }
                });

                return true;
            }
        });
        return convertView;
    }

    class Holder {
        TextView mTvName, mTvTime, mTvRate, mTvMessAger, mBadgeView;
        CircleImageView mMcbView;
        RelativeLayout mRltClickArea, mRelTop;
        LinearLayout line_item;//整个布局
    }
}
