/*
 * Personal-profile editor that loads the cached MyInfo and shows its avatar, name, nickname, sex,
 * mobile, QQ and WeChat. It opens child screens to edit most of these fields. Child screens report
 * back through onActivityResult, which only updates the TextViews; MyInfo is filled from those
 * TextViews when 保存 is tapped. Saving is a chain of callbacks: an optional avatar upload (token
 * request, then upload), then clt-edit-myinfo, then a clt-myinfo reload that caches the server
 * copy and finishes the screen. The flags submitPending and uploading are shared by onClick, the
 * upload callback, the handler and the error callbacks, and they block a second save while one is
 * running.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.chat.chatuidemo.NicknameHolder;
import com.zalbenix.httpmanager.responsedata.QiNiuTokenResponse;
import com.zalbenix.jkyssocial.event.ChangeUserInfoEvent;
import com.zalbenix.jkyssocial.manager.MyInfo;
import com.zalbenix.util.BitmapUtil;
import com.zalbenix.util.Const;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.LogUtil;
import com.zalbenix.util.MyInfoPOJO;
import com.zalbenix.util.MyInfoUtil;
import com.zalbenix.widget.cropview.CropActivity;
import com.zalbenix.widget.wheel.SingleSelectView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class NewPersonInfoActivity extends TaskImageActivity implements
		SingleSelectView.OnSelectedListener {
	/**
	 * Set in initViews when the stored mobile starts with 3 or 4, and passed to the mobile screen
	 * as isBandWinxin.
	 */
	private boolean isBindWeixin = false;
	/**
	 * True when the stored avatar already contains an http address; reset to false after a
	 * successful reload.
	 */
	private boolean avatarIsHttp=false;//判断是否是http协议
	private RoundedImageView avatarView;//头像
	private TextView nicknameText, sexText, nameText,weixinText,qqText,phoneText,timeText;
	private ImageView sexIcon, timeIcon;
	private RelativeLayout picLayout, nickNameLayout, birthdayLayout, weixinLayout,qqLayout,nameLayout, phoneLayout,phonePasswordLayout,sexLayout;
	private SingleSelectView sexSelector;
	private MyInfoUtil myInfoUtil;
	private MyInfo myInfo;
	private MyInfoPOJO myInfoPojo;
	/**
	 * Set by each 保存 tap; the upload callback and the handler submit only while it is set, and
	 * clear it after calling applyEdits.
	 */
	private boolean submitPending=false;
	/**
	 * Guards 保存 against re-entry: set when a save starts, cleared on upload failure, in
	 * onResultError, or in onRequestDone when no response arrived; a successful save leaves it set
	 * because the screen finishes.
	 */
	private boolean uploading=false;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * The index matches the stored sex code: 0 is 未知, 1 is 男, 2 is 女, as used by initViews and
	 * updateSexFromText.
	 */
	private String[] sexOptions = {"未知", "男", "女"};
    /** 用户手机标记 */
    public static boolean mobileChanged=false;
    /** 手机号切换的病存储号码*/
    public static String pendingMobile="";
    /** 昵称存储结果*/
    private static String nickNameResult="";
    /**
     * Static, so the last returned nickname, name, QQ and WeChat values outlive this activity
     * instance; each matching result overwrites them.
     */
    private static String nameResult="";
    private static String qqResult="";
    private static String weixinResult="";
    /** 手机号 */
    private String mobile;
	/**
	 * A message delivered while submitPending is set runs applyEdits and is consumed; otherwise
	 * returning false lets the Handler's own handleMessage see it.
	 */
	private Handler handler=new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			if (submitPending){
				applyEdits();
				//提交信息
				submitPending=false;
				return true;
			}else return false;
		}
	});//统一处理修改逻辑
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_new_person_info);
		setTitle("个人信息");
		// The title bar's right button is the save action; its click reaches onClick as
		// R.id.tv_right.
		getRightView("保存").setOnClickListener(this);
		initViews();
		//统计页面
		LogUtil.addLog(activity,"page-my-info");
	}

	public void initViews() {

		avatarView = (RoundedImageView) findViewById(R.id.img_icon);
		nameText = (TextView) findViewById(R.id.edt_name);
		timeIcon = (ImageView) findViewById(R.id.img_setting_time);
		sexIcon = (ImageView) findViewById(R.id.img_setting_sex);
		timeText = (TextView) findViewById(R.id.tv_time);
        phoneText = (TextView) findViewById(R.id.tv_phone);
		sexText = (TextView) findViewById(R.id.tv_sex);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		// The sex wheel shows sexOptions and reports each pick to OnSelected.
		sexSelector = new SingleSelectView(activity);
		sexSelector.setAdapter(sexOptions);
		sexSelector.setOnSelectedListener(this);
		// Grows the avatar's hit area by 50 px above and below, 500 px to the left and 200 px to
		// the right.
		expandTouchArea(avatarView, 50, 50, 500, 200);

		picLayout = (RelativeLayout) findViewById(R.id.person_pic);
		nickNameLayout = (RelativeLayout) findViewById(R.id.person_nickName);
		//手机号绑定
		phoneLayout = (RelativeLayout) findViewById(R.id.person_phone);
		phonePasswordLayout = (RelativeLayout) findViewById(R.id.person_phone_password);
        sexLayout = (RelativeLayout) findViewById(R.id.person_sex);
		nameLayout = (RelativeLayout) findViewById(R.id.person_name);
		birthdayLayout = (RelativeLayout) findViewById(R.id.person_brithday);
        qqLayout = (RelativeLayout) findViewById(R.id.person_QQnumber);
        weixinLayout = (RelativeLayout) findViewById(R.id.person_weixin);
        qqText = (TextView) findViewById(R.id.tv_qq);
        weixinText = (TextView) findViewById(R.id.tv_weixin);
        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
		picLayout.setOnClickListener(this);
		phonePasswordLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		myInfoUtil = new MyInfoUtil(activity);//myinfo


		// Falls back to an empty MyInfoPOJO and MyInfo when nothing is cached, so the reads below
		// never see a null myInfo.
		myInfoPojo = myInfoUtil.getMyInfo();
		if(myInfoPojo!=null){
			myInfo =  myInfoPojo.getMyinfo();

			if(myInfo==null)
				myInfo = new MyInfo();
		}else{
			myInfoPojo = new MyInfoPOJO();
			myInfo = new MyInfo();
		}

		//读取头像
		String imageUrl="";
		//若有微信绑定"wx_openid"
		if (!TextUtils.isEmpty(keyValueStore.getValue("wx_openid"))) {
			imageUrl = myInfo.getAvatar();
			if (TextUtils.isEmpty(imageUrl))
				imageUrl = keyValueStore.getValue("wx_headimgurl");
		}//显示用户手机头像


		// Avatar source, in order: a key starting with /avatar gets the static host prefix; a
		// value containing http is used as is; an empty avatar uses imageUrl when present;
		// anything else also gets the prefix. social_avatar is passed as the default image.
		if (!TextUtils.isEmpty(myInfo.getAvatar()) && myInfo.getAvatar().startsWith("/avatar")){//发现是七牛的证据请求加前缀
			avatarUrl = "http://static.example/" + myInfo.getAvatar();
		}else if (!TextUtils.isEmpty(myInfo.getAvatar())&&myInfo.getAvatar().contains("http")){//控头像存在
			avatarUrl=myInfo.getAvatar();
			avatarIsHttp=true;
		}
		else if (TextUtils.isEmpty(myInfo.getAvatar()) && !TextUtils.isEmpty(imageUrl))
			avatarUrl = imageUrl;
		else
			//默认头像
			avatarUrl = "http://static.example/" + myInfo.getAvatar();
		ImageManager.loadImageByDefaultImage(avatarUrl, activity, avatarView, R.drawable.social_avatar);
		//姓名绑定
		String name = myInfo.getName();
		nameText.setText(name);
		//昵称绑定
		String nickName = myInfo.getNickname();
		nicknameText.setText(nickName);
		//qq绑定
		String QQNum = myInfo.getQq();
		//weixin绑定
		String weixinNum=myInfo.getWeixin();
		if (!TextUtils.isEmpty(QQNum)) {
			qqText.setText(QQNum);
		}
		if (!TextUtils.isEmpty(weixinNum)) {
			weixinText.setText(weixinNum);
		}

		//性别绑定
		int sex = myInfo.getSex();
		if (sex == 0) {
			sexText.setText("未知");
			sexSelector.setCurrentItem(0);
		} else if (sex == 1) {
			sexText.setText("男");
			sexSelector.setCurrentItem(1);
		} else {
			sexText.setText("女");
			sexSelector.setCurrentItem(2);
		}
		//判断手机号是否存在
        mobile = myInfo.getMobile();
		//判断微信是否存在
		if (mobile!=null&&(mobile.startsWith("4")||mobile.startsWith("3")))
			isBindWeixin=true;
		// A null mobile, or one starting with 3 or 4, is blanked here, so it is never shown as a
		// number.
		if (mobile==null||mobile.startsWith("4")||mobile.startsWith("3")) {
			mobile = "";
		}

		// Only a non-empty mobile whose first digit is 0 or 1 is shown and unlocks the password
		// row. For example, a number starting with 1 is shown; otherwise the placeholder 手机号绑定
		// appears.
		if (!TextUtils.isEmpty(mobile) &&  Integer.parseInt(mobile.trim().substring(0, 1)) <= 1) {
            phoneText.setText(mobile);
			phonePasswordLayout.setVisibility(View.VISIBLE);
        }else {
			phoneText.setText("手机号绑定");
		}
		nameText.setText(myInfo.getName());
        nicknameText.setText(myInfo.getNickname());
	}

	/**
     * 扩大View的触摸区域
     *
     * @param view
     * @param top
     * @param bottom
     * @param left
     * @param right
     */
    public void expandTouchArea(final View view, final int top,
                                final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                // This runs from a post on the parent after layout, so getHitRect returns laid-out
                // bounds in the parent's coordinates, which TouchDelegate expects.
                Rect bound = new Rect();
                //使用ture或false作参数调用此函数（粗去设为可用（true）或不可用（false）），
                view.setEnabled(true);
                //取得你需要扩大的View的Rect
                view.getHitRect(bound);
                //距离左右边上下边缘没有空间
                bound.top -= top;
                bound.bottom += bottom;
                bound.left -= left;
                bound.right += right;
                //根据重新计算的（扩展后的ViewRect），创建新的离手势
                TouchDelegate touchDelegate = new TouchDelegate(bound, view);
                // Setting the delegate replaces any delegate the parent already had, so only one
                // child per parent can be expanded this way.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

	/**
	 * Reloads the cache only when myInfoPojo is null, which can happen when onActivityResult
	 * re-reads an empty cache. It is called before applyEdits so that myInfo is set there.
	 */
	private void ensureMyInfo() {
		if(myInfoPojo==null){
			myInfoPojo = myInfoUtil.getMyInfo();
			if(myInfoPojo!=null){
				myInfo =  myInfoPojo.getMyinfo();
				if(myInfo==null)
					myInfo = new MyInfo();
			}else{
				myInfoPojo = new MyInfoPOJO();
				myInfo = new MyInfo();
			}
		}
	}

	/**
	 * Turns the display text back into a code: 男 gives 1, 女 gives 2, and anything else, including
	 * 未知, gives 0.
	 */
	private void updateSexFromText() {
		int sex = 0;
		if (sexText.getText().toString().equals("男"))
			sex = 1;
		else if (sexText.getText().toString().equals("女"))
			sex = 2;
		myInfo.setSex(sex);
	}

	/**
	 * The placeholder 手机号绑定 starts with 手, so when no number is shown the stored mobile is kept
	 * instead of saving the placeholder text.
	 */
	private void updateMobileFromText() {
		String mobile = phoneText.getText().toString();
		if (mobile == null || mobile.isEmpty() || mobile.trim().substring(0, 1).equals("手")) {
			mobile = myInfo.getMobile();
		}

		myInfo.setMobile(mobile);
	}

	/**
	 * Copies the edited TextViews into myInfo, then posts it. Empty QQ or WeChat text leaves the
	 * stored value untouched instead of clearing it.
	 */
	private void applyEdits() {
		myInfo.setName(nameText.getText().toString().trim());
		updateSexFromText();
		myInfo.setNickname(nicknameText.getText().toString().trim());
		updateMobileFromText();

		String qqNum = qqText.getText().toString().trim();
		if (!TextUtils.isEmpty(qqNum)) {
			myInfo.setQq(qqNum);
		}
		String weixinNum = weixinText.getText().toString().trim();
		if (!TextUtils.isEmpty(weixinNum)) {
			myInfo.setWeixin(weixinNum);
		}
		submitUserInfo();
	}

	/**
	 * mobile and bday are always sent, even when null; name, QQ, WeChat, avatar and nickname are
	 * sent only when non-empty.
	 */
	private void submitUserInfo() {
		requestParams = new HashMap<>();
		requestParams.put("mobile", myInfo.getMobile());

		if (!TextUtils.isEmpty(myInfo.getName())) {
			requestParams.put("name", myInfo.getName());
		}

		if (!TextUtils.isEmpty(myInfo.getQq())) {
			requestParams.put("qq", myInfo.getQq());
		}

		if (!TextUtils.isEmpty(myInfo.getWeixin())) {
			requestParams.put("weixin", myInfo.getWeixin());
		}




		// The literal string null is skipped, as well as an empty avatar.
		if (!TextUtils.isEmpty(myInfo.getAvatar())&&!"null".equals(myInfo.getAvatar())) {
			requestParams.put("avatar", myInfo.getAvatar());
		}

		if (!TextUtils.isEmpty(myInfo.getNickname())) {
			requestParams.put("nickname", myInfo.getNickname());
		}

		// The int is turned into text first, so this check never fails and sex is always sent;
		// unknown is sent as 0.
		if (!TextUtils.isEmpty("" + myInfo.getSex())) {
			requestParams.put("sex", "" + myInfo.getSex());
		}
		requestParams.put("bday", "" + myInfo.getBday());

		// The response comes back through onResult to onEditSaved.
		postApi("clt-edit-myinfo", true, true, BaseResult.class);
	}

	@Override
	public void onResult(String api, BaseResult result) {
		super.onResult(api, result);
		if (api.equals("clt-edit-myinfo"))
			onEditSaved(result);
		else if (api.equals("clt-myinfo"))
			onMyInfoLoaded((MyInfoPOJO) result);
		else if (api.equals("getQiNiuToken")) {
			uploadAvatar((QiNiuTokenResponse) result);
		}
	}

	/**
	 * Only a successful save re-fetches the profile; a refused or unanswered request clears
	 * uploading in onResultError or onRequestDone, so 保存 can be tapped again.
	 */
	private void onEditSaved(BaseResult result){
		if(result.isResultSuccess()) {
			// load my info
			requestParams = new HashMap<>();
			postApi("clt-myinfo", true, true, MyInfoPOJO.class);
		}
	}

	@Override
	protected void onResultError(String action, BaseResult entity) {
		// Clearing uploading before the base handler runs lets 保存 be tapped again after a refused
		// save or token request.
		uploading=false;
		super.onResultError(action, entity);
	}

	@Override
	public void onRequestDone(String action) {
		// responded comes from the base class; uploading is dropped only when the request ended
		// without one.
		if (!responded)
			uploading=false;
	}

	/**
	 * Caches the server copy and passes the saved nickname to NicknameHolder. Then it returns 101 with the launching intent and
	 * posts ChangeUserInfoEvent.
	 */
	private void onMyInfoLoaded(MyInfoPOJO result){
		if(result.isResultSuccess()){
			// The server response, not the local myInfo, is written to the cache.
			MyInfoUtil myUtil = new MyInfoUtil(activity);
			myUtil.saveMyInfo(result);
			avatarIsHttp=false;
			// NicknameHolder gets the locally edited nickname, which the server has just accepted.
			NicknameHolder.nickname=myInfo.getNickname();
			//设置回传值
			setResult(101, getIntent());
			finish();
			Toast("保存成功");
			EventBus.getDefault().post(new ChangeUserInfoEvent());
		}
	}

	/**
	 * Holds the display URL chosen in initViews, then the uploaded key once an upload completes.
	 */
	private String avatarUrl="";//当前头像的地址
	/** Key prefix of uploaded avatars; the screens read keys starting with /avatar as uploaded ones. */
	private String keyPrefix = "/avatar/";
	/**
	 * Compresses the image and uploads it under keyPrefix plus the current time in milliseconds;
	 * for example, a time of 1000 gives the key /avatar/1000. On success the key becomes the
	 * avatar, and the edits are submitted if a save is pending.
	 */
	private void uploadAvatar(BaseResult result) {
		QiNiuTokenResponse response = (QiNiuTokenResponse) result;
		if (response != null) {
			UploadManager manager = new UploadManager();
			File file = compressImage();//压缩
			String key = keyPrefix + new Date().getTime();
			manager.put(file, key, response.getUploadToken(),
					new UpCompletionHandler() {

						@Override
						public void complete(String k, ResponseInfo info,
											 JSONObject response) {
							// A failed upload only clears uploading, and the form is not
							// submitted. The next 保存 tap therefore starts the upload again.
							if (!info.isOK()) {
								uploading=false;
								return;
							}
							if (k == key) {
								avatarUrl = k;
								if (submitPending){
									//提交修改
									ensureMyInfo();
									// The avatar stores the bare key, which initViews later
									// recognises by its /avatar prefix.
									myInfo.setAvatar(avatarUrl);
									applyEdits();
									submitPending=false;
								}
							}
						}

					}, null);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.person_sex:
				sexSelector.show(sexText);
				break;
			case R.id.tv_right:
				// submitPending is set even during an upload so the upload callback still posts.
				// uploading is cleared only when a save or upload fails; until then later taps only show the wait toast.
				submitPending=true;
				if (!uploading){
					uploading=true;
					//上传头像或提交修改
					String url=null;
					//是否执行了图片修改
					url=BitmapUtil.saveBitmapAsJpeg(getBitmap(), activity);
					if (url!=null){
						//压缩图片上传
						ArrayList<String> options=new ArrayList<String>();
						options.add(url);
						getApi("getQiNiuToken", true, false, QiNiuTokenResponse.class);
					}else {
						ensureMyInfo();
						//提交信息
						applyEdits();
					}
				}else Toast("正在帮您修改信息，请稍后");
				break;
			case R.id.person_pic:
				showPhotoDialog("");
				break;
			case R.id.person_nickName://修改昵称
				// Request 1 returns the new nickname in the extra nickName.
				Intent nicknameIntent = new Intent(this, NickNameActivity.class);
				nicknameIntent.putExtra("nickname", nicknameText.getText().toString());
				startActivityForResult(nicknameIntent, 1);
				break;
			case R.id.person_phone://手机号码绑定 和换手机号
				Intent phoneIntent = new Intent(this, NewChangeMobileActivity.class);
				phoneIntent.putExtra("number", phoneText.getText().toString());
				//微信绑定
                phoneIntent.putExtra("isBandWinxin", isBindWeixin);
				//从哪个页面过来的
				phoneIntent.putExtra("which","NewPersonInfoActivity");
				// The mobile screen may answer with result code Const.MODIFYMOBILE and a phone
				// extra, which is handled at the top of onActivityResult.
				startActivityForResult(phoneIntent,Const.MODIFYMOBILE);
				break;
			case R.id.person_phone_password://修改密码;需要跳转
				String mobile = phoneText.getText().toString();

				// The password screen opens only when the shown text contains a 1, which excludes
				// the placeholder.
				if (TextUtils.isEmpty(mobile)||!mobile.contains("1")){
					break;
				}
				Intent passwordIntent = new Intent(this, NewSettingPasswordActivity.class);
				passwordIntent.putExtra("number", mobile);
				startActivity(passwordIntent);
				break;
			case R.id.person_QQnumber://qq绑定
				Intent QQNumberIntent = new Intent(this, ChangeNumberActivity.class);
				if (!TextUtils.isEmpty(qqText.getText().toString())){
					QQNumberIntent.putExtra("qqNumber", qqText.getText().toString());
				}
				// QQ and WeChat share ChangeNumberActivity; only the QQ intent carries isQq, and
				// request codes 3 and 4 tell the results apart.
				QQNumberIntent.putExtra("isQq",true);
				startActivityForResult(QQNumberIntent,3);
				break;
			case R.id.person_weixin://微信绑定
				Intent weixinNumberIntent = new Intent(this, ChangeNumberActivity.class);
				String weixinNum = weixinText.getText().toString();
				if (!TextUtils.isEmpty(weixinNum))
					weixinNumberIntent.putExtra("weixinNumber", weixinNum);

				startActivityForResult(weixinNumberIntent,4);
				break;
			case R.id.person_name://修改姓名
				// Name editing reuses NickNameActivity with the marker extra name, and its result
				// returns under code 2 with the extra Name.
				Intent nameIntent = new Intent(this, NickNameActivity.class);
				nameIntent.putExtra("name", "name");
				if (!TextUtils.isEmpty(nameText.getText().toString())){
					nameIntent.putExtra("tvname", nameText.getText().toString());
				}
				startActivityForResult(nameIntent,2);
				break;

			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//手机号码修改


         if (resultCode==Const.MODIFYMOBILE && data!=null){
			 // This branch checks the result code, not the request code, and runs before the
			 // RESULT_OK checks. It writes the phone into myInfo and the cache right away.
			 String phone=data.getStringExtra("phone");
			 phoneText.setText(phone);
			 //存入手机号码
             myInfo.setMobile(phone);
			 // The cache is re-read; if nothing is cached, myInfoPojo becomes null and nothing is
			 // saved until ensureMyInfo reloads it.
			 myInfoPojo=new MyInfoUtil(activity).getMyInfo();
			 if (myInfoPojo!=null){
				 myInfoPojo.setMyinfo(myInfo);
				 myInfoUtil.saveMyInfo(myInfoPojo);//存储用户信息
			 }
		 }

		if (resultCode == RESULT_OK) {
			// Requests 258 and 257 both hand a file path to CropActivity, and the crop result
			// comes back as request 259.
			if (requestCode == 258) {
				try {
					String picPath = imagePath;
					Intent it = new Intent(this, CropActivity.class);
					it.putExtra("bitmap", picPath);
					startActivityForResult(it, 259);
				} catch (Exception e) {

				}
			} else if (requestCode == 257) {// 相册选择
				Uri uri = data.getData();
				String path = BitmapUtil.uri2StringPath(activity, uri);
				Intent it = new Intent(this, CropActivity.class);
				it.putExtra("bitmap", path);
				startActivityForResult(it, 259);
			} else if (requestCode == 259) {
				// The cropped image is only displayed here; nothing is uploaded until 保存.
				imagePath = data.getStringExtra("path");
				byte[] bytes = BitmapUtil.decodeBitmap(imagePath);
				if (bytes != null) {
					bitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					avatarView.setImageBitmap(bitmap);
				}
			}
			if (requestCode == Const.MODIFYMOBILE) {
				if (mobileChanged) {
					phoneText.setText(pendingMobile);
					mobileChanged = false;
				}
			}else if (requestCode==1){
				// A missing extra keeps the current nickname text; with no data at all, the
				// previous static value is reused.
				if (data!=null)
                nickNameResult=data.getStringExtra("nickName");
				if (nickNameResult==null)
					nickNameResult=nicknameText.getText().toString();
				nicknameText.setText(nickNameResult);

			}else if (requestCode==2){
				//姓名
				if (data!=null)
				nameResult=data.getStringExtra("Name");
				if (nameResult==null)
					nameResult=nicknameText.getText().toString();

				nameText.setText((nameResult==null)?"":nameResult);

			}else if (requestCode==3){
				//qq号
				if (data!=null){
					qqResult=data.getStringExtra("qqNumber");
					// An empty QQ or WeChat result leaves the shown number as it was.
					if (!TextUtils.isEmpty(qqResult))
						qqText.setText(qqResult);
				}

			}else if (requestCode==4){
				//微信号
				if (data!=null){
					weixinResult=data.getStringExtra("weixinNumber");
					if (!TextUtils.isEmpty(weixinResult))
						weixinText.setText(weixinResult);
				}
			}
		}

	}

	/**
	 * Only the label changes here; updateSexFromText turns it into a code at save time.
	 */
	@Override
	public void OnSelected(SingleSelectView arg0, String arg1) {
		if (arg1 != null)
			sexText.setText(arg1);
	}
}
