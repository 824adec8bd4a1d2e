/*
 * Fetches a user's profile from a remote endpoint through Volley and stores it as a local contact.
 * getInstance creates the singleton and its request queue on the first call, and records the
 * latest Context on every call. loadMyInfo posts the uid along with session parameters. On success
 * it parses the JSON with Gson, chooses a display name, updates or creates the EaseUser and saves
 * it through ContactDao, then reports ret 0 with the parsed object. A Volley error reports ret 1
 * with null.
 */
package com.zalbenix.chat.chatuidemo.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalbenix.App;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.httpmanager.request.JsonPostRequest;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.jkyssocial.manager.MyInfo;
import com.zalbenix.util.Const;
import com.zalbenix.util.MyInfoPOJO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyInfoLoader {

    /**
     * The type parameter named MyInfoPOJO hides the imported class inside this interface, which is
     * why onResult spells out the fully qualified class name.
     */
    public interface Callback<MyInfoPOJO>{
        public void onResult(int requestId,int ret,com.zalbenix.util.MyInfoPOJO data);
    }

    private static MyInfoLoader instance;
    private static Context context;
    private static RequestQueue requestQueue;

    /**
     * The static context is replaced on every call, so later contact saves use whichever Context
     * was passed most recently. The request queue is fetched only once.
     */
    public static synchronized MyInfoLoader getInstance(Context mContext){
        context = mContext;
        if(instance == null){
            instance = new MyInfoLoader();
            requestQueue = App.getInstence().getRequestQueue();
        }
        return instance;
    }

    /**
     * Returns at once. The outcome arrives later through the listeners below.
     */
    public void loadMyInfo(final int requestId, final String uid, final Callback<MyInfoPOJO> callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("safeToken", ChatSession.safeToken);
        params.put("chr", Const.CHR);
        params.put("os", "0");
        JsonPostRequest jsonObjectRequest = new JsonPostRequest("https://www.service.example:32086/app-api/api/app/clt-myinfo", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject s) {
                parseMyInfo(s);
            }
            public void parseMyInfo(JSONObject s){
                if(s!=null){
                    Gson mGson = new Gson();
                    MyInfoPOJO pojo = mGson.fromJson(s.toString(),MyInfoPOJO.class);
                    if(pojo!=null){
                        MyInfo myInfo = pojo.getMyinfo();
                        if(myInfo!=null){
                            // Display name falls back from nickname to name to uid. For example,
                            // an empty nickname with name "Li" gives "Li", and both empty gives
                            // the uid itself.
                            String nickname = myInfo.getNickname();
                            if(TextUtils.isEmpty(nickname)){
                                nickname = myInfo.getName();
                            }
                            if(TextUtils.isEmpty(nickname)){
                                nickname = uid;
                            }
                            String avatarUrl = myInfo.getAvatar();
                            EaseUser user = ChatHelper.getInstance().getUserFromDb(uid);
                            // A user not yet in the database is created with contact status 2. An
                            // existing user keeps its status and only gets its avatar and nick
                            // overwritten.
                            if(user==null){
                                user = new EaseUser(uid);
                                user.setContactStatus(Integer.valueOf(2));
                            }
                            user.setAvatar("http://static.service.example/" + avatarUrl);
                            user.setNick(nickname);
                            ContactDao.getInstance(context).saveContact(user);
                        }
                        // The callback fires whenever the JSON parses to a non-null object, even
                        // without a myinfo section. A null response or a null parse result
                        // produces no callback at all.
                        if(callback!=null){
                            callback.onResult(requestId,0,pojo);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(callback!=null){
                    callback.onResult(requestId,1,null);
                }
            }
        },params);

        requestQueue.add(jsonObjectRequest);
    }
}
