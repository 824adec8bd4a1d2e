/*
 * Provides a base activity for the screens that extend it. onCreate sets a shared title-bar
 * layout, reads the stored token and uid, registers a local broadcast receiver and samples the
 * network state; subclasses then place their own layout into it through setMainContentView. A
 * static list records every live instance in creation order: onCreate appends to it, onDestroy
 * removes from it, and LogoutfinishAll and backTo finish entries taken from it. The static evevt
 * points at the newest instance. Helpers cover the loading dialog, toasts, title-bar widgets,
 * keyboard hiding, server-result handling and login navigation, several of them posting their work
 * to the UI thread.
 */
package com.zalbenix.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.activity.LoginActivity;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.receiver.NetBroadcastReceiver;
import com.zalbenix.util.Const;
import com.zalbenix.util.MIUIUtil;
import com.zalbenix.util.NetUtil;
import com.zalbenix.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * BaseActivity
 *
 * Activity基类：标题栏、加载对话框、Toast、网络状态等通用功能。
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener,NetBroadcastReceiver.NetEvevt {
	/**
	 * Checked together with MIUIUtil.isMIUIV6 in onCreate; when false the notification bar
	 * background is not applied, though onResume still calls setMIUITopViewVisible.
	 */
	protected boolean isMIUI=true;
	public Activity context;
	private View mLayoutTitleBar;
	public TextView mTvTitle;
	protected ImageView mIvRight;
	private ImageView mIvRight2;
	public TextView mTvRight;
	private Toast mToast;
	public ValueCache mValueDBService;
	public View mViewBack;
	public ImageView mViewBackView;
	public String uid;
	public String token;
	public ImageView mClose;
	public Map<String, String> params;
	protected CustomProgressDialog pdialog;
	/**
	 * Overwritten by each onCreate, so it refers to the latest created BaseActivity; when that one
	 * is destroyed it falls back to the newest live one, or null.
	 */
	public static  NetBroadcastReceiver.NetEvevt evevt;
	/**
	 * Returns false after requesting four permissions when either the Wi-Fi state or the network
	 * state permission is missing, and true when both are granted. The request uses code 0x01, so
	 * its outcome arrives in the framework's permission-result callback, not in this return value.
	 * An exception while checking is printed and then treated as granted.
	 */
	@TargetApi(23)
	public boolean onRequestPermissionsResult( Context context) {	 
		try {
			if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
					context, Manifest.permission.ACCESS_WIFI_STATE)||
					PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
							context, Manifest.permission.ACCESS_NETWORK_STATE)) {
				String[] permissions = new String[] {
						Manifest.permission.ACCESS_WIFI_STATE,
						Manifest.permission.ACCESS_NETWORK_STATE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
						};
				requestPermissions(permissions, 0x01);
				return false;
			}else{
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Finishes each tracked activity that is not already finishing, with no exit animation;
	 * entries leave sActivities later, in their own onDestroy.
	 */
	public static void LogoutfinishAll(){
		for(Activity i:sActivities){
			if(i instanceof Activity) {
				if (!i.isFinishing()) {
					i.finish();
					i.overridePendingTransition(0, 0);
				}
			}
		}
	} 
	/**
	 * Finishes every activity above the last instance of cls in the list, leaving that instance on
	 * top; if cls is absent nothing happens. Example: [Main, A, B, A, C] with cls A gives i = 3,
	 * so only C is finished.
	 */
	public  static void backTo(Class<?> cls){
		int i=-1;
		for(Activity a:sActivities){
			i =a.getClass().equals(cls)? sActivities.indexOf(a):i;
		}
		if(i>=0){
			List<Activity> temp = new ArrayList<Activity>();
			for(int x=i+1;x<sActivities.size();x++){
				temp.add(sActivities.get(x));
			}
			for(Activity t:temp){
				if(t instanceof Activity) {
					if (!t.isFinishing()) {
						t.finish();
						t.overridePendingTransition(0, 0);
					}
				}
			}
		}
	}
	/**
	 * Live BaseActivity instances in creation order: appended in onCreate, removed in onDestroy.
	 */
	private static List<Activity> sActivities = new LinkedList<Activity>();
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before the progress dialog below, which is built from it.
		setContext(this);
		evevt=this;
		sActivities.add(this);// 添加activity到集合中
		pdialog = new CustomProgressDialog(context,R.style.ImageloadingDialogStyle);
		mValueDBService = App.getInstence().getKeyValueDBService();
		// The stored credentials go into this activity and into the static ChatSession fields;
		// ChatSession is set only here, not on resume.
		token = mValueDBService.getText("token");
		uid = mValueDBService.getText("uid");
		ChatSession.uid=uid;
		ChatSession.token = ChatSession.safeToken = token;
		// The base layout must be in place before the title-bar lookups below; subclass content is
		// added into it later by setMainContentView.
		setContentView(R.layout.activity_base);
		mLayoutTitleBar = findViewById(R.id.baseactivity_bar);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvRight = (TextView) findViewById(R.id.tv_right);
		mIvRight = (ImageView)findViewById(R.id.iv_right);
		mIvRight2 = (ImageView)findViewById(R.id.iv_right2);
		mViewBack = findViewById(R.id.img_back);
		mViewBackView = (ImageView)findViewById(R.id.img_back_view);
		mClose = (ImageView)findViewById(R.id.img_close);
		mViewBack.setOnClickListener(this);
		if(isMIUI && MIUIUtil.isMIUIV6()){
			MIUIUtil.setNotificationBarBG(this);
		}
		// Registered with LocalBroadcastManager, so it receives this action only when it is sent
		// through the app's local broadcasts.
		LocalBroadcastManager.getInstance(context).registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// 防止系统字体大小影响程序界面表现
		Resources res = super.getResources();
		Configuration conf = new Configuration();
		// setToDefaults resets every field of the configuration, not only the font scale, before
		// it replaces the resources' configuration.
		conf.setToDefaults();
		res.updateConfiguration(conf, res.getDisplayMetrics());
		  
		// Both calls refresh netMobile and their results are discarded, so afterwards netMobile
		// holds the state seen at creation.
		inspectNet(); 
		inspectWifi();
    }
	/**
	 * Last state code from NetUtil.getNetWorkState. isWifiConnect and isNetConnect read it without
	 * refreshing it, so call inspectNet or inspectWifi first to get a current answer.
	 */
	private int netMobile;
	 
	/**
	 * 判断网络情况
	 * 
	 * @return false 表示没有网络 true 表示有网络
	 */
	public boolean inspectNet() { 
		netMobile = NetUtil.getNetWorkState(BaseActivity.this); 
		return  isNetConnect();
	}
	public boolean inspectWifi() {
		netMobile =NetUtil.getNetWorkState(BaseActivity.this);
		return isWifiConnect();
	}
	// 判断WiFi情况
	public boolean isWifiConnect() {
		// Only state 1 gives true; 0, -1 and any other code give false.
		if (netMobile ==1) { 		
		return true;		
		} else if (netMobile == 0) { 		
			return false;		
		} else if (netMobile == -1) { 		
			return false;		
		}
		return false;	
	}
	public boolean isNetConnect() {		
		// WIFI
	
			if (netMobile ==1) { 	
		    
			return true;	
			// 手机网络		
			} else if (netMobile ==0) { 		
				  
				return true;		
				// 无网络		
				} else if (netMobile ==-1) { 		
					return false;		
					} 		
		 
		return false;	
		}

	/**
	 * Empty hook called at the end of setMainContentView, after the views are bound, so an
	 * overriding screen can set up its data there.
	 */
	public void initDataorView() {
		
	}
	/**
	 * 未登录~~
	 *
	 * @return true 未登录 false 已登录
	 */
	public boolean checkUidForVisitor() {
		// When App reports a visitor, the login dialog is shown and true is returned so the caller
		// can stop.
		if (App.getInstence().checkVistor()) {
			App.getInstence().showLoginDialog(context);
			return true;
		}
		return false;
	}

	/**
	 * 游客登录
	 */
	public void guestLogin() {
		logout();
	}


	public void setMainContentView(int layoutResID) {
		 	// Needs the activity_base layout set in onCreate, because ll_base lives in it.
		 	LinearLayout ll=(LinearLayout) findViewById(R.id.ll_base);
		 	
		 	// Inflated without a parent, so the root's own layout params are dropped and
		 	// match_parent params are supplied when it is added.
		 	View vv= getLayoutInflater().inflate(layoutResID, null);
		 	ll.addView(vv,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		 	// Binding after the content is attached lets ButterKnife find the subclass's views in
		 	// this activity.
		 	ButterKnife.bind(this);
				vv.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						hideKeyBoard();							 
						vv.setFocusable(true);
						vv.setFocusableInTouchMode(true);
						return false;
					}
				});
			initDataorView(); 
    }

	/**
	 * Posted to the UI thread so it can be called from any thread; an exception from show is
	 * printed, not thrown.
	 */
	public void showLoadDialog(){
		try{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				try{
					pdialog.show();
				}catch (Exception e){
					e.printStackTrace();
				}
				}
			});
		}catch (Exception e){
 e.printStackTrace();
		}
	}

	public void hideLoadDialog(){
		try{
		// isShowing is checked on the UI thread, after any show posted earlier has run.
		if(pdialog!=null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
			if(pdialog.isShowing()){
				pdialog.dismiss();
			}
				}catch (Exception e){
					e.printStackTrace();
					}
		}
			});
		}		
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public View getBackView(){
		return mViewBack;
	}
		public ImageView getImgBackView(){
		return mViewBackView;
	}

	
	/**
	 * 获取标题栏
	 * @return
	 */
	public View getTitleBarView(){
		return mLayoutTitleBar;
	}
	
	/**
	 * 是否显示返回
	 */
	public void setBackVisiable(boolean isVisiable){
		// This only ever hides the view, as INVISIBLE so it keeps its layout space; passing true
		// leaves the current visibility unchanged.
		if(!isVisiable){
			mViewBack.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		mTvTitle.setText(title);
	}	
	/**
	 * 设置标题
	 * @param resId
	 */
	@Override
	public void setTitle(int resId){
		mTvTitle.setText(resId);
	}
	
	/**
	 * 获取标题
	 * @return
	 */
	public TextView getTitleView(){
		return mTvTitle;
	}
	/**
	 * 右侧文字
	 * @param content
	 * @return
	 */
	public TextView getRightView(String content){
		// Each right-side getter sets the content, makes the view visible and returns it so the
		// caller can attach a listener.
		mTvRight.setText(content);
		mTvRight.setVisibility(View.VISIBLE);
		return mTvRight;
	}
	
	public ImageView getRightImageView(int res){
		mIvRight.setImageResource(res);
		mIvRight.setVisibility(View.VISIBLE);
		return mIvRight;
	}
	public ImageView getRight2ImageView(int res){
		mIvRight2.setImageResource(res);
		mIvRight2.setVisibility(View.VISIBLE);
		return mIvRight2;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Applied on every resume, unlike the notification bar background, which onCreate sets
		// once and only when isMIUI is true.
		if(MIUIUtil.isMIUIV6()){
			MIUIUtil.setMIUITopViewVisible(this);
		}

		// The credentials are reread so that a login or logout made in another screen shows here
		// when the user returns.
		mValueDBService = App.getInstence().getKeyValueDBService();
		token = mValueDBService.getText("token");
		uid = mValueDBService.getText("uid");
	}


	
	@Override
	public void onClick(View v) {
		// Only the back view is handled; clicks from other views given this listener, such as the
		// photo dialog's options, do nothing here.
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;

		default:
			break;
		}

	}
	
	/**
	 * toast提示
	 * @param content
	 */
	public void Toast(final String content) {
		// Posted to the UI thread; the previous toast is cancelled first, so only the latest
		// message stays on screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
				}
				mToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
				mToast.show();
			}
		});

	}
	
	/**
	 * The int goes to makeText as the duration; unlike the other overload, this runs on the
	 * calling thread.
	 */
	public void Toast(String content,int position) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, content, position);
		mToast.show();
	}
	
	@Override
	protected void onDestroy() {
		sActivities.remove(this);
		if(evevt==this){
			// The cast holds because onCreate is the only place that adds to the list, and it
			// always adds this BaseActivity.
			evevt=sActivities.isEmpty()?null:(BaseActivity)sActivities.get(sActivities.size()-1);
		}
		try{
			// Any exception from unregistering is swallowed so that destruction goes on.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(mHomeKeyEventReceiver);
		}catch (Exception e){}
		super.onDestroy();
	}

	public Activity getContext() {
		return context;
	}


	public void setContext(Activity context) {
		this.context = context;
	}



	/**
	 * dp转px
	 *
	 * @param dp
	 * @return
	 */
	public int dp2px(final int dp) {
		// applyDimension returns a float that is truncated: 10 dp at density 2.75 gives 27.5,
		// which becomes 27.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
				.getDisplayMetrics());
	}

	public DisplayMetrics getDM() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 唤起拍照
	 */
	private AlertDialog dialog;
	private Window window;

	public void TakePhoto() {
		// The dialog is built on the first call and reused on later calls.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
		}
		dialog.show();
		window = dialog.getWindow();
		// Content is set after show, because showing installs the dialog's default layout, which
		// would replace content set earlier; the three options report to this activity's onClick.
		window.setContentView(R.layout.dialog_take_photo);
		window.findViewById(R.id.tv_photo).setOnClickListener(this);
		window.findViewById(R.id.tv_album).setOnClickListener(this);
		window.findViewById(R.id.tv_cancle).setOnClickListener(this);
	}

	/**
	 * 退出并跳转登录页
	 */
	public void goToLogin() {
		// The stored login is cleared before LoginActivity starts; this activity itself is not
		// finished.
		logout();
		Intent mIntent = new Intent(this, LoginActivity.class);
		mIntent.putExtra("forceLogin", true);
		startActivity(mIntent);
	}

	public void hideKeyBoard() {
		/** 隐藏键盘 **/
		View localView = context.getWindow().peekDecorView();
		// peekDecorView returns null when the window has no decor yet, and then nothing is done.
		if (null != localView) {
			InputMethodManager localInputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}

	}

	/**
	 * 清空登录信息(退出)
	 */
	public void logout() {
		App.getInstence().stop();

	}

	public void toMain() {
		Intent mIntent = new Intent(this, MainActivity.class);
		startActivity(mIntent);
	}
 
	public void onResponse(Object result, String tag, boolean isStart) {
		// A null result is treated as a network failure: the dialog is hidden and
		// Const.NET_CHECK_SHOW is shown as a toast.
		if (result == null) {
			hideLoadDialog();
			Toast(Const.NET_CHECK_SHOW);
		}
		else if (result instanceof BaseResult) {
			BaseResult mResult = (BaseResult) result;
			 if(mResult!=null){
			// A failed result shows the server message, which also hides the dialog, and a result
			// flagged as logout also stops the App session; a successful result or any other type
			// gets no handling here.
			if(!mResult.isResultSuccess()) {
				showResponseErrorToast(mResult);
				if(mResult.isLogout()) {
					App.getInstence().stop();
				}	 
			}
		}
		}
	}
	public void showResponseErrorToast(BaseResult result) {
		String mes;
		if(result==null){
			mes=getString(R.string.network_error);
		}else {
			 mes = result.getMessage();
		}

		hideLoadDialog();
		

		
		// TextUtils.isEmpty treats both a null and an empty message as missing, so either one
		// falls back to network_error.
		Toast(TextUtils.isEmpty(mes) ? getString(R.string.network_error) : mes);

	}
	/**
	 * 接收关闭系统对话框的广播（home键、锁屏）
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// TextUtils.equals accepts a null reason extra without throwing.
				String reason = intent.getStringExtra("reason");
				if (TextUtils.equals(reason, "homekey")) {
				} else if (TextUtils.equals(reason, "lock")) {
				}
			}
		}
	};
	@Override
	public void onNetChange(int netMobile) {
		
	}
}
