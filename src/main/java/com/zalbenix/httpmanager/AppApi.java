/*
 * Builds the form parameters for each server call and sends them as POST requests to Base_Url plus
 * a method name through VolleyHttpManager, whose callback gets the parsed result type chosen here.
 * Every method except updateHtmlVersion goes through postRequest. postRequest adds the stored
 * token and uid, the CHR constant and an os of "0", replacing any os or uid put here.
 * updateHtmlVersion calls enqueueRequest directly, so its os of "2" and its htmlversion are sent
 * without those additions. The what argument is passed through unchanged so a caller can tell
 * replies apart.
 */
package com.zalbenix.httpmanager;

import android.content.Context;

import com.zalbenix.base.BaseResult;
import com.zalbenix.httpmanager.responsedata.GetVCodePOJO;
import com.zalbenix.httpmanager.responsedata.HtmlBodyListPOJO;
import com.zalbenix.httpmanager.responsedata.IsRegisteredResult;
import com.zalbenix.httpmanager.responsedata.LoginPasswordPOJO;
import com.zalbenix.httpmanager.responsedata.LoginResult;
import com.zalbenix.httpmanager.responsedata.VerifyCodePOJO;
import com.zalbenix.util.Const;
import com.zalbenix.util.MyInfoPOJO;
import com.zalbenix.util.Utils;
import com.zalbenix.util.tools.H5VersionUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppApi {

	/**接口基础地址**/
	final static String Base_Url="https://www.server.example:32086/app-api/api/app/";
	/**
	 * 获取验证码
	 * @param callback
	 * @param what
	 * @param context
	 * @param mobile
	 */
	public static void sendSmsCode(VolleyHttpManager.ResultCallback<VerifyCodePOJO> callback, int what, final Context context, String mobile) {
		Map<String,String> params = new HashMap<String, String>();
		// The phone number is sent under the key data, not mobile.
		params.put("data", mobile);
		params.put("os", Const.OS + "");
		VolleyHttpManager.getInstance().postRequest(VerifyCodePOJO.class, "aliSMSSend", Base_Url, callback, what, context, params);
	}

	/* 
	 * 
	 * description：检查验证码是否正确
	*/
	public static void checkMessageCode(VolleyHttpManager.ResultCallback<VerifyCodePOJO> callback,int what,final Context context,String mobile,String verifyCode ){
		Map<String,String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);
		params.put("os", Const.OS + "");
		VolleyHttpManager.getInstance().postRequest(VerifyCodePOJO.class, "messegeCheck", Base_Url, callback, what, context, params);
	}

	/**
	 * 获取app免验证登录信息
	 * @param callback
	 * @param what
	 * @param context
	 * @param mobile
	 * @param verifyCode
	 */
	public static void loginWithVerifyCode(VolleyHttpManager.ResultCallback<VerifyCodePOJO> callback,int what,final Context context,String mobile,String verifyCode){
		Map<String,String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);
		params.put("os", Const.OS + "");
		// Posts to the same login method as login and loginWithPassword, but sends only mobile,
		// verify code and os, and parses the reply as VerifyCodePOJO.
		VolleyHttpManager.getInstance().postRequest(VerifyCodePOJO.class, "login", Base_Url, callback, what, context, params);
	}

	/**刷新加载html**/
	public static void updateHtmlVersion(VolleyHttpManager.ResultCallback<HtmlBodyListPOJO> callback, int what, final Context context) {

		Map<String,String> params = new HashMap<String, String>();
		// This path skips postRequest, so this os value stays and no token or uid is added.
		params.put("os", "2");
		params.put("htmlversion", H5VersionUtils.getH5Version());

		VolleyHttpManager.getInstance().enqueueRequest(HtmlBodyListPOJO.class,null,"updHtmlVersion2",Base_Url,callback, what, context, params);
	}
	/**登录请求加参**/
	public static void login(VolleyHttpManager.ResultCallback<LoginResult> callback,int what,final Context context,String mobile,String verifyCode,String intentDevicecd,String intentVer) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);
		// deviceUUID, uuid and sn all carry the same device identifier.
		params.put("deviceUUID", Const.DEVICE_UUID);
		params.put("deviceName", Const.DEVICE_NAME);
		params.put("os", Const.OS + "");
		params.put("connectionState", Utils.getInternetState());
		params.put("osVer", Const.OS_VER);
		params.put("appVer", Const.APP_VER);
		params.put("uuid", Const.DEVICE_UUID);
		params.put("sn", Const.DEVICE_UUID);
		params.put("platform", "android");
		params.put("countAction","register");
		// The arguments named intentDevicecd and intentVer are sent as inviteCode and password.
		params.put("inviteCode", intentDevicecd);//邀请码
		params.put("password", intentVer);//登录密码
		params.put("source", "000");//登陆来源
		// Login time in milliseconds since the epoch, taken when the request is built.
		params.put("logtime",""+new Date().getTime());
		VolleyHttpManager.getInstance().postRequest(LoginResult.class, "login", Base_Url, callback, what, context, params);
	}

	/**
	 * 获取我的信息
	 * @param callback
	 * @param what
	 * @param context
	 */
	public static void getMyInfo(VolleyHttpManager.ResultCallback<MyInfoPOJO> callback,int what,final Context context) {
		// A null map is allowed here, because postRequest replaces it with a new map before adding
		// the session fields.
		Map<String,String> params = null;
		VolleyHttpManager.getInstance().postRequest(MyInfoPOJO.class, "clt-myinfo", Base_Url, callback, what, context, params);
	}

	/**
	 * 删除日记
	 * @param callback
	 * @param what
	 * @param context
	 * @param id
	 */
	public static void deleteDiary(VolleyHttpManager.ResultCallback<BaseResult> callback, int what, final Context context, String id) {

		Map<String,String> params = new HashMap<String, String>();
		// The diary id goes under the key serverid.
		params.put("serverid", id);
		VolleyHttpManager.getInstance().postRequest(BaseResult.class, "delDiary", Base_Url, callback, what, context, params);
	}

	/**
	 * 修改用户手机号码、
	 */
	public static void modifyMobile(VolleyHttpManager.ResultCallback<VerifyCodePOJO> callback, int what, String mobile, final Context context, String verifyCode) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifyCode",verifyCode);
		// postRequest overwrites this entry with the uid from the key-value store, or -1000, so
		// that is the value sent.
		params.put("uid", Const.getUid(context));//要传 uid
		params.put("os", Const.OS + "");
		VolleyHttpManager.getInstance().postRequest(VerifyCodePOJO.class, "modify-mobile", Base_Url, callback, what, context, params);
	}

	/**
	 * 检查手机号是否注册
	 * @param callback
	 * @param what
	 * @param context
	 * @param mobile
	 */
	public static void checkRegistered(VolleyHttpManager.ResultCallback<IsRegisteredResult> callback,int what,final Context context,String mobile) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		VolleyHttpManager.getInstance().postRequest(IsRegisteredResult.class, "isRegistered", Base_Url, callback, what, context, params);

	}



	/**
	 * 获取验证码
	 * @param callback
	 * @param what
	 * @param context
	 */
	public static void getVerifyCode(VolleyHttpManager.ResultCallback<GetVCodePOJO> callback, int what, final Context context) {

		Map<String,String> params = new HashMap<String, String>();
		// Only os is set here; the session fields come from postRequest.
		params.put("os", Const.OS + "");
		VolleyHttpManager.getInstance().postRequest(GetVCodePOJO.class, "getVCode", Base_Url, callback, what, context, params);
	}



	/**
	 *密码登录
	 */
	public static void loginWithPassword(VolleyHttpManager.ResultCallback<LoginPasswordPOJO> callback, int what, final Context context, String mobile, String password) {
		// Sends the same device and login fields as login, except verifyCode, osVer, appVer and
		// inviteCode.
		Map<String,String> params = new HashMap<>();
		params.put("mobile",mobile);//手机号
		params.put("deviceUUID",Const.DEVICE_UUID);
		params.put("deviceName",Const.DEVICE_NAME);
		params.put("os",Const.OS+"");
		params.put("connectionState",Utils.getInternetState());
		params.put("uuid",Const.DEVICE_UUID);
		params.put("sn",Const.DEVICE_UUID);
		params.put("platform","android");
		params.put("countAction","register");
		params.put("password",password);//登录密码
		params.put("source","000");//登陆来源
		params.put("logtime",""+new Date().getTime());
		// Posts to the same login method as login, with the reply parsed as LoginPasswordPOJO.
		VolleyHttpManager.getInstance().postRequest(LoginPasswordPOJO.class, "login", Base_Url, callback, what, context, params);

	}

}
