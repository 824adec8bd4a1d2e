/*
 * Shares a link to Sina Weibo through the Weibo SDK and closes itself once the outcome is known.
 * onCreate reads the link, title, text and image address from the launching intent, installs the
 * SDK and registers a WbShareHandler, then builds and sends the message on a new thread. The Weibo
 * client hands its result back as a new intent. onNewIntent passes it to the handler, which calls
 * one of the three WbShareCallback methods; each shows a toast, and each finishes the activity
 * except success with an invalid stored token.
 */
package com.zalbenix.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.util.Const;
import com.zalbenix.util.ImageManager;

public class SinaShareActivity extends Activity  implements WbShareCallback {
    private AuthInfo authInfo;
    private Oauth2AccessToken accessToken;
    //分享消息体
    private String textContent;
    /**
     * Stays empty unless the intent carries a non-empty webpageUrl extra; it serves as the third
     * AuthInfo argument and as both the shared text and the action link.
     */
    private String webpageUrl = "";
    private WbShareHandler shareHandler;
    private String imgUrl;
    private String title;
    private String taskId;
    private String trackingParam;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is attached, so this comes right
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        textContent = getIntent().getStringExtra("textContent");
        String url = getIntent().getStringExtra("webpageUrl");
        if(!TextUtils.isEmpty(url)) {
            webpageUrl = url;
        }

        imgUrl = getIntent().getStringExtra("imgUrl");
        title = getIntent().getStringExtra("title");

        taskId = getIntent().getStringExtra("taskId");
        trackingParam = getIntent().getStringExtra("maiDianCanSu");
        // The SDK is installed with this AuthInfo ahead of creating and registering the share
        // handler below.
        authInfo = new AuthInfo(this, Const.CHR_WEIBO_APP_KEY, webpageUrl, Const.CHR_WEIBO_SCOPE);
        WbSdk.install(this,authInfo);
        try {
            // 通过 WbShareHandler 类对象直接调用 WbShareHandler 类中的方法
            shareHandler= new WbShareHandler(this);
            shareHandler.registerApp();
            // Reached only if creating and registering the handler succeed; otherwise the
            // exception is printed, nothing is shared and the activity stays open.
            this.startShareThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs shareToWeibo on a new thread so the bitmap lookup in buildImageObject happens off the
     * main thread.
     */
    private void startShareThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                shareToWeibo();
            }
        }).start();
    }

    private void shareToWeibo(){
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject();
        weiboMessage.imageObject = buildImageObject();
        // The share outcome is not returned here; it arrives later through onNewIntent and the
        // callback methods.
        shareHandler.shareMessage(weiboMessage, true);
    }
    private TextObject buildTextObject(){
        TextObject textObject = new TextObject();
        // The text body carries the page URL, while textContent is used only as the image
        // description in buildImageObject.
        textObject.text = this.webpageUrl;
        textObject.title = title;
        textObject.actionUrl = this.webpageUrl;
        return textObject;
    }

    private ImageObject buildImageObject(){
        ImageObject imageObject = new ImageObject();
        // Asks for the image at a 50 by 50 target size; when that yields null, the bundled
        // share_icon drawable is used instead.
        Bitmap bitmap = ImageManager.getBitmap(imgUrl, new ImageSize(50, 50));
        if(bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
        }
        imageObject.setImageObject(bitmap);
        imageObject.title = title;
        imageObject.description = textContent;
        return imageObject;
    }

    @Override
    public void onWbShareSuccess() {
        // The toast, the token save and finish() all depend on the stored token being valid; with
        // an invalid token the activity stays open.
        accessToken = AccessTokenKeeper.readAccessToken(this);
        if (accessToken.isSessionValid()) {
            Toast.makeText(getApplicationContext(),"新浪微博分享成功",Toast.LENGTH_LONG).show();
            // 保存 Token
            try {
                // Stores the token's toString() text under CHR_WEIBO_AccessToken; a storage error
                // is printed and does not prevent finish().
                App.getInstence().getKeyValueDBService().put(Const.CHR_WEIBO_AccessToken, accessToken.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    @Override
    public void onWbShareCancel() {
        Toast.makeText(getApplicationContext(),"取消新浪微博分享",Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(getApplicationContext(),
                "Auth exception : ",
                Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // After super, doResultIntent reads the share result from the intent and routes it to one
        // of the three callbacks on this activity.
        super.onNewIntent(intent);
        // 处理分享结果
        shareHandler.doResultIntent(intent, this);
    }
}
