/*
 * Stores the user's profile as JSON under the key "MY_INFO" in the app's key-value cache, reads it
 * back, and counts how many of eight profile fields are filled in. getInfoCount keeps the parsed
 * object in a field, and later calls reuse it; saveMyInfo writes only to the cache and leaves that
 * field as it is.
 */
package com.zalbenix.util;

import android.content.Context;

import com.example.yangxiaolong.commonlib.util.json.Gson2;
import com.zalbenix.App;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.jkyssocial.manager.MyInfo;

public class MyInfoUtil {
    private ValueCache dbService;
    private MyInfoPOJO pojo;

    /**
     * The context is not used; the cache comes from the application singleton.
     */
    public MyInfoUtil(Context context){
        dbService = App.getInstence().getKeyValueDBService();
    }

    /**
     * Returns the held object once getInfoCount has set it; otherwise parses the stored text on
     * every call without keeping the result. A parse failure is printed and the method returns
     * null.
     */
    public MyInfoPOJO getMyInfo(){
        if(pojo!=null){
            return pojo;
        }else{
            try{
                String te = dbService.getText("MY_INFO");
                MyInfoPOJO myInfo = Const.GSON.fromJson(te, MyInfoPOJO.class);
                return  myInfo;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return null;
    }

    public void saveMyInfo(MyInfoPOJO myInfoPOJO){
        String json = Gson2.GSON.toJson(myInfoPOJO);
        dbService.put("MY_INFO",json);
    }

    /**
     * Each filled field adds one; for example, a name and a mobile set with a nonzero sex gives 3.
     * Most strings count when non-null and non-empty, but qq and weixin count whenever non-null.
     */
    public int getInfoCount(){
        int result = 0;
        if(pojo==null){
            pojo = getMyInfo();
        }

        if(pojo!=null){
            MyInfo myinfo = pojo.getMyinfo();
            if(myinfo!=null){

                    if (myinfo.getAvatar() != null&&!"".equals(myinfo.getAvatar())) {
                        result++;
                    }

                if (myinfo.getName() != null&&!"".equals(myinfo.getName())) {
                    result++;
                }

                if (myinfo.getSex() != 0) {
                    result++;
                }

                if (myinfo.getMobile() != null &&!"".equals(myinfo.getMobile())) {
                    result++;
                }

                if (myinfo.getBday() != null) {
                    if (!"".equals(myinfo.getBday())) {
                        result++;
                    }
                }

                if (myinfo.getQq() != null) {
                    result++;
                }

                if (myinfo.getWeixin() != null) {
                    result++;
                }

                if (myinfo.getNickname() != null&&!"".equals(myinfo.getNickname())) {
                    result++;
                }

            }
        }


        return result;
    }

    /**
     * Equals the number of checks in getInfoCount, so the count divided by this value is the share
     * of the profile filled in.
     */
    public int getInfoMaxCount(){
        return 8;
    }
}
