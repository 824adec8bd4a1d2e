/*
 * Runs a chat screen for single chats, groups and chat rooms on top of the Hyphenate SDK, and adds
 * a protocol inside single chats for swapping mobile, qq and weixin details with the peer. Setup
 * reads the fragment arguments and builds the views in initView. setupTitleBar then loads the
 * conversation and binds the list, except for chat rooms, where both wait until joinChatRoom2
 * succeeds. Every outgoing message goes through sendMessage2. Incoming messages reach
 * messageListener between onResume and onStop, and onResume replays through it the unread messages
 * that arrived at other times. Exchange messages carry an int "flag" (1 mobile, 2 qq, 3 weixin, 4
 * refusal) and an int "commit" (0 request, 1 accepted, 2 shared back).
 */
package com.zalbenix.chat.easeui.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.yangxiaolong.commonlib.util.json.Gson2;
import com.example.yangxiaolong.commonlib.widget.MyCustomDialog;
import com.example.yangxiaolong.commonlib.widget.SetNewCustonDialog;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.db.InviteMessageDao;
import com.zalbenix.chat.chatuidemo.domain.InviteMessage;
import com.zalbenix.chat.easeui.controller.ChatListenerManager;
import com.zalbenix.chat.easeui.utils.EaseMessageUtils;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.chat.easeui.domain.EaseEmojicon;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.chat.easeui.widget.EaseChatExtendMenu;
import com.zalbenix.chat.easeui.widget.EaseChatInputMenu;
import com.zalbenix.chat.easeui.widget.EaseChatMessageList;
import com.zalbenix.chat.easeui.widget.EaseVoiceRecorderView;
import com.zalbenix.chat.easeui.widget.ResendConfirmDialog;
import com.zalbenix.chat.easeui.widget.chatrow.ChatRowProvider;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.jkyssocial.manager.MyInfo;
import com.zalbenix.util.Const;
import com.zalbenix.util.MyInfoPOJO;
import com.zalbenix.util.MyInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chat screen: message list, input menu and the dialogs for exchanging contact details.
 */
public class EaseChatFragment extends EaseBaseFragment{
    protected static final String TAG = "EaseChatFragment";
    /**
     * Optional host hooks. When it is null, every hook call is skipped and the fragment's own
     * default runs, for example the built-in extend menu actions.
     */
    protected ChatListener chatListener;

    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;

    /**
     * Filled by loadConversationMessages and null until then. hasPendingExchangeRequest checks for
     * null, so it can run before loading.
     */
    protected EMConversation conversation;

    protected InputMethodManager inputManager;
    protected ClipboardManager clipboard;

    protected Handler handler = new Handler();
    /**
     * Output file picked by takePicture. onActivityResult sends it for REQUEST_CODE_CAMERA only
     * when the file exists, which means the camera actually wrote it.
     */
    protected File cameraFile;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;

    /**
     * Paging state for swipe refresh. Once a page comes back short or empty, haveMoreData turns
     * false and later pulls only show the no-more-messages toast.
     */
    protected boolean loadingMore;
    protected boolean haveMoreData = true;

    /**
     * Page size used both by the initial top-up in loadConversationMessages and by each older page
     * that swipe refresh loads.
     */
    protected int pageSize = 20;

    /**
     * Request codes checked in onActivityResult. MAP is started by ExtendMenuListener, CAMERA by
     * takePicture and LOCAL by pickImage.
     */
    protected static final int REQUEST_CODE_MAP = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;


    /**
     * Peer id: the other user for single chats, the group id for groups and the room id for chat
     * rooms. It is also the key of the local conversation and the target of every message built
     * here.
     */
    public String userId;
    public String nearbyName;
    public String nearbyAvatar;

    /**
     * 1 is a single chat, 2 a group and 3 a chat room. Every branch in this class, including the
     * chat type set in sendMessage2, follows this mapping.
     */
    protected int chatType;
    protected RelativeLayout exchangeNumberLayout;
    /**
     * Set only for group chats. onDestroy removes it only when it is non-null.
     */
    protected GroupChangeHandler groupListener;

    private EMChatRoomChangeListener chatRoomListener;
    /**
     * Becomes true once setupMessageList has bound the list. It gates list refreshes from the SDK
     * callbacks, from sendMessage2 and from onResume. For chat rooms it stays false until the join
     * succeeds.
     */
    private boolean listening;

    protected ExtendMenuListener extendMenuListener;
    /**
     * The last bubble the user clicked. It is stored before the host is notified.
     */
    protected EMMessage currentMessage;

    protected Bundle arguments;

    /**
     * Extend menu entries held as three parallel arrays, where index i of each describes one item.
     * The arrays must keep the same order, and the ids must match the cases in
     * ExtendMenuListener.onClick.
     */
    protected int[] itemStrings =  {
            com.zalbenix.R.string.attach_take_pic,
            com.zalbenix.R.string.attach_picture,
            com.zalbenix.R.string.attach_location};
    protected int[] itemdrawables = {
            com.zalbenix.R.drawable.ease_chat_takepic_selector,
            com.zalbenix.R.drawable.ease_chat_image_selector,
            com.zalbenix.R.drawable.ease_chat_location_selector};
    protected int[] itemIds = {1, 2, 3};

