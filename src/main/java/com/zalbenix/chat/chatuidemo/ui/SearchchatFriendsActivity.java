/*
 * Provides a search screen that filters the user's contacts and recent chat partners by nickname
 * as text is typed. onCreate takes the contact map and a newest-first list of conversations once.
 * A TextWatcher on the search box then runs searchFriends and searchChats on each non-empty edit,
 * fills the two matched lists, and rebuilds both result layouts with one row per match.
 * updateResultVisibility decides which headers, lists and no-result text are shown. A connection
 * listener, registered in onCreate and removed in onDestroy, closes the screen when the SDK
 * reports disconnect code 206.
 */
package com.zalbenix.chat.chatuidemo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.zalbenix.R;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.chatuidemo.ChatModel;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.diary.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SearchchatFriendsActivity extends TaskActivity implements View.OnFocusChangeListener {
    private SearchView searchView;
    private LinearLayout friendsListLayout,chatListLayout;
    private RelativeLayout tipsLayout,friendLine,chatLine;
    protected InputMethodManager inputMethodManager;
    /**
     * Results of the latest search. They are allocated once in initViews and cleared and refilled
     * on each non-empty keyword, so they are not null after onCreate.
     */
    private List<EaseUser> matchedFriends;
    private List<EaseUser> matchedChats;
    private Map<String, EaseUser> allFriends;
    /**
     * Loaded once in onCreate, already filtered and ordered newest first, so chat results keep
     * that order.
     */
    private List<EMConversation> conversations;
    private ChatModel chatModel;
    /**
     * Overwritten on each pass of the searchChats loop, so after a search it holds the user built
     * for the last conversation checked.
     */
    private EaseUser lastChatUser;
    private KickedOffListener kickedOffListener;
    @Bind(R.id.img_clear)
    ImageView imgClear;
    @Bind(R.id.tv_nochat_nofriend)
    TextView tvNochatNofriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_searchchat_friends);
        // Binding must follow setMainContentView so that img_clear and tv_nochat_nofriend exist in
        // the inflated layout.
        ButterKnife.bind(this);
        setTitle("搜索");
        // initViews allocates the matched lists that the watcher below clears and fills, so it
        // must run before any text event.
        initViews();
        chatModel = new ChatModel(this);
        allFriends=chatModel.getContactList();
        conversations =loadConversations();
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs before afterTextChanged for the same edit. It toggles only the clear icon
                // and the tips; the result panels are handled afterwards.
                if(s.length()>0){
                    imgClear.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.GONE);
                }else{
                    imgClear.setVisibility(View.GONE);
                    tipsLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // A non-empty keyword recomputes both lists. An empty one hides every result view
                // and empties the lists, so the rebuild below adds no rows.
                if (!TextUtils.isEmpty(keyword)) {
                    searchFriends(keyword);
                    searchChats(keyword);
                    updateResultVisibility();
                } else {
                    tipsLayout.setVisibility(View.VISIBLE);
                    chatListLayout.setVisibility(View.GONE);
                    friendsListLayout.setVisibility(View.GONE);
                    chatLine.setVisibility(View.GONE);
                    friendLine.setVisibility(View.GONE);
                    tvNochatNofriend.setVisibility(View.GONE);
                    matchedFriends.clear();
                    matchedChats.clear();
                }
                // Both layouts are emptied and rebuilt on every edit. For example, typing "a" and
                // then "ab" replaces the rows for "a" with the rows matching "ab" instead of
                // appending to them.
                chatListLayout.removeAllViews();
                if(matchedChats!=null&&matchedChats.size()>0){
                    for(int i=0;i<matchedChats.size();i++){
                        chatListLayout.addView(createChatView(matchedChats.get(i), keyword));
                    }
                }
                friendsListLayout.removeAllViews();
                if(matchedFriends!=null&&matchedFriends.size()>0){
                    for(int i=0;i<matchedFriends.size();i++){
                        friendsListLayout.addView(createFriendView(matchedFriends.get(i), keyword));
                    }
                }
            }
        });
        kickedOffListener = new KickedOffListener();
        // Added here and removed in onDestroy, so the listener's lifetime matches the activity's.
        EMClient.getInstance().addConnectionListener(kickedOffListener);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the clear icon only when text is present; losing focus always hides
        // it.
        if (hasFocus) {
            if(searchView.getText().length()>0) {
                imgClear.setVisibility(View.VISIBLE);
            }
        } else {
            imgClear.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.img_clear)
    public void clear(){
        // Setting empty text fires the watcher, which takes the empty-keyword path and resets the
        // screen to the tips view.
        searchView.setText("");
    }

    private void updateResultVisibility(){
        // Example: 2 chat matches and 0 friend matches hide the tips, show both lists, show
        // chatLine and hide friendLine, so the no-result text stays hidden. With 0 and 0, neither
        // header shows, and the final block shows the no-result text and hides both lists.
        if(matchedChats.size()>0||matchedFriends.size()>0){
            tipsLayout.setVisibility(View.GONE);
            chatListLayout.setVisibility(View.VISIBLE);
            friendsListLayout.setVisibility(View.VISIBLE);
        }
        if(matchedChats.size()>0){
            chatLine.setVisibility(View.VISIBLE);
        }else{
            chatLine.setVisibility(View.GONE);
        }
        if(matchedFriends.size()>0){
            friendLine.setVisibility(View.VISIBLE);
        }else{
            friendLine.setVisibility(View.GONE);
        }
        // Reads back the header states set just above, so it must stay after those two checks.
        if(chatLine.getVisibility()==View.GONE
                &&friendLine.getVisibility()==View.GONE){
            tvNochatNofriend.setVisibility(View.VISIBLE);
            friendsListLayout.setVisibility(View.GONE);
            chatListLayout.setVisibility(View.GONE);
        }else{
            tvNochatNofriend.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the four views of one result row. Each row built below stores its holder as its tag.
     */
    class ViewHolder{
        ImageView avatar;
        TextView nameText;
        TextView includeNameText;
        RelativeLayout lineInfo;
    }

    /**
     * Inflates one row without a parent, then fills the nick and avatar by username through
     * EaseUserUtils and shows the typed keyword. Tapping the row's line_info area opens
     * FriendsInfoActivity with the username as the "userId" extra.
     */
    public View createFriendView(final EaseUser user, String keyword) {
        ViewHolder holder = new ViewHolder();
        LinearLayout friendView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.search_friends_item,null);
        holder.nameText = (TextView) friendView.findViewById(R.id.search_tv_name);
        holder.includeNameText= (TextView) friendView.findViewById(R.id.search_include_name);
        holder.avatar = (ImageView) friendView.findViewById(R.id.circleView);
        holder.lineInfo= (RelativeLayout) friendView.findViewById(R.id.line_info);
        friendView.setTag(holder);
        EaseUserUtils.setUserNick(SearchchatFriendsActivity.this,user.getUsername(),holder.nameText);
        EaseUserUtils.setUserAvatar(SearchchatFriendsActivity.this,user.getUsername(),holder.avatar);
        holder.includeNameText.setText(keyword);
        holder.lineInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with an empty username do not navigate.
                if(!TextUtils.isEmpty(user.getUsername())) {
                    Intent intent = new Intent(SearchchatFriendsActivity.this, FriendsInfoActivity.class);
                    intent.putExtra("userId", user.getUsername());
                    startActivity(intent);
                }
            }
        });
        return friendView;
    }

    /**
     * Builds a chat-result row the same way as createFriendView, with the same layout, the same
     * fields and the same click target.
     */
    public View createChatView(final EaseUser user, String keyword) {
        ViewHolder holder = new ViewHolder();
        LinearLayout friendView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.search_friends_item,null);
        holder.nameText = (TextView) friendView.findViewById(R.id.search_tv_name);
        holder.includeNameText= (TextView) friendView.findViewById(R.id.search_include_name);
        holder.avatar = (ImageView) friendView.findViewById(R.id.circleView);
        holder.lineInfo= (RelativeLayout) friendView.findViewById(R.id.line_info);
        friendView.setTag(holder);
        EaseUserUtils.setUserNick(SearchchatFriendsActivity.this,user.getUsername(),holder.nameText);
        EaseUserUtils.setUserAvatar(SearchchatFriendsActivity.this,user.getUsername(),holder.avatar);
        holder.includeNameText.setText(keyword);
        holder.lineInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(user.getUsername())) {
                    Intent intent = new Intent(SearchchatFriendsActivity.this, FriendsInfoActivity.class);
                    intent.putExtra("userId", user.getUsername());
                    startActivity(intent);
                }
            }
        });
        return friendView;
    }

    private void searchFriends(String keyword) {
        if(matchedFriends!=null){
            matchedFriends.clear();
        }
        // Case-sensitive substring match on the nickname. With friends "Anna" and "Bob" and the
        // keyword "nn", only Anna is added.
        for(EaseUser user:allFriends.values()){
            if (user.getNick().contains(keyword)) {
                matchedFriends.add(user);
            }
        }
    }

    private void searchChats(String keyword) {
        if(matchedChats!=null){
            matchedChats.clear();
        }
        if(conversations!=null&&conversations.size()>0){
            for(int i=0;i<conversations.size();i++){
                // The nickname is looked up through EaseUserUtils, but the list receives a new
                // EaseUser built only from the conversation id, which is all the row builders
                // read.
                lastChatUser=new EaseUser(conversations.get(i).conversationId());
                EaseUser chatUser= EaseUserUtils.getUserInfo(conversations.get(i).conversationId());
                // Conversations whose id yields no user info are skipped.
                if(chatUser!=null) {
                    if (chatUser.getNick().contains(keyword)) {
                        matchedChats.add(lastChatUser);
                    }
                }
            }
        }
    }

    private void initViews() {
        searchView= (SearchView) findViewById(R.id.search_chat_et_input);
        friendsListLayout= (LinearLayout) findViewById(R.id.search_friends_list);
        chatListLayout= (LinearLayout) findViewById(R.id.search_chat_list);
        tipsLayout= (RelativeLayout) findViewById(R.id.show_search_view_tips);
        chatLine= (RelativeLayout) findViewById(R.id.rel_chat_line);
        friendLine= (RelativeLayout) findViewById(R.id.rel_friend_line);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        matchedFriends=new ArrayList<>();
        matchedChats=new ArrayList<>();
    }

    protected void hideKeyboard() {
        // Hides the soft keyboard only when the window is not already set to keep it hidden and
        // some view holds focus, because the window token is taken from that view.
        if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate before the activity is torn down.
        EMClient.getInstance().removeConnectionListener(kickedOffListener);
        super.onDestroy();
        hideKeyboard();
    }

    protected List<EMConversation> loadConversations() {
        // Iteration holds the map's lock. Only conversations that have messages and a contact
        // status of null, 1 or 2 are kept, each paired with the time of its last message.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    Integer friendFlag = ContactDao.getInstance(this).getContactStatus(conversation.conversationId());
                    if (friendFlag == null || friendFlag == 1 || friendFlag == 2) {
                        sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }
        }
        // If sorting throws, the exception is printed and the list is returned in map iteration
        // order.
        try {
            sortByTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops the timestamps and keeps the sorted order.
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    private void sortByTime(List<Pair<Long, EMConversation>> sortList) {
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> left, Pair<Long, EMConversation> right) {
                // Orders by descending time. For times 100 and 200, compare(100, 200) returns 1,
                // so the conversation at 200 comes first. Equal times return 0 and keep their
                // relative order, because Collections.sort is stable.
                return left.first.longValue() == right.first.longValue() ? 0 : (right.first > left.first ? 1 : -1);
            }
        });
    }

    /**
     * Listens to SDK connection events for this screen. A successful connect needs no action.
     */
    private class KickedOffListener implements EMConnectionListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int arg0) {
            // Switches to the UI thread before showing a Toast, starting an activity and
            // finishing.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 206: the account was logged in on another device
                    if (arg0 != 207 && arg0 == 206) {
                        Toast.makeText(SearchchatFriendsActivity.this, "您的账号在另外一台设备上登录，您被迫下线", Toast.LENGTH_LONG).show();
                        // Sends the user to MainActivity and finishes this screen so that it
                        // leaves the back stack.
                        startActivity(new Intent(SearchchatFriendsActivity.this, MainActivity.class));
                        SearchchatFriendsActivity.this.finish();
                    }
                }
            });

        }
    }
}
