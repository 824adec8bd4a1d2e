/*
 * Sends the app's server calls, each a static method that names its endpoint, its reply class and
 * its fields and hands them to post. post adds the cached uid and token, builds a Volley request
 * with no retry and queues it on the app's request queue; the reply is parsed with Gson2 and
 * passed to the caller's ResultCallback with the caller's request code and a status. Callers get
 * nothing back directly; each reply class must extend NetWorkResult so its returnCode can be read.
 */
package com.zalbenix.jkyssocial.common.callback;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.example.yangxiaolong.commonlib.util.json.Gson2;
import com.zalbenix.App;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.chat.chatuidemo.parse.FriendsInfoPojo;
import com.zalbenix.chat.chatuidemo.parse.GetAppUserDevicePojo;
import com.zalbenix.chat.chatuidemo.parse.GetBindingTokenPojo;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.ClockListVosPOJO;
import com.zalbenix.httpmanager.responsedata.DeviceInfoBodyList;
import com.zalbenix.httpmanager.responsedata.NearByResult;
import com.zalbenix.httpmanager.responsedata.TalkPOJO;
import com.zalbenix.httpmanager.responsedata.TimeSetPOJO;
import com.zalbenix.jkyssocial.data.AddDynamicResult;
import com.zalbenix.jkyssocial.data.DynamicListResult;
import com.zalbenix.jkyssocial.data.GetDynamicResult;
import com.zalbenix.jkyssocial.data.GetUserInfoResult;
import com.zalbenix.jkyssocial.data.ListBuddyResult;
import com.zalbenix.jkyssocial.data.ListCommentResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the timer, binding, community, nearby and friends calls.
 * Each call is a form POST to BASE_URL + its name with uid and safeToken (plus the fields below,
 * absent ones left out; lists as JSON); the reply is JSON, returnCode "0000" is success.
 * <pre>
 * fetchClocks           deviceToken, flag (1 weekly, 2 countdown, 3 calendar), seq, dptId -> ClockListVosPOJO
 * saveClockList         clockList (JSON array of ClockListVos), deviceToken              -> TimeSetPOJO
 * deleteTiming          deviceToken, id                                                  -> NetWorkResult
 * setTimingStatus       deviceToken, flag, status ("1"/"0"), coid, ccid, seq, dptId      -> TimeSetPOJO
 * saveTiming            deviceToken, flag, status, id, seq, dptId                        -> TimeSetPOJO
 * requestBindingToken   -                                                                -> GetBindingTokenPojo
 * requestAppUserDevice  bindingToken                                                     -> GetAppUserDevicePojo
 * listDynamic           lastCreatedTime, size                                            -> DynamicListResult
 * listRenqiDynamic      baseLine, size                                                   -> DynamicListResult
 * listBuddyDynamic      buddyId, lastCreatedTime, size                                   -> DynamicListResult
 * listRecentDynamics    lastCreatedTime, size                                            -> DynamicListResult
 * getCircleDynamicList  circleId, lastCreatedTime, size                                  -> DynamicListResult
 * getUserDynamics       buddyId, lastCreatedTime, size                                   -> DynamicListResult
 * setDynamicTop         dynamicId                                                        -> GetDynamicResult
 * like                  dynamicId, likeFlag                                              -> NetWorkResult
 * deleteDynamic         dynamicId                                                        -> NetWorkResult
 * report                reportType, targetId, reason                                     -> NetWorkResult
 * listComments          dynamicId                                                        -> ListCommentResult
 * addComment            dynamicId, content                                               -> NetWorkResult
 * addDynamic            content, images (JSON array), circleId, title, shareUrl          -> AddDynamicResult
 * getUserInfo           type (1, 2 mine; 3 another's), buddyId                          -> GetUserInfoResult
 * changeAttention       buddyId, flag (1 follow, 0 unfollow)                             -> NetWorkResult
 * updateAvatar          url                                                              -> NetWorkResult
 * updateBackgroundImage url                                                              -> NetWorkResult
 * updateSignature       signature                                                        -> NetWorkResult
 * listExpertDoctors     baseLine, size                                                   -> ListBuddyResult
 * listExpPatients       baseLine, size                                                   -> ListBuddyResult
 * listAttention         buddyId, baseLine, size                                          -> ListBuddyResult
 * listBeAttention       buddyId, baseLine, size                                          -> ListBuddyResult
 * getNearbyPersons      latitude, longitude, pageNo                                      -> NearByResult
 * getUserDevices        userId                                                           -> DeviceInfoBodyList
 * getFriendsInfo        fid                                                              -> FriendsInfoPojo
 * fetchTalks            latitude, longitude, ids                                         -> TalkPOJO
 * </pre>
 */
public class ApiClient {

	/**
	 * Each call's name is appended directly, so this must end with a slash.
	 */
	static final String BASE_URL = "https://api.example:32086/social-api/api/app/";

	/**
	 * seq and dptId are boxed so a null leaves them out, while flag is always sent.
	 */
	public static void fetchClocks(ApiCallbacks.ResultCallback<ClockListVosPOJO> callback, int what, Context context, String deviceToken, int flag, Integer seq, Integer dptId) {
		post("fetchClocks", ClockListVosPOJO.class, callback, what, "deviceToken", deviceToken, "flag", flag, "seq", seq, "dptId", dptId);
	}

	public static void saveClockList(ApiCallbacks.ResultCallback<TimeSetPOJO> callback, int what, Context context, List<ClockListVos> clockList, String deviceToken) {
		// The list is sent as one JSON string field; a null list omits the field.
		post("saveClockList", TimeSetPOJO.class, callback, what, "clockList", json(clockList), "deviceToken", deviceToken);
	}

	public static void deleteTiming(ApiCallbacks.ResultCallback<NetWorkResult> callback, int what, Context context, String deviceToken, String id) {
		// id names the timing to remove; the plain NetWorkResult reply carries only its return
		// code to check.
		post("deleteTiming", NetWorkResult.class, callback, what, "deviceToken", deviceToken, "id", id);
	}

	public static void setTimingStatus(ApiCallbacks.ResultCallback<TimeSetPOJO> callback, int what, Context context, String deviceToken, int flag, String status, String coid, String ccid, Integer seq, Integer dptId) {
		// status is sent as the given string, and a null coid or ccid drops that field.
		post("setTimingStatus", TimeSetPOJO.class, callback, what, "deviceToken", deviceToken, "flag", flag, "status", status, "coid", coid, "ccid", ccid, "seq", seq, "dptId", dptId);
	}

	public static void saveTiming(ApiCallbacks.ResultCallback<TimeSetPOJO> callback, int what, Context context, String deviceToken, int flag, String status, String id, Integer seq, Integer dptId) {
		// Differs from setTimingStatus in sending one id instead of coid and ccid.
		post("saveTiming", TimeSetPOJO.class, callback, what, "deviceToken", deviceToken, "flag", flag, "status", status, "id", id, "seq", seq, "dptId", dptId);
	}

	public static void requestBindingToken(ApiCallbacks.ResultCallback<GetBindingTokenPojo> callback, int what, Context context) {
		// Sends only uid and safeToken.
		post("requestBindingToken", GetBindingTokenPojo.class, callback, what);
	}

	public static void requestAppUserDevice(ApiCallbacks.ResultCallback<GetAppUserDevicePojo> callback, int what, Context context, String bindingToken) {
		// A null bindingToken is left out, so the request then carries only uid and safeToken.
		post("requestAppUserDevice", GetAppUserDevicePojo.class, callback, what, "bindingToken", bindingToken);
	}

	public static void listDynamic(ApiCallbacks.ResultCallback<DynamicListResult> callback, int what, Context context, Long lastCreatedTime, int size) {
		// A null lastCreatedTime is left out and size is always sent; NewDynamicListAdapter keeps
		// this cursor as the created time of its last row.
		post("listDynamic", DynamicListResult.class, callback, what, "lastCreatedTime", lastCreatedTime, "size", size);
	}

	public static void listRenqiDynamic(ApiCallbacks.ResultCallback<DynamicListResult> callback, int what, Context context, String baseLine, int size) {
		// Pages by the server's baseLine string instead of a time, which NewDynamicListAdapter
		// stores from each reply.
		post("listRenqiDynamic", DynamicListResult.class, callback, what, "baseLine", baseLine, "size", size);
	}

	public static void listBuddyDynamic(ApiCallbacks.ResultCallback<DynamicListResult> callback, int what, Context context, String buddyId, Long lastCreatedTime, int size) {
		// buddyId and the cursor are both optional fields: either one null is dropped without
		// error.
		post("listBuddyDynamic", DynamicListResult.class, callback, what, "buddyId", buddyId, "lastCreatedTime", lastCreatedTime, "size", size);
	}

	public static void listRecentDynamics(ApiCallbacks.ResultCallback<DynamicListResult> callback, int what, Context context, Long lastCreatedTime, int size) {
		// Same fields as listDynamic under a different endpoint name.
		post("listRecentDynamics", DynamicListResult.class, callback, what, "lastCreatedTime", lastCreatedTime, "size", size);
	}

	public static void getCircleDynamicList(ApiCallbacks.ResultCallback<DynamicListResult> callback, int what, Context context, String circleId, Long lastCreatedTime, int size) {
		// circleId selects the circle's feed; the time cursor works as in listDynamic.
		post("getCircleDynamicList", DynamicListResult.class, callback, what, "circleId", circleId, "lastCreatedTime", lastCreatedTime, "size", size);
	}

	public static void getUserDynamics(ApiCallbacks.ResultCallback<DynamicListResult> callback, int what, Context context, String buddyId, Long lastCreatedTime, int size) {
		post("getUserDynamics", DynamicListResult.class, callback, what, "buddyId", buddyId, "lastCreatedTime", lastCreatedTime, "size", size);
	}

	public static void setDynamicTop(ApiCallbacks.ResultCallback<GetDynamicResult> callback, int what, Context context, String dynamicId) {
		// Replies with a GetDynamicResult rather than the plain result.
		post("setDynamicTop", GetDynamicResult.class, callback, what, "dynamicId", dynamicId);
	}

	public static void like(ApiCallbacks.ResultCallback<NetWorkResult> callback, int what, Context context, String dynamicId, int likeFlag) {
		// NewDynamicListAdapter calls this with no callback and the flag already toggled, so the
		// reply is dropped.
		post("like", NetWorkResult.class, callback, what, "dynamicId", dynamicId, "likeFlag", likeFlag);
	}

	public static void deleteDynamic(ApiCallbacks.ResultCallback<NetWorkResult> callback, int what, Context context, String dynamicId) {
		// Replies with a plain NetWorkResult, so only the status tells success.
		post("deleteDynamic", NetWorkResult.class, callback, what, "dynamicId", dynamicId);
	}

	public static void report(ApiCallbacks.ResultCallback<NetWorkResult> callback, int what, Context context, int reportType, String targetId, String reason) {
		// reportType is an int and always sent; targetId and reason drop out when null.
		post("report", NetWorkResult.class, callback, what, "reportType", reportType, "targetId", targetId, "reason", reason);
	}

	public static void listComments(ApiCallbacks.ResultCallback<ListCommentResult> callback, int what, Context context, String dynamicId) {
		post("listComments", ListCommentResult.class, callback, what, "dynamicId", dynamicId);
	}

	public static void addComment(ApiCallbacks.ResultCallback<NetWorkResult> callback, int what, Context context, String dynamicId, String content) {
		// content goes as given; a null content drops the field.
		post("addComment", NetWorkResult.class, callback, what, "dynamicId", dynamicId, "content", content);
	}

	public static void addDynamic(ApiCallbacks.ResultCallback<AddDynamicResult> callback, int what, Context context, String content, List<String> images, String circleId, String title) {
		// Shorter form that sends no shareUrl field.
		addDynamic(callback, what, context, content, images, circleId, title, null);
	}

	public static void addDynamic(ApiCallbacks.ResultCallback<AddDynamicResult> callback, int what, Context context, String content, List<String> images, String circleId, String title, String shareUrl) {
		// images go as a JSON array string; a null list sends no images field.
		post("addDynamic", AddDynamicResult.class, callback, what, "content", content, "images", json(images), "circleId", circleId, "title", title, "shareUrl", shareUrl);
	}

	public static void getUserInfo(int type, ApiCallbacks.ResultCallback<GetUserInfoResult> callback, int what, Context context, String buddyId) {
		// type comes before the callback here, unlike the other calls; a null buddyId drops the
		// field.
		post("getUserInfo", GetUserInfoResult.class, callback, what, "type", type, "buddyId", buddyId);
	}

	public static void changeAttention(ApiCallbacks.ResultCallback<NetWorkResult> callback, int what, Context context, String buddyId, int flag) {
		// flag is sent as its decimal string, for example 1 as "1".
		post("changeAttention", NetWorkResult.class, callback, what, "buddyId", buddyId, "flag", flag);
	}

	public static void updateAvatar(ApiCallbacks.ResultCallback<NetWorkResult> callback, int what, Context context, String url) {
		// The same single url field serves updateAvatar and updateBackgroundImage under different
		// endpoint names.
		post("updateAvatar", NetWorkResult.class, callback, what, "url", url);
	}

	public static void updateBackgroundImage(ApiCallbacks.ResultCallback<NetWorkResult> callback, int what, Context context, String url) {
		post("updateBackgroundImage", NetWorkResult.class, callback, what, "url", url);
	}

	public static void updateSignature(ApiCallbacks.ResultCallback<NetWorkResult> callback, int what, Context context, String signature) {
		post("updateSignature", NetWorkResult.class, callback, what, "signature", signature);
	}

	public static void listExpertDoctors(ApiCallbacks.ResultCallback<ListBuddyResult> callback, int what, Context context, String baseLine, int size) {
		// Pages by baseLine like the other member lists; BuddyPageAdapter keeps it from each
		// ListBuddyResult and passes null for the first page.
		post("listExpertDoctors", ListBuddyResult.class, callback, what, "baseLine", baseLine, "size", size);
	}

	public static void listExpPatients(ApiCallbacks.ResultCallback<ListBuddyResult> callback, int what, Context context, String baseLine, int size) {
		post("listExpPatients", ListBuddyResult.class, callback, what, "baseLine", baseLine, "size", size);
	}

	public static void listAttention(ApiCallbacks.ResultCallback<ListBuddyResult> callback, int what, Context context, String buddyId, String baseLine, int size) {
		post("listAttention", ListBuddyResult.class, callback, what, "buddyId", buddyId, "baseLine", baseLine, "size", size);
	}

	public static void listBeAttention(ApiCallbacks.ResultCallback<ListBuddyResult> callback, int what, Context context, String buddyId, String baseLine, int size) {
		post("listBeAttention", ListBuddyResult.class, callback, what, "buddyId", buddyId, "baseLine", baseLine, "size", size);
	}

	public static void getNearbyPersons(ApiCallbacks.ResultCallback<NearByResult> callback, int what, Context context, double latitude, double longitude, int pageNo) {
		// Coordinates are sent through String.valueOf, so 31.2 becomes "31.2" and values below
		// 0.001 use exponent notation, such as 0.0001 as "1.0E-4".
		post("getNearbyPersons", NearByResult.class, callback, what, "latitude", latitude, "longitude", longitude, "pageNo", pageNo);
	}

	public static void getUserDevices(ApiCallbacks.ResultCallback<DeviceInfoBodyList> callback, int what, Context context, int userId) {
		// userId is an int here, unlike the string ids of the community calls.
		post("getUserDevices", DeviceInfoBodyList.class, callback, what, "userId", userId);
	}

	public static void getFriendsInfo(ApiCallbacks.ResultCallback<FriendsInfoPojo> callback, int what, Context context, String fid, String uid) {
		// A non-null uid here is put after the cached one, so it replaces the uid post added
		// first.
		post("getFriendsInfo", FriendsInfoPojo.class, callback, what, "fid", fid, "uid", uid);
	}

	public static void fetchTalks(ApiCallbacks.ResultCallback<TalkPOJO> callback, int what, Context context, double latitude, double longitude, String ids) {
		// ids is sent as one field exactly as given.
		post("fetchTalks", TalkPOJO.class, callback, what, "latitude", latitude, "longitude", longitude, "ids", ids);
	}

	private static String json(Object value) {
		// Null stays null so post leaves the field out instead of sending the text null.
		return value == null ? null : Gson2.toJson(value);
	}

	/**
	 * Sends the call; the callback (if any) gets status 0 for returnCode "0000", 1 otherwise
	 * (with the parsed reply, or null when there was none).
	 */
	private static <T extends NetWorkResult> void post(String name, final Class<T> clazz,
			final ApiCallbacks.ResultCallback<T> callback, final int what, Object... fields) {
		// The uid and token are read from the key-value cache on every call, so a login or logout
		// takes effect on the next request.
		ValueCache cache = App.getInstence().getKeyValueDBService();
		String uid = cache.getValue("uid");
		String token = cache.getValue("token");
		final Map<String, String> params = new HashMap<>();
		// Without a stored login both fields get fixed fallback values instead of being left out.
		params.put("uid", uid == null ? "-1000" : uid);
		params.put("safeToken", token == null ? "anonymous" : token);
		// fields alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException;
		// a null value skips its name, and a later equal name overwrites an earlier one, uid
		// included.
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] != null)
				params.put((String) fields[i], String.valueOf(fields[i + 1]));
		}

		// The params map is final and filled before the request is built, so getParams returns it
		// unchanged when Volley encodes the form.
		StringRequest request = new StringRequest(Request.Method.POST, BASE_URL + name, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A reply that is not JSON of clazz, or parses to null, leaves result null and so
				// ends up as status 1.
				T result = null;
				try {
					result = Gson2.fromJson(response, clazz);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A reply with a returnCode other than "0000" still reaches the callback with
				// status 1 and the parsed object, so callers can read it.
				if (callback != null)
					callback.processResult(what, result != null && "0000".equals(result.getReturnCode()) ? 0 : 1, result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors, timeouts and HTTP error codes all reach the callback as status 1
				// with null data; the VolleyError itself is dropped.
				if (callback != null)
					callback.processResult(what, 1, null);
			}
		}) {
			// Volley form-encodes this map as the POST body.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Decodes with the charset from Content-Type and falls back to UTF-8 when none is
				// given, where Volley's own default would be ISO-8859-1 and garble non-Latin text.
				String parsed;
				try {
					parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					// An unknown charset name falls back to the platform default charset.
					parsed = new String(response.data);
				}
				// Keeps the cache entry built from the reply's headers, as the stock StringRequest
				// does.
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// A 10 second timeout, no retries and a backoff multiplier that then never applies, so a
		// slow call fails once with status 1 rather than being sent twice.
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
		// Queued on the app-wide queue; the callback runs later, after post has returned.
		App.getInstence().getRequestQueue().add(request);
	}
}
