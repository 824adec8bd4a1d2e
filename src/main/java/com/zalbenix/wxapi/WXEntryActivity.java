/*
 * Handles WeChat SDK callbacks in an activity: onCreate and onNewIntent pass the launching intent
 * to the IWXAPI, which calls back onReq or onResp on this handler. A successful response that is
 * not a share starts a login chain. First a GET exchanges the authorization code for an access
 * token and openid, then a second GET requests user info with them. Public static fields configure
 * the flow from outside the instance. The authParams field holds the query parameters for
 * whichever request is built next.
 */
package com.zalbenix.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalbenix.base.TaskActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调页面
 */
public class WXEntryActivity extends TaskActivity implements IWXAPIEventHandler {
    /**
     * Used both to create and register the IWXAPI and as the appid query parameter of the token
     * request.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";
    private String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo";
    public static String appSecret = "YOUR_WECHAT_APP_SECRET";
    private IWXAPI wxApi;
    /**
     * Chooses, in onResp on success, between share-result handling and the login code exchange.
     */
    public static boolean sharing = false;
    public static String shareContent = "";
    private String openId;
    /**
     * Read by appendParams; while null, request URLs are sent without a query string.
     */
    private Map<String, String> authParams;
    public static boolean authPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before handleIntent lets the API dispatch the intent to onReq or onResp on
        // this activity.
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.registerApp(appId);
        wxApi.handleIntent(getIntent(), this);
        showLoadDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one, and reuses the
        // wxApi built in onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        hideLoadDialog();
        Log.d("微信", "BaseReq:" + req.getType());
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Log.d("", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Log.d("", "ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            default:
                break;
        }
        // Finishes whatever the request type, since nothing here is shown for a request.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        hideLoadDialog();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast("未安装微信或微信不可用");
                onBackPressed();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast("访问取消");
                onBackPressed();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The success case serves both share and login results, so the static flag decides
                // which one this is.
                if (sharing) {
                    try {
                        if (!TextUtils.isEmpty(shareContent)) {
                            Toast("分享成功");
                        }
                    } catch (Exception ex) {
                        finish();
                    }
                } else {
                    authParams = new HashMap<>();
                    authParams.put("appid", appId);
                    authParams.put("secret", appSecret);
                    // The cast assumes a non-sharing success came from a SendAuth request; the
                    // code is what the token endpoint exchanges.
                    authParams.put("code", ((SendAuth.Resp) resp).code);
                    authParams.put("grant_type", "authorization_code");
                    requestUrl(accessTokenUrl);
                }
                break;
            default:
                Toast("未安装微信或微信不可用");
                finish();
                break;
        }
        // Runs after every branch, including those that already called finish or onBackPressed.
        finish();
    }

    /**
     * The unparameterised URL decides how the response is handled: a token response triggers a
     * user-info request with new parameters, forming a two-step chain.
     */
    public void requestUrl(final String requestUrl) {
        String url = appendParams(requestUrl);
        weChatHandlerGet(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (requestUrl.equals(accessTokenUrl)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                openId = obj.getString("openid").trim();
                                // A fresh map drops appid, secret and code, so the user-info URL
                                // carries only access_token and openid.
                                authParams = new HashMap<>();
                                authParams.put("access_token", obj.getString("access_token").trim());
                                authParams.put("openid", openId);
                                WXEntryActivity.this.requestUrl(userInfoUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast("登录失败");
                            }
                        } else if (requestUrl.equals(userInfoUrl)) {
                            try {
                                new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast("登录失败");
                    }
                });

    }

    /**
     * For example, with authParams {openid=x}, the URL "u" becomes "u?openid=x&", and the trailing
     * '&' is cut to give "u?openid=x". An empty map yields "u?", whose '?' is cut back to "u".
     * HashMap gives no fixed parameter order.
     */
    private String appendParams(String url) {
        String result = url;
        if (authParams != null) {
            result = result + "?";
            for (Map.Entry<String, String> map : authParams.entrySet()) {
                result += map.getKey() + "=" + map.getValue() + "&";
            }
            if (result.endsWith("&") || result.endsWith("?")) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }
}
