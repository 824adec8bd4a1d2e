package com.zalbenix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.activity.AboutActivity;
import com.zalbenix.activity.BlackListActivity;
import com.zalbenix.activity.DeviceControlActivity;
import com.zalbenix.activity.DeviceManagerActivity;
import com.zalbenix.activity.FriendsListActivity;
import com.zalbenix.activity.IntegrationActivity;
import com.zalbenix.activity.MesContentActivity;
import com.zalbenix.activity.NewPersonInfoActivity;
import com.zalbenix.activity.SelectDeviceActivity;
import com.zalbenix.activity.ShareMyDevicesActivity;
import com.zalbenix.activity.SignInActivity;
import com.zalbenix.base.BaseFragment;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.jkyssocial.event.ChangeUserInfoEvent;
import com.zalbenix.jkyssocial.manager.MyInfo;
import com.zalbenix.receiver.MineRedIconEvent;
import com.zalbenix.receiver.MyEventMsg;
import com.zalbenix.receiver.MyReadEvent;
import com.zalbenix.receiver.MyReceviceEvent;
import com.zalbenix.util.Const;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.MyInfoPOJO;
import com.zalbenix.util.MyInfoUtil;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private ImageView shareUnreadDot;

	private ImageView settingInfoIcon;
	private RelativeLayout moneyLayout;
	private RelativeLayout remindLayout;
	private RelativeLayout taskLayout;
	private RelativeLayout recordLayout;
	private RelativeLayout orderLayout;
	private RelativeLayout friendsLayout;
	private RelativeLayout blacklistLayout;
	private LinearLayout avatarLayout;
	private RoundedImageView avatarView;
	private TextView nameView;
	private ImageView serviceView;
	private TextView progressText;
	private ProgressBar progressBar;
	private RelativeLayout scanLayout;
	private RelativeLayout giftLayout;
	public ImageView msgUnreadDot;
	public ImageView messageIcon;

	private MyInfo myInfo;
	private String cachedUid;
	private MineCallback callback;
	private long noticeTimestamp = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(getActivity());
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine_new, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		cachedUid = null;
		bindViews(view);
		bindClickListeners();

		refreshUserInfo();
	}

	private void bindClickListeners() {
		blacklistLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		friendsLayout.setOnClickListener(this);
		nameView.setOnClickListener(this);
		settingInfoIcon.setOnClickListener(this);
		msgUnreadDot.setOnClickListener(this);
		messageIcon.setOnClickListener(this);
		serviceView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		taskLayout.setOnClickListener(this);
		remindLayout.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
	}

	private void bindViews(View view) {
		avatarView = (RoundedImageView)view.findViewById(R.id.img_icon);
		avatarLayout = (LinearLayout)view.findViewById(R.id.rel);
		recordLayout = (RelativeLayout)view.findViewById(R.id.rel_setting_record);
		remindLayout = (RelativeLayout)view.findViewById(R.id.rel_setting_remind);
		taskLayout = (RelativeLayout)view.findViewById(R.id.rel_setting_task);
		moneyLayout = (RelativeLayout)view.findViewById(R.id.rel_setting_money);
		orderLayout = (RelativeLayout)view.findViewById(R.id.rel_setting_order);
		giftLayout = (RelativeLayout)view.findViewById(R.id.rel_setting_gift);
		blacklistLayout = (RelativeLayout)view.findViewById(R.id.rel_balcklist);
		friendsLayout = (RelativeLayout)view.findViewById(R.id.rel_friends);
		serviceView = (ImageView)view.findViewById(R.id.tv_service);
		messageIcon = (ImageView)view.findViewById(R.id.tv_message);
		nameView = (TextView)view.findViewById(R.id.tv_name);
		scanLayout = (RelativeLayout)view.findViewById(R.id.rel_zxing_control);
		progressText = (TextView)view.findViewById(R.id.tv_progress);
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
		msgUnreadDot = (ImageView)view.findViewById(R.id.msgs_unread);
		shareUnreadDot = (ImageView)view.findViewById(R.id.share_msg_unread);
		settingInfoIcon = (ImageView)view.findViewById(R.id.img_setting_info);
	}

	public void updateMsgUnread(int state) {
		if (state == 1) {
			msgUnreadDot.setVisibility(View.VISIBLE);
			EventBus.getDefault().post(new MineRedIconEvent(1));
		} else {
			msgUnreadDot.setVisibility(View.GONE);
			EventBus.getDefault().post(new MyReceviceEvent(0));
			EventBus.getDefault().post(new MineRedIconEvent(2));
		}
	}

	public  void onEventMainThread(MyReadEvent myReadEvent){
		if(myReadEvent.getMsg() ==1){
			msgUnreadDot.setVisibility(View.VISIBLE);
			EventBus.getDefault().post(new MineRedIconEvent(1));
		}else{
			msgUnreadDot.setVisibility(View.GONE);
			EventBus.getDefault().post(new MineRedIconEvent(2));
		}
	}

	public void onEventMainThread(MyEventMsg myEventMsg){
		if(myEventMsg.getMsg()==1){
			shareUnreadDot.setVisibility(View.VISIBLE);
			EventBus.getDefault().post(new MineRedIconEvent(3));
		}else{
			shareUnreadDot.setVisibility(View.GONE);
			EventBus.getDefault().post(new MineRedIconEvent(4));
		}
	}

	private Intent createIntentFor(Class<?> cls) {
		Intent intent = null;
		uid = App.getInstence().getUid();
		if (TextUtils.isEmpty(uid) || uid.equals("-1000")) {
			App.getInstence().showLoginDialog(getActivity());
		} else {
			intent = new Intent(getActivity(), cls);
			intent.putExtra("uid", uid);
		}
		return intent;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof MineCallback) {
			callback = (MineCallback) context;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void refreshUserInfo() {
		MyInfoPOJO myInfoPOJO;
		MyInfoUtil infoUtil = new MyInfoUtil(context);
		myInfoPOJO = infoUtil.getMyInfo();
		if (myInfoPOJO != null) {
			myInfo = myInfoPOJO.getMyinfo();
			if (myInfo == null) {
				myInfo = new MyInfo();
			}
		} else {
			myInfo = new MyInfo();
		}

		mValueDBService = App.getInstence().getKeyValueDBService();
		uid = App.getInstence().getUid();
		token = mValueDBService.getValue("token");
		if (!TextUtils.isEmpty(uid) && !"-1000".equals(uid)) {
			String avatarPath = "";
			if (!TextUtils.isEmpty(myInfo.getAvatar())
					&& myInfo.getAvatar().startsWith("/avatar")) {
				avatarPath = "http://static.images.example/" + myInfo.getAvatar();
			} else if (!TextUtils.isEmpty(myInfo.getAvatar())
					&& myInfo.getAvatar().contains("http")) {
				avatarPath = myInfo.getAvatar();
			} else {
				avatarPath = "http://static.images.example/" + myInfo.getAvatar();
			}
			ImageManager.loadImageByDefaultImage(avatarPath, context,
					avatarView, R.drawable.social_avatar);

			int count = infoUtil.getInfoCount();
			int maxCount = infoUtil.getInfoMaxCount();
			progressBar.setMax(maxCount);
			progressBar.setProgress(count);
			progressText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			progressText.setText("资料完善度：" + count * 100 / maxCount + "%");

			ChatSession.avatarUrl = avatarPath;

			String mobile = myInfo.getMobile();
			String qq = myInfo.getQq();
			String weixin = myInfo.getWeixin();

			if (!TextUtils.isEmpty(qq)) {
				ChatSession.qq = qq;
			}
			if (!TextUtils.isEmpty(weixin)) {
				ChatSession.weixin = weixin;
			}
			if (!TextUtils.isEmpty(mobile)) {
				ChatSession.mobile = mobile;
			}
			if (!TextUtils.isEmpty(myInfo.getNickname())) {
				nameView.setText(myInfo.getNickname());
				ChatSession.nickname = myInfo.getNickname();
			} else {
				nameView.setText(myInfo.getName());
				ChatSession.nickname = myInfo.getName();
			}
		} else {
			nameView.setText("登录/注册");
			progressText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			progressText.setText("资料完善度：0%");
			setAnonymous();
			ImageManager.loadImageByDefaultUserImage(null, context, avatarView);
			progressBar.setMax(100);
			progressBar.setProgress(0);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		uid = App.getInstence().getUid();
		// only the about entry is reachable without login
		if (TextUtils.isEmpty(uid) || uid.equals("-1000")) {
			if (v.getId() != R.id.rel_setting_remind) {
				App.getInstence().showLoginDialog(getActivity());
				return;
			}
		}
		switch (v.getId()) {
			case R.id.rel_setting_task: //任务
				intent = createIntentFor(SignInActivity.class);
				break;
			case R.id.tv_name:
			case R.id.img_icon:
			case R.id.rll_mine_avatar:
			case R.id.img_setting_info: {
				Intent infoIntent = new Intent(getActivity(), NewPersonInfoActivity.class);
				uid = App.getInstence().getUid();
				if (TextUtils.isEmpty(uid) || uid.equals("-1000")) {
					App.getInstence().showLoginDialog(getActivity());
					return;
				}else{
					infoIntent.putExtra("uid", uid);
					infoIntent.putExtra("myInfo", myInfo);
					startActivityForResult(infoIntent, 100);
				}
				break;
			}
			case R.id.rel_setting_money:
				intent=createIntentFor(SelectDeviceActivity.class);
				break;
			case R.id.rel_setting_order:
				intent=createIntentFor(DeviceControlActivity.class);
				break;
			case R.id.rel_zxing_control:
				intent=createIntentFor(CaptureActivity.class);
				break;
			case R.id.rel_friends:
				intent=createIntentFor(FriendsListActivity.class);
				break;
			case R.id.rel_balcklist:
				intent=createIntentFor(BlackListActivity.class);
				break;
			case R.id.tv_service:
				intent = new Intent(getActivity(), ShareMyDevicesActivity.class);
				break;
		case R.id.tv_message:
			Const.setUnReadMsg(getActivity(), "read");

			CacheManager.getInstance(context).put("notice_pressed", ""+noticeTimestamp);
			CacheManager.getInstance(context).put("is_notice_read", "1");

			intent = createIntentFor(MesContentActivity.class);
			updateMsgUnread(2);
			break;
		case R.id.rel: { // 跳转个人资料
			Intent infoIntent = new Intent(getActivity(), NewPersonInfoActivity.class);
			uid = App.getInstence().getUid();
			if (TextUtils.isEmpty(uid) || uid.equals("-1000")) {
				App.getInstence().showLoginDialog(getActivity());
				return;
			}else{
				infoIntent.putExtra("uid", uid);
				infoIntent.putExtra("myInfo", myInfo);
				startActivityForResult(infoIntent, 100);
			}
			break;
		}
		case R.id.rel_setting_gift:
			intent = createIntentFor(DeviceManagerActivity.class);
			break;
		case R.id.rel_setting_record:
			intent = createIntentFor(IntegrationActivity.class);
			break;
		case R.id.rel_setting_remind:
			intent = new Intent(getActivity(), AboutActivity.class);
			break;
		default:
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 101){
			refreshUserInfo();
		}
	}

	public void onEventMainThread(ChangeUserInfoEvent event){
		refreshUserInfo();
	}

	public interface MineCallback {

	}
}