    LinearLayout changeInfoLayout;
    TextView changeQqView;
    TextView changeWeixinView;
    TextView changePhoneView;
    boolean unusedFlag = false;
    /**
     * Set by initView from userStatus. It is true only for status 1, 3 or 5, and only after the
     * exchange views were found, so it guards every use of those views.
     */
    boolean isFriend = false;
    /**
     * The peer's contact status from ContactDao. It is null when the lookup threw or found
     * nothing, and null is treated like a non-friend.
     */
    Integer userStatus;
    /**
     * The isNearBy argument. When it is non-empty, the title prefers the nickname over the phone,
     * and sendMessage2 tags outgoing messages and records the peer as an invite.
     */
    String nearByTag;
    /**
     * Rebuilt on each positive click in the change dialogs and passed to the profile edit request.
     */
    HashMap<String, String> requestParams;
    InviteMessageDao inviteDao;
    /**
     * Invites loaded once in onActivityCreated. sendMessage2 reads it to find peers already
     * recorded and appends the ones it saves, so repeated sends in this screen don't save the same
     * peer twice.
     */
    List<InviteMessage> inviteMessageList;
    List<Integer> integerList = new ArrayList<>();
    boolean enabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.zalbenix.R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // These fields are filled before the super call, and initView and setupTitleBar read
        // chatType, userId and nearByTag. chatType falls back to 1, a single chat, when the
        // argument is missing.
        arguments = getArguments();
        chatType = arguments.getInt("chatType", 1);
        userId = arguments.getString("userId");
        nearbyName = arguments.getString("nearbyname");
        nearbyAvatar = arguments.getString("nearbyavatar");
        nearByTag = arguments.getString("isNearBy");
        inviteMessageList = new InviteMessageDao(getActivity()).getMessagesList();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the views and, for single chats, decides how the exchange bar looks from the peer's
     * contact status. The conversation itself is loaded later, in setupTitleBar or after a chat
     * room join.
     */
    @Override
    protected void initView() {
        voiceRecorderView = (EaseVoiceRecorderView) getView().findViewById(com.zalbenix.R.id.voice_recorder);

        // message list layout
        messageList = (EaseChatMessageList) getView().findViewById(com.zalbenix.R.id.message_list);
        try {
            // A failing lookup counts as an unknown contact. userStatus stays null, which every
            // later check reads as not a friend.
            userStatus = ContactDao.getInstance(getActivity()).getContactStatus(userId);
        }catch (Exception e){
            userStatus = null;
        }

        // Group and room lists show sender nicknames. Single chats get the exchange bar instead,
        // but only when the peer's user info is known; without it the bar stays as the layout
        // defines it and isFriend stays false.
        if(chatType != 1){
            messageList.setShowUserNick(true);
        } else {
            EaseUser useInfo= EaseUserUtils.getUserInfo(userId);
            if (useInfo != null){
                // The display name falls back to userId when the info has no nick.
                nickName = userId == null ? userId : (useInfo.getNick() == null ? userId : useInfo.getNick());
                userPhone = (useInfo.getPhone());

                exchangeNumberLayout = (RelativeLayout) getView().findViewById(com.zalbenix.R.id.select_exchange_numder);
                exchangeNumberLayout.setVisibility(View.VISIBLE);
                changePhoneView = (TextView) getView().findViewById(com.zalbenix.R.id.change_phone);
                getView().findViewById(com.zalbenix.R.id.view_bottom);
                changeQqView = (TextView) getView().findViewById(com.zalbenix.R.id.change_qq);
                changeWeixinView = (TextView)getView().findViewById(com.zalbenix.R.id.change_weixin);
                changeInfoLayout = (LinearLayout) getView().findViewById(com.zalbenix.R.id.change_info);
                // Status null, 2, 4 or 6 greys out the three exchange entries. Status 1, 3 or 5
                // colors them and marks the peer as a friend. Any other value keeps the layout's
                // colors and leaves isFriend false.
                if(userStatus == null){
                    changeWeixinView.setTextColor(getResources().getColor(com.zalbenix.R.color.grey_letter_change));
                    changeQqView.setTextColor(getResources().getColor(com.zalbenix.R.color.grey_letter_change));
                    changePhoneView.setTextColor(getResources().getColor(com.zalbenix.R.color.grey_letter_change));
                    changeInfoLayout.setBackgroundResource(com.zalbenix.R.color.EaseChatMessageList_bg);

                    isFriend = false;

                }else if(userStatus == 2 || userStatus ==4 || userStatus == 6){
                    changeWeixinView.setTextColor(getResources().getColor(com.zalbenix.R.color.grey_letter_change));
                    changeQqView.setTextColor(getResources().getColor(com.zalbenix.R.color.grey_letter_change));
                    changePhoneView.setTextColor(getResources().getColor(com.zalbenix.R.color.grey_letter_change));
                    changeInfoLayout.setBackgroundResource(com.zalbenix.R.color.EaseChatMessageList_bg);

                    isFriend = false;


                }else if(userStatus == 1 || userStatus == 3 || userStatus == 5){
                    changeWeixinView.setTextColor(getResources().getColor(com.zalbenix.R.color.title_prompt_text));
                    changeQqView.setTextColor(getResources().getColor(com.zalbenix.R.color.title_prompt_text));
                    changePhoneView.setTextColor(getResources().getColor(com.zalbenix.R.color.title_prompt_text));
                    changeInfoLayout.setBackgroundResource(com.zalbenix.R.color.grey_bg_change);
                    isFriend = true;


                }
            }
        }

        listView = messageList.getListView();

        // The listener object has to exist before initExtendMenu runs, because initExtendMenu
        // passes it to every registered item.
        extendMenuListener = new ExtendMenuListener();
        inputMenu = (EaseChatInputMenu) getView().findViewById(com.zalbenix.R.id.input_menu);
       initExtendMenu();
        inputMenu.init(null);
        // Routes the three kinds of input to the send helpers. Text, voice and big-expression
        // sends all end in sendMessage2.
        inputMenu.setChatInputMenuListener(
            new EaseChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onSendMessage(String content){
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event){
                // Recording is handled by voiceRecorderView. It calls back with the file path and
                // length in seconds once a recording completes, and its return value tells the
                // touch dispatch whether the event was consumed.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendEmojiMessage(emojicon.getEmojiText(), emojicon.getIdentityCode());
            }
        });
        // The swipe layout comes from the message list itself. setupSwipeRefresh attaches the
        // paging logic to it later.
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();

        swipeRefreshLayout.setColorSchemeResources(com.zalbenix.R.color.holo_blue_bright, com.zalbenix.R.color.holo_green_light,
                com.zalbenix.R.color.holo_orange_light, com.zalbenix.R.color.holo_red_light);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The keyboard starts hidden when the screen opens. onStop switches the window back to
        // ADJUST_RESIZE on the way out.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * A single chat title shows the phone only when one is known and the chat was not opened from
     * the nearby list. Otherwise it shows nickName, which stays empty when initView found no user
     * info.
     */
    @Override
    protected void setupTitleBar() {
        if (chatType == 1) { // 单聊
            if(!TextUtils.isEmpty(userPhone) && TextUtils.isEmpty(nearByTag)){
                titleBar.setTitle(userPhone);
            } else{
                titleBar.setTitle(nickName);
            }
            // The right icon uses the same status groups as initView: the add icon for unknown or
            // 2/4/6, the delete icon for 1/3/5.
            if(userStatus == null){
                // 如果该数据库中没有该用户信息,则加好友标识
                titleBar.setRightImageResource(com.zalbenix.R.drawable.add_diary);
            }else if(userStatus == 2||userStatus==4||userStatus==6){//如果是添加好友
                titleBar.setRightImageResource(com.zalbenix.R.drawable.add_diary);
            }else if(userStatus == 1||userStatus==3||userStatus==5){
                // 如果是删除好友
                titleBar.setRightImageResource(com.zalbenix.R.drawable.delete_garbage_bin);
            }

            // Exchange handlers are attached only for friends. isFriend is true only after
            // initView found these views, so they are never null here.
            if(isFriend){
                changePhoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showExchangePhoneDialog();

                    }



                });

