/*
 * Supplies a base fragment with helpers for the loading dialog, toasts, the keyboard and login.
 * onAttach keeps the host activity in context and builds the TaskToast used by showTaskTip.
 * onViewCreated then reads the token and uid from App, putting -1000 in uid when it is empty, and
 * builds the progress dialog; the dialog helpers therefore do nothing before that point. onResume
 * rereads the credentials without the -1000 fallback.
 */
package com.zalbenix.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.activity.LoginActivity;
import com.zalbenix.util.Const;
import com.zalbenix.util.MIUIUtil;
import com.zalbenix.widget.CustomProgressDialog;

public class BaseFragment extends Fragment implements View.OnClickListener {
	public Activity context;
	public ValueCache mValueDBService;
	public String token, uid;
	private CustomProgressDialog mdialog;
	private TaskToast taskDialogView;

	/**
	 * A single Gson instance shared by every BaseFragment and its subclasses.
	 */
	public static final Gson GSON = new Gson();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		try {
			// An exception here is swallowed, and taskDialogView stays null.
			taskDialogView = new TaskToast(context);
		} catch (Exception e) {
			 
		}
	}
 
	public void showTaskTip(final String content) {
		taskDialogView.show(content);
	}

	public void showTaskTip(final String content, long showTime) {
		taskDialogView.show(content);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(MIUIUtil.isMIUIV6()){
			MIUIUtil.setMIUITopViewVisible(getActivity(),view);
		}
		mValueDBService = App.getInstence().getKeyValueDBService();
		token = App.getInstence().getToken();
		uid = App.getInstence().getUid();
		if (TextUtils.isEmpty(uid)) {
			uid = "-1000";
		}
		mdialog = new CustomProgressDialog(context,R.style.ImageloadingDialogStyle);
	}

	/**
	 * 设置匿名用户UID
	 */
	public void setAnonymous() {
		// When a uid is already stored, only this field is updated. Otherwise uid -1000 and token
		// anonymous are written to the cache, newToken is written as well, and the uid is passed
		// to Const.setUid.
		uid = mValueDBService.getValue("uid");
		if (TextUtils.isEmpty(uid)) {
			uid = "-1000";
			token = "anonymous";
			Const.setUid(context, uid);
			mValueDBService.put("uid", uid);
			mValueDBService.put("token", token);
			mValueDBService.put("newToken", "anonymous");
		}
	}

	/**
	 * 显示请求失败的提示信息
	 *
	 * @param result
	 */
	public void showResponseErrorToast(final BaseResult result) {
		String mes;
		if(result==null){
			mes=null;
		}else {
			mes = result.getMessage();
		}
		// Only a null message falls back to network_error; an empty message is shown as it is, and
		// the loading dialog is not hidden here.
		Toast(mes == null ? getString(R.string.network_error) : mes);
	}



	public void Toast(final String content) {
		// Unlike BaseActivity, this toast is not posted to the UI thread, and earlier toasts are
		// not cancelled.
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	/**
	 * 跳转登录页
	 */
	public void goToLogin() {
		// Unlike BaseActivity.goToLogin, this does not clear the stored credentials first.
		Intent mIntent = new Intent(getActivity(), LoginActivity.class);
		mIntent.putExtra("forceLogin", true);
		getActivity().startActivity(mIntent);

	}


	public void hideKeyBoard() {
		/** 隐藏键盘 **/
		View localView =  context.getWindow().peekDecorView();
		if (null != localView) {
			InputMethodManager localInputMethodManager = (InputMethodManager)  context
					.getSystemService(context.INPUT_METHOD_SERVICE);
			localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}

	}

	@Override
	public void
	onResume() {
		super.onResume();
		mValueDBService = App.getInstence().getKeyValueDBService();
		// Unlike onViewCreated, an empty uid is not replaced with -1000 here.
		uid = App.getInstence().getUid();
		token = App.getInstence().getToken();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

	}

	public void showLoadDialog(){
		// Checked once on the caller's thread to avoid a needless post, and again on the UI thread
		// because the dialog may have been shown in between.
		if( mdialog!=null&& !mdialog.isShowing()){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
					if( mdialog!=null&& !mdialog.isShowing()) {
						mdialog.show();
					}
				}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void hideLoadDialog(){
		// Uses the same two-step check as showLoadDialog, with the dismiss done on the UI thread.
		if(mdialog!=null&&mdialog.isShowing()){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
					if( mdialog!=null&& mdialog.isShowing()) {
						mdialog.dismiss();
					}
				}catch (Exception e){
						e.printStackTrace();
					}
				}
			});

		}
	}
	/**
	 * 清空登录信息(退出)
	 */
	public void logout() {
		App.getInstence().stop();
	}
}