                changeQqView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When ChatSession already has a qq, the invite dialog opens directly.
                        // Otherwise the user is asked to enter one first, and updateQqNumber saves
                        // it and only then sends the invite.
                        if(!TextUtils.isEmpty(ChatSession.qq)){
                            showExchangeQqDialog();
                        }else{
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final MyCustomDialog dialog = new MyCustomDialog(getActivity());
                                    dialog.setContent("你还没有设置QQ号，请先设置");
                                    dialog.setTitle(com.zalbenix.R.string.title_user_profile);
                                    final EditText editText = (EditText) dialog.getEditText();
                                    dialog.setOnPositiveListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Closes the prompt right after starting the request.
                                            // The invite is sent later, from the response handler,
                                            // and only if the save succeeded.
                                            updateQqNumber(editText, "https://api.example:32086/app-api/api/app/clt-edit-myinfo");
                                            dialog.dismiss();
                                        }

                                    });
                                    dialog.setOnNegativeListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                        }
                                    });
                                    dialog.show();

                                }
                            });

                        }
                    }
                });
                changeWeixinView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as qq: a stored weixin opens the invite dialog, otherwise a
                        // prompt collects one and updateWeixinNumber saves it and sends the
                        // invite.
                        if(!TextUtils.isEmpty(ChatSession.weixin)){
                            showExchangeWeixinDialog();
                        }else{
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final MyCustomDialog dialog = new MyCustomDialog(getActivity());
                                    dialog.setContent("你还没有设置微信号，请先设置");
                                    dialog.setTitle(com.zalbenix.R.string.title_user_profile);
                                    final EditText editText = (EditText) dialog.getEditText();
                                    dialog.setOnPositiveListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updateWeixinNumber(editText, "https://api.example:32086/app-api/api/app/clt-edit-myinfo");
                                            dialog.dismiss();
                                        }

                                    });
                                    dialog.setOnNegativeListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                        }
                                    });
                                    dialog.show();

                                }
                            });
                        }
                    }
                });

            }

        } else {
            //群聊
            titleBar.setRightImageResource(com.zalbenix.R.drawable.ease_to_group_details_normal);
            // A group takes its title from the local group record and registers a listener that
            // closes the screen when the user is removed or the group is destroyed. A chat room
            // has to be joined first.
            if(chatType == 2){
                // group chat
                EMGroup group = EMClient.getInstance().groupManager().getGroup(userId);
                if (group != null)
                    titleBar.setTitle(group.getGroupName());
                // listen the event that user moved out group or group is dismissed
                groupListener = new GroupChangeHandler();
                EMClient.getInstance().groupManager().addGroupChangeListener(groupListener);
            } else {
                // chat room
                joinChatRoom2();
            }
        }

        // Chat rooms skip this here. joinChatRoom2 runs the same two calls after a successful
        // join, so the list is only bound for a room the user is in.
        if(chatType != 3){
            loadConversationMessages();
            setupMessageList();
        }

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EaseChatFragment.this.getActivity().finish();
            }
        });

        // Single chats open the clear-or-add dialog. Groups and rooms hand the click to the host
        // through toGroupDetails.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chatType==1){
                    //清空或者添加好友的选择dialog
                    showClearOrAddFriendDialog();
                }else{
                    toGroupDetails();
                }
            }
        });

        setupSwipeRefresh();

        // A forward_msg_id argument makes the screen send a copy of that stored message right
        // after setup, through the normal send helpers.
        String forwardMsgId = getArguments().getString("forward_msg_id");
        if (forwardMsgId != null){
            //发送转发的消息
            forwardMessage(forwardMsgId);
        }

    }
    /**
     * Filled by initView from the peer's user info. Both stay empty when that info is missing.
     */
    String nickName = "";
    String userPhone = "";
    /**
     * Asks for confirmation, then sends a flag 1, commit 0 text message as the mobile exchange
     * request. The custom layout is set after show(), once the dialog has installed its own
     * content, so it replaces that content rather than being replaced by it. Cancelling is turned
     * off, so only the two buttons close the dialog.
     */
    private void showExchangePhoneDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(com.zalbenix.R.layout.add_dialog);
        TextView tvTitle =(TextView) window.findViewById(com.zalbenix.R.id.tv_content);
        tvTitle.setText("确定与对方交换手机号？");
        View ok = dialog.getWindow().findViewById(com.zalbenix.R.id.tv_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EMMessage message = EMMessage.createTxtSendMessage("对方邀请您交换手机号", userId);
                // flag 1 marks a mobile exchange. The receiving side's messageListener opens its
                // accept dialog for commit 0.
                message.setAttribute("flag", 1);
                //转态为待验证
                message.setAttribute("commit", 0);
                EMClient.getInstance().chatManager().sendMessage(message);

                // Refreshes the list so the sent request shows at once.
                messageList.refresh();
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(com.zalbenix.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Same confirm flow as the mobile dialog but with flag 2. The extra tv_content_exchange entry
     * opens showChangeQqDialog, so the stored qq can be replaced before the request is sent.
     */
    private void showExchangeQqDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(com.zalbenix.R.layout.ease_diary_exchange_qq);
        TextView tvTitle = (TextView) window.findViewById(com.zalbenix.R.id.tv_content);
        tvTitle.setText("确定与对方交换QQ号？");


        View ok = dialog.getWindow().findViewById(com.zalbenix.R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EMMessage message = EMMessage.createTxtSendMessage("对方邀请您互换qq号", userId);
                message.setAttribute("flag", 2);
                message.setAttribute("commit", 0);
                EMClient.getInstance().chatManager().sendMessage(message);
                dialog.dismiss();
                messageList.refresh();
            }
        });
        dialog.getWindow().findViewById(com.zalbenix.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View change = dialog.getWindow().findViewById(com.zalbenix.R.id.tv_content_exchange);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showChangeQqDialog();

                dialog.dismiss();
            }
        });

    }
    /**
     * Posts the entered qq, together with the session's mobile, safeToken and uid, to the profile
     * edit action. Only a parsed, successful response updates the cached profile and
     * ChatSession.qq and sends the flag 2 request. A failed or unparseable response changes
     * nothing and shows nothing.
     */
    private void updateQqNumber(final EditText editText, String url) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("mobile", ChatSession.mobile);
        params.put("safeToken", ChatSession.safeToken);
        params.put("uid", ChatSession.uid);
        params.put("qq", editText.getText().toString());
        params.put("action", "clt-edit-myinfo");
        VolleyHttpClient.getInstance().post(getActivity(), params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyInfoUtil myInfoUtil = new MyInfoUtil(getActivity());
                MyInfoPOJO myInfoPOJO = Const.GSON.fromJson(response, MyInfoPOJO.class);
                if (myInfoPOJO != null && myInfoPOJO.isResultSuccess()) {
                    // Reads the cached profile, changes one field and writes it back, so the other
                    // cached fields stay as they were.
                    MyInfoPOJO sAxample = myInfoUtil.getMyInfo();
                    MyInfo info = sAxample.getMyinfo();
                    info.setQq(editText.getText().toString());
                    sAxample.setMyinfo(info);
                    myInfoUtil.saveMyInfo(sAxample);
                    ChatSession.qq = editText.getText().toString();
                    EMMessage message = EMMessage.createTxtSendMessage("对方邀请你互换qq号", userId);
                    message.setAttribute("flag", 2);
                    //设置消息状态为待验证
                    message.setAttribute("commit", 0);
                    messageList.refresh();
                    EMClient.getInstance().chatManager().sendMessage(message);
                }
            }
        });

    }
    /**
     * Reuses the qq layout and relabels its texts for weixin. Confirming sends flag 3, and the
     * change entry closes this dialog before showChangeWeixinDialog opens.
     */
    private void showExchangeWeixinDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(com.zalbenix.R.layout.ease_diary_exchange_qq);
        TextView tvTitle = (TextView) window.findViewById(com.zalbenix.R.id.tv_content);
        TextView change = (TextView) window.findViewById(com.zalbenix.R.id.tv_content_exchange);
        tvTitle.setText("确定与对方交换微信号？");
        change.setText("微信号已更换");
        View ok = dialog.getWindow().findViewById(com.zalbenix.R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EMMessage message = EMMessage.createTxtSendMessage("对方邀请您互换微信号", userId);
                message.setAttribute("flag", 3);
                //消息设置为待验证
                message.setAttribute("commit", 0);
                EMClient.getInstance().chatManager().sendMessage(message);
                messageList.refresh();
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(com.zalbenix.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showChangeWeixinDialog();
            }
        });

    }
    /**
     * Weixin counterpart of updateQqNumber. A successful save updates the cached profile and
     * ChatSession.weixin, then sends a flag 3, commit 0 request to the peer.
     */
    private void updateWeixinNumber(final EditText editText, String url) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("mobile", ChatSession.mobile);
        params.put("safeToken", ChatSession.safeToken);
        params.put("uid", ChatSession.uid);
        params.put("weixin", editText.getText().toString());
        params.put("action", "clt-edit-myinfo");
        VolleyHttpClient.getInstance().post(getActivity(), params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyInfoUtil myInfoUtil = new MyInfoUtil(getActivity());
                MyInfoPOJO myInfoPOJO = Const.GSON.fromJson(response, MyInfoPOJO.class);
                if (myInfoPOJO != null && myInfoPOJO.isResultSuccess()) {
                    MyInfoPOJO sAxample = myInfoUtil.getMyInfo();
                    MyInfo info = sAxample.getMyinfo();
                    info.setWeixin(editText.getText().toString());
                    sAxample.setMyinfo(info);
                    myInfoUtil.saveMyInfo(sAxample);
                    ChatSession.weixin = editText.getText().toString();
                    EMMessage message = EMMessage.createTxtSendMessage("对方邀请你互换微信号", userId);
                    message.setAttribute("flag", 3);
                    //设置消息状态为待验证
                    message.setAttribute("commit", 0);
                    EMClient.getInstance().chatManager().sendMessage(message);
                }
            }
        });

    }
    /**
     * Lets the user replace the stored qq. The old value must be non-empty and equal
     * ChatSession.qq, and the new value must be non-empty; otherwise a toast reports the old
     * number as wrong. For example, with "123" stored, old "123" and new "456" post qq 456, while
     * old "12" only shows the toast. The dialog closes after the click either way, without waiting
     * for the response.
     */
    public void showChangeQqDialog(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SetNewCustonDialog dialog = new SetNewCustonDialog(getActivity());
                final EditText oldEdit = (EditText) dialog.getOldEditText();
                final EditText newEdit = (EditText)dialog.getNewEditText();
                dialog.setCancelable(false);
                dialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String oldText = oldEdit.getText().toString();
                        final String newText = newEdit.getText().toString();
                        requestParams = new HashMap<>();
                        // ChatSession.qq is compared against the typed old value, so the change
                        // only goes ahead when the user proves they know the current one.
                        if((!TextUtils.isEmpty(oldText)) && ChatSession.qq.equals(oldText) && !TextUtils.isEmpty(newText)){
                            requestParams.put("mobile", ChatSession.mobile);
                            requestParams.put("safeToken", ChatSession.safeToken);
                            requestParams.put("uid", ChatSession.uid);
                            requestParams.put("qq", newText);
                            requestParams.put("action", "clt-edit-myinfo");
                            VolleyHttpClient.getInstance().post(getActivity(), requestParams, "https://api.example:32086/app-api/api/app/clt-edit-myinfo", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    MyInfoUtil myInfoUtil = new MyInfoUtil(getActivity());
                                    MyInfoPOJO myInfoPOJO = Gson2.fromJson(response, MyInfoPOJO.class);
                                    // After a successful save, the new qq is also announced to the
                                    // peer as a fresh flag 2 request.
                                    if (myInfoPOJO != null && myInfoPOJO.isResultSuccess()) {
                                        MyInfoPOJO sAxample = myInfoUtil.getMyInfo();
                                        MyInfo info = sAxample.getMyinfo();
                                        info.setQq(newText);
                                        sAxample.setMyinfo(info);
                                        myInfoUtil.saveMyInfo(sAxample);
                                        ChatSession.qq = newText;
                                        //发送消息给该联系人 flag为2
                                        EMMessage message = EMMessage.createTxtSendMessage("对方邀请你互换qq号", userId);
                                        message.setAttribute("flag", 2);
                                        //设置消息状态为待验证
                                        message.setAttribute("commit", 0);
                                        EMClient.getInstance().chatManager().sendMessage(message);
                                    }

                                }
                            });
                        } else{
                            Toast.makeText(getActivity(),"旧号码输入错误",Toast.LENGTH_SHORT).show();
                        }

                        dialog.dismiss();
                    }
                });
                dialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Weixin version of showChangeQqDialog, with its own field titles. The same old-value check
     * applies against ChatSession.weixin. Unlike the qq version, it builds the dialog directly on
     * the calling thread.
     */
    public void showChangeWeixinDialog(){
        final SetNewCustonDialog dialog = new SetNewCustonDialog(getActivity());
        final EditText oldEdit = (EditText) dialog.getOldEditText();
        final EditText newEdit = (EditText)dialog.getNewEditText();
        dialog.setCancelable(false);
        dialog.setOldTitle("旧的微信号");
        dialog.setNewTitle("新的微信号");
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldText = oldEdit.getText().toString();
                final String newText = newEdit.getText().toString();
                requestParams = new HashMap<>();
                if((!TextUtils.isEmpty(oldText)) && ChatSession.weixin.equals(oldText) && !TextUtils.isEmpty(newText)){
                    requestParams.put("mobile", ChatSession.mobile);
                    requestParams.put("safeToken", ChatSession.safeToken);
                    requestParams.put("uid", ChatSession.uid);
                    requestParams.put("weixin", newText);
                    requestParams.put("action", "clt-edit-myinfo");
                    VolleyHttpClient.getInstance().post(getActivity(), requestParams, "https://api.example:32086/app-api/api/app/clt-edit-myinfo", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            MyInfoUtil myInfoUtil = new MyInfoUtil(getActivity());
                            MyInfoPOJO myInfoPOJO = Gson2.fromJson(response, MyInfoPOJO.class);
                            if (myInfoPOJO != null && myInfoPOJO.isResultSuccess()) {
                                MyInfoPOJO sAxample = myInfoUtil.getMyInfo();
                                MyInfo info = sAxample.getMyinfo();
                                info.setWeixin(newText);
                                sAxample.setMyinfo(info);
                                myInfoUtil.saveMyInfo(sAxample);
                                ChatSession.weixin = newText;
                                //发送消息给该联系人 flag为3
                                EMMessage message = EMMessage.createTxtSendMessage("对方邀请你互换微信号", userId);
                                message.setAttribute("flag", 3);
                                //设置消息状态为待验证
                                message.setAttribute("commit", 0);
                                EMClient.getInstance().chatManager().sendMessage(message);
                            }

                        }
                    });
                } else{
                    Toast.makeText(getActivity(),"旧号码输入错误",Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Registers item i from the three arrays. The loop length comes from itemStrings, so the
     * drawable and id arrays need at least as many entries.
     */
    protected void initExtendMenu(){
        for(int i = 0; i < itemStrings.length; i++){
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i],itemIds[i], extendMenuListener);
        }
    }

    /**
     * Opens or creates the local conversation for userId and tops up memory to one page. The
     * unread messages are collected before markAllMessagesAsRead runs; in the other order the
     * collected list would always be empty.
     */
    protected void loadConversationMessages(){
        // 获取当前会话，本地数据库加载处理
        conversation = EMClient.getInstance().chatManager().getConversation(userId, EaseMessageUtils.getConversationType(chatType), true);
        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Loads more only when the database holds messages not yet in memory and memory holds less
        // than a page.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pageSize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            // Example: 50 stored and 5 in memory loads 15 more before the oldest loaded one, so 20
            // end up in memory. With nothing in memory, the start id passed is null.
            conversation.loadMoreMsgFromDB(msgId, pageSize - msgCount);
        }
        // 未读消息是不在聊天页面时收到的，onResume 时交给消息监听处理一次
        pendingMessages = unreadMessages();
        //设置当前会话未读数为0
        conversation.markAllMessagesAsRead();

    }

    /** 当前会话中的未读消息 */
    private List<EMMessage> unreadMessages() {
        // Scans only the messages the conversation currently holds in memory, not the whole
        // database.
        List<EMMessage> unread = new ArrayList<EMMessage>();
        for (EMMessage message : conversation.getAllMessages()) {
            if (message.isUnread()) {
                unread.add(message);
            }
        }
        return unread;
    }

    protected void setupMessageList(){

        // Uses the host's row provider when a listener is set, otherwise passes null. The listener
        // has to be set before this runs for its provider to take effect.
        messageList.init(userId, chatType, chatListener != null ?
                chatListener.getChatRowProvider() : null);
        setupMessageListListeners();
        // Touching the list hides the keyboard and the extend panel. Returning false leaves
        // scrolling and item clicks to the list.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });

        // From here on, the SDK callbacks, sendMessage2 and onResume may refresh the list.
        listening = true;

    }

    protected void setupMessageListListeners(){
        // Maps list events to the host listener. When no host is set, avatar, bubble and long
        // clicks do nothing, while resend still works through its confirm dialog.
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public void onUserAvatarClick(String username) {
                if(chatListener != null){
                    chatListener.onItemClick(username);
                }
            }

            @Override
            public void onResendClick(final EMMessage message) {
                // show resend message dialog
                new ResendConfirmDialog(getActivity(), com.zalbenix.R.string.resend, com.zalbenix.R.string.confirm_resend, null, new ResendConfirmDialog.ResendConfirmListener(){
                    @Override
                    public void onResult(boolean resendOrCancel, Bundle params){
                        // Resends only when the confirm dialog reports true. Cancelling leaves the
                        // failed message as it is.
                        if(resendOrCancel){
                            resendMessage(message);
                        }
                    }
                }, true).show();
            }

            @Override
            public void onBubbleClick(boolean enabled, View v, EMMessage message) {
                currentMessage = message;
                if(chatListener != null){
                    chatListener.onMessageAction(enabled, v, message);
                }

            }

            @Override
            public boolean onBubbleLongClick(EMMessage message) {
                // Without a host, long clicks are not consumed.
                return chatListener != null ? chatListener.onMessageLongClick(message) : false;
            }
        });
    }
    /**
     * Each pull waits 600 ms on a fresh handler, then loads one older page in front of the first
     * message shown.
     */
    protected void setupSwipeRefresh(){
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Loads only when the list is scrolled to its first row, no load
                                // is running and earlier pages remain. In every other case the
                                // pull just shows the no-more-messages toast.
                                if(listView.getFirstVisiblePosition() == 0 && !loadingMore && haveMoreData){
                                    List<EMMessage> messages;
                                    try {
                                        if (chatType == 1) {
                                            messages = conversation.loadMoreMsgFromDB(messageList.getItem(0).getMsgId(),
                                                    pageSize);
                                        } else {
                                            messages = conversation.loadMoreMsgFromDB(messageList.getItem(0).getMsgId(),
                                                    pageSize);
                                        }
                                    } catch (Exception e1) {
                                        // Any exception while loading stops the spinner and leaves
                                        // the paging state unchanged, so the next pull tries
                                        // again.
                                        swipeRefreshLayout.setRefreshing(false);
                                        return;
                                    }
                                    // Example: with 20 requested and 7 returned, the list
                                    // refreshes and seeks to position 6, the last of the newly
                                    // inserted older messages, and haveMoreData becomes false. A
                                    // full page of 20 keeps paging on.
                                    if (messages.size() > 0) {
                                        messageList.refreshSeekTo(messages.size() - 1);
                                        if (messages.size() != pageSize) {
                                            haveMoreData = false;
                                        }
                                    } else {
                                        haveMoreData = false;
                                    }

                                    loadingMore = false;

                                }else{
                                    Toast.makeText(getActivity(), getResources().getString(com.zalbenix.R.string.no_more_messages), Toast.LENGTH_SHORT).show();
                                }
                                // Reached on every path except the exception branch, which stops
                                // the spinner itself.
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 600);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code.
        if (resultCode != getActivity().RESULT_OK) {
            return;
        }else{//发送图片和地图位置
            // The camera result carries no data here. The image is read from cameraFile, which
            // takePicture chose before starting the camera.
            if (requestCode == REQUEST_CODE_CAMERA) {
                // capture new image
                if (cameraFile != null && cameraFile.exists())
                    sendImageMessage(cameraFile.getAbsolutePath());
            } else if (requestCode == REQUEST_CODE_LOCAL) {
                // send local image
                if (data != null) {
                    // A picked image arrives as a uri, which sendImageFromUri resolves to a file
                    // path.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendImageFromUri(selectedImage);
                    }
                }
            } else if(requestCode == REQUEST_CODE_MAP) { // location
                // The coordinates default to 0 when the extras are missing. A location message is
                // sent only with a non-empty address; otherwise a toast says the location could
                // not be found.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                if(locationAddress != null && !locationAddress.equals("")){
                    sendLocationMessage(latitude, longitude, locationAddress);
                }else{
                    Toast.makeText(getActivity(), com.zalbenix.R.string.unable_to_get_loaction, Toast.LENGTH_LONG).show();
                }
            }
        }

    }
    /**
     * Shows an incoming exchange request for the given flag, with accept and refuse buttons. It
     * returns at once while the fragment is not visible, which is why onResume defers replayed
     * messages through a post. Flags other than 1 to 3 leave the prompt text empty.
     */
    protected void showExchangeRequestDialog(final int flag) {
        if(!isVisible()) return;
        String string = "";
        switch (flag){
            case 1:
                string = "确定接受对方交换号码的邀请？";
                break;
            case 2:
                string = "确定接受对方交换QQ号码的邀请？";
                break;
            case 3:
                string = "确定接受对方交换微信号的邀请？";
                break;
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(com.zalbenix.R.layout.add_dialog);
        TextView tvTitle =(TextView) window.findViewById(com.zalbenix.R.id.tv_content);
        tvTitle.setText(string);
        TextView ok =(TextView) dialog.getWindow().findViewById(com.zalbenix.R.id.tv_ok);
        TextView cancel = (TextView) dialog.getWindow().findViewById(com.zalbenix.R.id.tv_cancel);
        ok.setText("接受");
        cancel.setText("拒绝");
        // Accepting replies with this user's own detail as the body and in the "mobile" attribute,
        // with commit 1, the same flag and a congratulation text in "content". The requester's
        // listener answers that commit 1 with its own detail.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EMMessage message;
                if(flag == 1){
                    message = EMMessage.createTxtSendMessage(ChatSession.mobile, userId);
                    message.setAttribute("mobile", ChatSession.mobile);
                    message.setAttribute("commit", 1);
                    message.setAttribute("content", "恭喜你，成功交换手机号");
                    message.setAttribute("flag",flag);
                    EMClient.getInstance().chatManager().sendMessage(message);
                } else if(flag == 2){
                    // A stored qq is sent at once. Without one, the user enters a qq first, and
                    // the reply goes out only after the profile save succeeds, from the response
                    // handler.
                    if(!TextUtils.isEmpty(ChatSession.qq)){
                        message = EMMessage.createTxtSendMessage(ChatSession.qq, userId);
                        message.setAttribute("mobile", ChatSession.qq);
                        message.setAttribute("commit", 1);
                        message.setAttribute("content", "恭喜你，成功交换qq号");
                        message.setAttribute("flag",flag);
                        EMClient.getInstance().chatManager().sendMessage(message);
                    }else{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final MyCustomDialog dialog = new MyCustomDialog(getActivity());
                                dialog.setCancelable(false);
                                dialog.setContent("你还没有设置qq号，请先设置");
                                dialog.setTitle(com.zalbenix.R.string.title_user_profile);
                                final EditText editText = (EditText) dialog.getEditText();
                                dialog.setOnPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("mobile", ChatSession.mobile);
                                        params.put("safeToken", ChatSession.safeToken);
                                        params.put("uid", ChatSession.uid);
                                        params.put("qq", editText.getText().toString());
                                        params.put("action", "clt-edit-myinfo");
                                        VolleyHttpClient.getInstance().post(getActivity(), params, "https://api.example:32086/app-api/api/app/clt-edit-myinfo", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                MyInfoUtil myInfoUtil = new MyInfoUtil(getActivity());
                                                MyInfoPOJO myInfoPOJO = Gson2.fromJson(response, MyInfoPOJO.class);
                                                if (myInfoPOJO != null && myInfoPOJO.isResultSuccess()) {
                                                    MyInfoPOJO sAxample = myInfoUtil.getMyInfo();
                                                    MyInfo info = sAxample.getMyinfo();
                                                    info.setQq(editText.getText().toString());
                                                    sAxample.setMyinfo(info);
                                                    myInfoUtil.saveMyInfo(sAxample);
                                                    ChatSession.qq = editText.getText().toString();
                                                    //发送qq号码给对方
                                                    EMMessage message = EMMessage.createTxtSendMessage(ChatSession.qq, userId);
                                                    message.setAttribute("mobile", ChatSession.qq);
                                                    message.setAttribute("commit", 1);
                                                    message.setAttribute("content", "恭喜你，成功交换qq号");
                                                    message.setAttribute("flag",flag);
                                                    EMClient.getInstance().chatManager().sendMessage(message);
                                                }

                                            }
                                        });
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setOnNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            }
                        });

                    }
                }else if(flag == 3){
                    // Same as qq: a stored weixin is sent right away, otherwise it is entered,
                    // saved, and only then sent.
                    if(!TextUtils.isEmpty(ChatSession.weixin)){
                        message = EMMessage.createTxtSendMessage(ChatSession.weixin, userId);
                        message.setAttribute("mobile", ChatSession.weixin);
                        message.setAttribute("commit", 1);
                        message.setAttribute("content", "恭喜你，成功交换微信号");
                        message.setAttribute("flag",flag);
                        EMClient.getInstance().chatManager().sendMessage(message);
                    }else{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final MyCustomDialog dialog = new MyCustomDialog(getActivity());
                                dialog.setCancelable(false);
                                dialog.setContent("你还没有设置微信号，请先设置");
                                dialog.setTitle(com.zalbenix.R.string.title_user_profile);
                                final EditText editText = (EditText) dialog.getEditText();
                                dialog.setOnPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("mobile", ChatSession.mobile);
                                        params.put("safeToken", ChatSession.safeToken);
                                        params.put("uid", ChatSession.uid);
                                        params.put("weixin", editText.getText().toString());
                                        params.put("action", "clt-edit-myinfo");
                                        VolleyHttpClient.getInstance().post(getActivity(), params, "https://api.example:32086/app-api/api/app/clt-edit-myinfo", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                MyInfoUtil myInfoUtil = new MyInfoUtil(getContext());
                                                MyInfoPOJO myInfoPOJO = Gson2.fromJson(response, MyInfoPOJO.class);
                                                if (myInfoPOJO != null && myInfoPOJO.isResultSuccess()) {
                                                    MyInfoPOJO sAxample = myInfoUtil.getMyInfo();
                                                    MyInfo info = sAxample.getMyinfo();
                                                    info.setWeixin(editText.getText().toString());
                                                    sAxample.setMyinfo(info);
                                                    myInfoUtil.saveMyInfo(sAxample);
                                                    // A missing nickname in the response is caught here,
                                                    // so the weixin reply is still sent.
                                                    try {
                                                        ChatSession.nickname = myInfoPOJO.getMyinfo().getNickname();
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                    ChatSession.weixin = editText.getText().toString();
                                                    //发送微信号给对方
                                                    EMMessage message = EMMessage.createTxtSendMessage(ChatSession.weixin, userId);
                                                    message.setAttribute("mobile", ChatSession.weixin);
                                                    message.setAttribute("commit", 1);
                                                    message.setAttribute("content", "恭喜你，成功交换微信号");
                                                    message.setAttribute("flag",flag);
                                                    EMClient.getInstance().chatManager().sendMessage(message);
                                                }else {
                                                    // Only the weixin path reports a failed save with a
                                                    // toast, and this dialog stays open until the
                                                    // response arrives.
                                                    Toast.makeText(getActivity(), "交换失败，请稍候再试", Toast.LENGTH_SHORT).show();
                                                }
                                                dialog.dismiss();
                                            }
                                        });

                                    }
                                });
                                dialog.setOnNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });

                    }
                }
                // The request dialog closes right away, while any nested setup dialog stays open
                // on its own.
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refusal is sent as flag 4 with no commit attribute. Receivers neither open a
                // dialog nor share back for flag 4.
                EMMessage message = EMMessage.createTxtSendMessage("对方拒绝您的邀请。", userId);
                message.setAttribute("flag",4);
                EMClient.getInstance().chatManager().sendMessage(message);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tells whether this side still has an open request for the given flag. It walks the in-memory
     * messages in order, looking only at sent messages with that flag; the last commit 0 or commit
     * 2 among them decides. Example for flag 2: sent commits [0, 2] give false and [0, 2, 0] give
     * true. Commit 1 replies that this side sent are skipped, and a null conversation or list
     * gives false.
     */
    private boolean hasPendingExchangeRequest(int flag) {
        if (conversation == null) return false;
        List<EMMessage> msgs = conversation.getAllMessages();
        if (msgs == null) return false;
        boolean pending = false;
        for (EMMessage msg : msgs) {
            if (msg.direct() != EMMessage.Direct.SEND || msg.getIntAttribute("flag", -1) != flag) continue;
            int commit = msg.getIntAttribute("commit", -1);
            if (commit == 0) {
                pending = true;
            } else if (commit == 2) {
                pending = false;
            }
        }
        return pending;
    }

    /**
     * Completes an exchange once the peer has accepted. It sends this user's own detail with
     * commit 2 and reports the share to the contactManager action with the matching share key.
     * userId must parse as an int for fid; otherwise Integer.valueOf throws before any message is
     * built.
     */
    private void shareContactInfo(int flag) {
        HashMap<String, String> params = new HashMap<>();
        EMMessage message = null;
        params.put("safeToken", ChatSession.safeToken);
        params.put("uid", ChatSession.uid);
        params.put("fid", "" + Integer.valueOf(userId));
        switch (flag) {
            case 1:
                message = EMMessage.createTxtSendMessage(ChatSession.mobile, userId);
                message.setAttribute("mobile", ChatSession.mobile);
                params.put("sharemobile", "1");
                break;
            case 2:
                message = EMMessage.createTxtSendMessage(ChatSession.qq, userId);
                message.setAttribute("mobile", ChatSession.qq);
                params.put("shareqq", "1");
                break;
            case 3:
                message = EMMessage.createTxtSendMessage(ChatSession.weixin, userId);
                message.setAttribute("mobile", ChatSession.weixin);
                params.put("shareweixin", "1");
                break;
        }
        params.put("action", "contactManager");
        // Because the sent message is stored with commit 2, hasPendingExchangeRequest returns
        // false for this flag afterwards, so a repeated acceptance does not share again.
        message.setAttribute("commit", 2);
        message.setAttribute("flag", flag);
        EMClient.getInstance().chatManager().sendMessage(message);
        // The response body is not read; the chat message above has already gone out, whatever the
        // request returns.
        VolleyHttpClient.getInstance().post(getActivity(), params, "https://api.example:32086/app-api/api/app/contactManager", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        });
    }

    /**
     * Restarts live message handling and replays messages that arrived while no listener was
     * registered.
     */
    @Override
    public void onResume(){
        super.onResume();
        // Messages that arrived while the screen was stopped never reached messageListener and are
        // still unread. They are collected here unless loadConversationMessages already left a
        // list.
        if(listening){
            if (pendingMessages == null) {
                // 页面停止时没有消息监听，期间收到的未读消息同样交给消息监听处理一次
                pendingMessages = unreadMessages();
            }
            messageList.refresh();
        }
        ChatListenerManager.getInstance().pushActivity(getActivity());
        if (pendingMessages != null) {
            // 页面显示后再处理，交换请求的对话框只在页面可见时弹出
            final List<EMMessage> messages = pendingMessages;
            // Cleared before the post, so a later onResume cannot replay the same list.
            pendingMessages = null;
            // The replay is posted to the view instead of running inside onResume.
            // showExchangeRequestDialog only shows anything while the fragment is visible.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    messageListener.onMessageReceived(messages);
                }
            });
        }
        // Live delivery starts here and lasts until onStop removes the listener.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on, new messages stay unread in the conversation until the next onResume
        // collects them.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        // remove activity chat listener 取消该页面的监听事件
        ChatListenerManager.getInstance().popActivity(getActivity());
        // Leaving the screen switches the window back to resizing for the keyboard, replacing the
        // always-hidden mode set in initView.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Chat rooms are left here as well as in handleBackPressed. Each listener is removed only if
     * it was registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        if(groupListener != null){
            EMClient.getInstance().groupManager().removeGroupChangeListener(groupListener);
        }
        if(chatType == 3){
            EMClient.getInstance().chatroomManager().leaveChatRoom(userId);
        }
        if (chatRoomListener != null) {
            EMClient.getInstance().chatroomManager().removeChatRoomChangeListener(chatRoomListener);
        }
    }

    /**
     * Closes the screen only when inputMenu.onBackPressed() returns true; a false return leaves it
     * open. Chat rooms are left on the way out.
     */
    public void handleBackPressed() {
        if (inputMenu.onBackPressed()) {
            hideKeyboard2();
            getActivity().finish();
            if (chatType == 3) {
                EMClient.getInstance().chatroomManager().leaveChatRoom(userId);
            }
        }
    }

    /**
     * 加入聊天室
     */
    protected void joinChatRoom2(){
        // Shows a progress dialog while userId is joined as a chat room. The callbacks below
        // finish setup or close the screen.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Joining......");

        EMClient.getInstance().chatroomManager().joinChatRoom(userId, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(final EMChatRoom value) {
                onJoinSuccess(value);
            }

            // Switches to the UI thread. The setup is skipped when the activity is already
            // finishing or the joined room is not this screen's room.
            public void onJoinSuccess(final EMChatRoom value) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(!getActivity().isFinishing() && userId.equals(value.getId())){
                            progressDialog.dismiss();
                            EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(userId);
                            if(room != null){
                                // The title prefers the room's name. Without a room record it
                                // falls back to the user info nick, and then to the raw id.
                                titleBar.setTitle(room.getName());
                            }else{
                                titleBar.setTitle(EaseUserUtils.getUserInfo(userId) == null ? userId :
                                        (EaseUserUtils.getUserInfo(userId).getNick() == null ? userId : EaseUserUtils.getUserInfo(userId).getNick()));
                            }
                            EMLog.d(TAG, "join room success : " + (room != null ? room.getName() : userId));
                            // Registers the room listener, then does the loading and list binding
                            // that setupTitleBar skipped for chat rooms. After this, listening is
                            // true.
                            registerChatRoomListener();
                            loadConversationMessages();
                            setupMessageList();
                        }
                    }
                });
            }

            @Override
            public void onError(final int error, String errorMsg) {
                EMLog.d(TAG, "join room failure : " + error);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
                // A failed join closes the screen, and the progress dialog is dismissed through
                // the UI thread.
                getActivity().finish();
            }
        });
    }

    /**
     * Only two room events act. Destruction of this room shows a toast and closes the screen, and
     * removal of the current user from it leaves the room and closes the screen. The id check
     * ignores events for other rooms, and the remaining callbacks do nothing.
     */
    protected void registerChatRoomListener(){
        chatRoomListener = new EMChatRoomChangeListener() {

            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                if(roomId.equals(userId)){
                    showToast(" room : " + roomId + " with room name : " + roomName + " was destroyed");
                    getActivity().finish();
                }
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {

            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {

            }

            @Override
            public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
                if(roomId.equals(userId)){
                    String curUser = EMClient.getInstance().getCurrentUser();
                    // Another member's removal is ignored; only the current user's removal ends
                    // the screen.
                    if(curUser.equals(participant)){
                        EMClient.getInstance().chatroomManager().leaveChatRoom(userId);
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onMuteListAdded(String chatRoomId, final List<String> mutes, final long expireTime) {

            }

            @Override
            public void onMuteListRemoved(String chatRoomId, final List<String> mutes) {

            }

            @Override
            public void onAdminAdded(String chatRoomId, String admin) {

            }

            @Override
            public void onAdminRemoved(String chatRoomId, String admin) {

            }

            @Override
            public void onOwnerChanged(String chatRoomId, String newOwner, String oldOwner) {

            }

        };

        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomListener);
    }


    /**
     * Closes the screen with a toast when the current user is removed from this group or the group
     * is destroyed. Both handlers move to the UI thread before touching views, and events for
     * other groups are ignored.
     */
    class GroupChangeHandler extends EaseGroupListener {

        @Override
        public void onUserRemoved(final String groupId, String groupName) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if(userId.equals(groupId)){
                        Toast.makeText(getActivity(), com.zalbenix.R.string.you_are_group, Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                }
            });
        }

        @Override
        public void onGroupDestroyed(final String groupId, String groupName) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if(userId.equals(groupId)){
                        Toast.makeText(getActivity(), com.zalbenix.R.string.the_current_group, Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Can be called from any thread, because the toast is posted to the UI thread.
     */
    protected void showToast(final String message){
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run(){
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送文字消息
     * @param content
     */
    protected void sendTextMessage(String content){
        sendMessage2(EMMessage.createTxtSendMessage(content, userId));
    }

    protected void sendEmojiMessage(String msg,String identifyCode){
        // Big-expression messages are built by EaseMessageUtils from the text and its identity
        // code, then sent like any other message.
        sendMessage2(EaseMessageUtils.createExpressionMessage(userId, msg, identifyCode));
    }

    /**
     * 发送语音
     * @param filePath
     * @param length
     */
   protected void sendVoiceMessage(String filePath, int length){
       sendMessage2(EMMessage.createVoiceSendMessage(filePath, length, userId));
   }

    /**
     * 发送图片
     *
     * @param imagePath
     */
    protected void sendImageMessage(String imagePath){
        // The false argument asks the SDK not to send the original-size image.
        sendMessage2(EMMessage.createImageSendMessage(imagePath, false, userId));
    }

    /**
     *
     *发送地理位置
     *
     * @param latitude
     * @param longitude
     * @param locationAddress
     */
    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        sendMessage2(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, userId));
    }

    /**
     * 发送消息方法
     *
     * @param message
     */
    protected void sendMessage2(EMMessage message){
        // A null message is ignored, so callers can pass a failed factory result without checking
        // it.
        if (message == null) {
            return;
        }
        // Peers already recorded as invites, rebuilt from inviteMessageList on every send.
        List<String> idList = new ArrayList<>();
        if (inviteMessageList!=null){
            for (int i = 0; i < inviteMessageList.size(); i++) {
                idList.add(inviteMessageList.get(i).getFrom());
            }

        }
        // Nearby tagging and invite recording only happen when a host listener is set. Example:
        // the first message to peer 42 from a nearby screen saves an invite of type "2" from 42
        // and adds it to inviteMessageList; the second message finds 42 and saves nothing.
        if(chatListener != null){
            if (!TextUtils.isEmpty(nearByTag)){
                message.setAttribute("isNearBy", nearByTag);
                // first message to this nearby user: record it as an invite
                if (!idList.contains(message.getTo())) {
                    inviteDao = new InviteMessageDao(getActivity());
                    InviteMessage inviteMessage = new InviteMessage();
                    inviteMessage.setFrom(message.getTo());
                    inviteMessage.setType("2");
                    inviteDao.saveMessage(inviteMessage);
                    idList.add(message.getTo());
                    inviteMessageList.add(inviteMessage);

                }
            }
            // The host sees the message before its chat type is set and before it is sent.
            chatListener.onSendMessage(message);
        }

        // Single chats keep the chat type the factory gave the message.
        if(chatType == 2){
            message.setChatType(EMMessage.ChatType.GroupChat);
        }else if(chatType == 3){
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }

        //send message
        EMClient.getInstance().chatManager().sendMessage(message);
        // Before the list is bound, for example while a chat room is still joining, the message is
        // sent without a list refresh.
        if(listening){
            messageList.refreshSelectLast();
        }
    }

    /**
     * 重新发送信息
     * @param message
     */
    public void resendMessage(EMMessage message) {
        // The status goes back to CREATE before the same message object is handed to sendMessage
        // again, and the list redraws its state.
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refresh();
    }

    /**
     * 发送本地图片
     * @param selectedImage
     */
    protected void sendImageFromUri(Uri selectedImage) {
        // Resolves a picked uri to a file path. Content uris are resolved through the MediaStore
        // DATA column. When the query gives no cursor, the uri's path is used as a file path. A
        // null path, the literal text "null" or a missing file ends with a centered toast instead
        // of a send.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String st8 = cursor.getString(column_index);
            cursor.close();
            if (st8 == null || st8.equals("null")) {
                Toast toast = Toast.makeText(getActivity(), com.zalbenix.R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImageMessage(st8);
        } else {
            File file = new File (selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(getActivity(), com.zalbenix.R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendImageMessage(file.getAbsolutePath());
        }

    }




    /**
     * capture new image
     */
    protected void takePicture(){
       // Without external storage, no camera is started.
       if (!EaseMessageUtils.isSdcardExist()) {
          Toast.makeText(getActivity(), com.zalbenix.R.string.sd_card_does_not_exist, Toast.LENGTH_LONG).show();
          return;
       }
       // The file name joins the current user id and the time in milliseconds, so each capture
       // gets its own file. The parent folders are created because the camera writes to the path
       // given in EXTRA_OUTPUT.
       cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser()
               + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
       startActivityForResult(
               new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                       Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    /**
     * select local image
     */
    protected void pickImage(){
        Intent intent;
        // Below API 19 a generic content chooser filtered to images is used. From 19 on, the
        // picker opens the external images collection directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     *
     * 清空或者添加好友的选择dialog
     */
    protected void showClearOrAddFriendDialog(){
        // Friends get a confirmation that deletes the conversation with userId and redraws the
        // list. Everyone else gets a confirmation that sends a contact request with an empty
        // reason, and a HyphenateException from it becomes a toast.
        if(isFriend){
            getResources().getString(com.zalbenix.R.string.Whether_to_empty_all_chats);
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(com.zalbenix.R.layout.tv_friends_delete);
            TextView content = (TextView) window.findViewById(com.zalbenix.R.id.tv_content);
            content.setText("是否清空所有聊天记录？");
            View ok = dialog.getWindow().findViewById(com.zalbenix.R.id.tv_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //清空会话，第二个参数是是否删除会话
                    EMClient.getInstance().chatManager().deleteConversation(userId, true);
                    messageList.refresh();
                    dialog.dismiss();
                }
            });
            View cancel = dialog.getWindow().findViewById(com.zalbenix.R.id.tv_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(com.zalbenix.R.layout.tv_friends_delete);
            TextView content = (TextView) window.findViewById(com.zalbenix.R.id.tv_content);
            content.setText("是否添加好友？");
            View ok = dialog.getWindow().findViewById(com.zalbenix.R.id.tv_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        EMClient.getInstance().contactManager().addContact(userId, "");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "添加好友失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
            View cancel = dialog.getWindow().findViewById(com.zalbenix.R.id.tv_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }

    }


    /**
     * The host gets the first chance at each click; when it returns true, the default action is
     * skipped. Ids 1 to 3 match itemIds: 1 starts the camera, 2 the image picker and 3 the
     * location picker with REQUEST_CODE_MAP.
     */
    public class ExtendMenuListener implements EaseChatExtendMenu.ExtendMenuItemClickListener {

        ExtendMenuListener() {
        }

        @Override
        public void onClick(int itemId, View view) {
            if(chatListener != null){
                if(chatListener.onExtendMenuItem(itemId, view)){
                    return;
                }
            }
            switch (itemId) {
                case 1:
                    takePicture();
                    break;
                case 2:
                    pickImage();
                    break;
                case 3:
                    startActivityForResult(new Intent(getActivity(), EaseBaiduMapActivity.class), REQUEST_CODE_MAP);
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * For groups, the host is only told when the group exists in the local store; otherwise a
     * toast reports it missing. For chat rooms the host is told without a check, and single chats
     * do nothing here.
     */
    protected void toGroupDetails(){
        if(chatType == 2){
            EMGroup group = EMClient.getInstance().groupManager().getGroup(userId);
            if(group == null){
                Toast.makeText(getActivity(), com.zalbenix.R.string.gorup_not_found, Toast.LENGTH_LONG).show();
                return;
            }
            if(chatListener != null){
                chatListener.onToGroupDetails();
            }
        }else if(chatType == 3){
            if(chatListener != null){
                chatListener.onToGroupDetails();
            }
        }
    }

    /**
     * Needs a focused view to supply the window token. With nothing focused, nothing is hidden.
     */
    protected void hideKeyboard(){
        if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null){
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), 0);
            }

        }
    }

    /**
     * Re-sends a stored message to this chat through the normal send helpers. Text is sent as
     * plain text, or as a big expression with its em_expression_id when it is marked
     * em_is_big_expression. Images are sent from the local file, falling back to the thumbnail
     * path when that file is gone. Other types are not forwarded. If the source message belonged
     * to a chat room, that room is left afterwards.
     */
    protected void forwardMessage(String forwardMsgId){
        final EMMessage forwardMsg = EMClient.getInstance().chatManager().getMessage(forwardMsgId);
        EMMessage.Type type = forwardMsg.getType();
        switch (type){
            case TXT:
                if(forwardMsg.getBooleanAttribute("em_is_big_expression", false)){
                    sendEmojiMessage(((EMTextMessageBody)forwardMsg.getBody()).getMessage()
                            , forwardMsg.getStringAttribute("em_expression_id",null));
                }else{
                    sendTextMessage(((EMTextMessageBody)forwardMsg.getBody()).getMessage());
                }
                break;
            case IMAGE:
                String filePath = ((EMImageMessageBody)forwardMsg.getBody()).getLocalUrl();
                // An image whose local url is null is not sent.
                if(filePath != null){
                    File file = new File(filePath);
                    if(!file.exists()){
                        //不存在大图发送缩略图
                        filePath = ((EMImageMessageBody)forwardMsg.getBody()).thumbnailLocalPath();
                    }
                    sendImageMessage(filePath);
                }
                break;
            default:
                break;
        }

        if(forwardMsg.getChatType() == EMMessage.ChatType.ChatRoom){
            EMClient.getInstance().chatroomManager().leaveChatRoom(forwardMsg.getTo());
        }
    }

    /**
     * Must be set before setupMessageList runs for the host's row provider to be used. The other
     * hooks read the field at call time.
     */
    public void setChatListener(ChatListener listener){
        chatListener = listener;
    }

    /**
     * Hooks for the host screen. The boolean ones report whether the event was consumed:
     * onExtendMenuItem returning true skips the built-in action, and onMessageLongClick's result
     * is passed back as the list's long-click result.
     */
    public interface ChatListener {
        void onSendMessage(EMMessage message);
        void onItemClick(String item);
        void onMessageAction(boolean enabled, View v, EMMessage message);
        boolean onExtendMenuItem(int itemId, View view);
        boolean onMessageLongClick(EMMessage message);
        ChatRowProvider getChatRowProvider();
        void onToGroupDetails();
    }

    /**
     * Registered from onResume to onStop. onResume also calls it directly with replayed unread
     * messages.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                String username = null;
                // group message
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    // single chat message
                    username = message.getFrom();
                }
                // Messages from senders with contact status 3 or 4 are dropped entirely, without
                // notifying the host or the message manager.
                Integer status = ContactDao.getInstance(getActivity()).getContactStatus(String.valueOf(message.getFrom()));
                if(status != null && (status == 3 || status == 4)) continue;
                // A missing attribute reads as -1, so ordinary chat messages never enter the
                // exchange branches.
                int commitTag = message.getIntAttribute("commit", -1);
                int Flag = message.getIntAttribute("flag", -1);
                Integer statusCompeaire = ContactDao.getInstance(getActivity()).getContactStatus(userId);
                // if the message is for current conversation
                if (username.equals(userId) && !(statusCompeaire != null && (statusCompeaire == 3 || statusCompeaire == 4))) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new EaseConversationListFragment().refresh();
                        }
                    });
                    // A commit 0 message with any flag except -1 and 4 is an incoming request and
                    // opens the accept dialog on the UI thread. A commit 1 message is the peer's
                    // acceptance and gets this user's details only while this side's request is
                    // pending. Example: we sent flag 2, commit 0 and the peer replies flag 2,
                    // commit 1, so shareContactInfo(2) sends our qq with commit 2; a later commit
                    // 1 finds that commit 2 and does nothing.
                    if (Flag != -1 && Flag != 4 && commitTag == 0) {//当他发送交换联系方式请求的时候
                        Log.d(TAG, "flag:   " + Flag + "Visible---" + isVisible());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showExchangeRequestDialog(Flag);
                            }
                        });
                    } else if (Flag != -1 && Flag != 4 && commitTag == 1) {//当对方同意的时候
                        if (hasPendingExchangeRequest(Flag)) {
                            shareContactInfo(Flag);
                        }
                    }
                    // Every message for this conversation redraws the list and scrolls to the
                    // newest row.
                    messageList.refreshSelectLast();

                    ChatListenerManager.getInstance().getMessageManager().notifyCurrentChatMessage(message);

                } else {
                    if (userStatus != null && userStatus == 4 && userStatus == 3) {
                        continue;
                    }
                    ChatListenerManager.getInstance().getMessageManager().onNewMessage(message);
                }

            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            // Read receipts, delivery acks and message changes only redraw the list, and only once
            // it is bound.
            if(listening){
                messageList.refresh();
            }
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            if(listening){
                messageList.refresh();
            }
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            if(listening){
                messageList.refresh();
            }
        }
    };

   /**
    * Messages waiting to be replayed through messageListener on the next onResume; null means
    * none. It is filled by loadConversationMessages or by onResume and cleared once handed off.
    */
   List<EMMessage> pendingMessages;

}
