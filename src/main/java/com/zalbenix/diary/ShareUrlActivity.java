/*
 * Shows share targets over a blurred background and sends a web link for a passed-in URL, a single
 * diary or a diary book to QQ, Qzone, WeChat chat or timeline, a Weibo helper screen, or the app's
 * community feed. onCreate reads the extras, derives the link from the item's share code and picks
 * which icon row is visible. A tap stores a target number in shareTarget, and shareByTarget sends
 * to the matching target. A separate chain (image upload, then addOrUpdDiary for a diary or
 * UploadDiarysUtil for a diary book's children) also ends in shareByTarget, reusing the stored
 * target. The steps share state through fields (shareUrl, isDiaryShare, shareParams, uploadResult,
 * scheduler), so each callback relies on earlier steps having filled them.
 */
package com.zalbenix.diary;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.cache.KeyValueCache;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.activity.share.SinaShareActivity;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks.ResultCallback;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.data.AddDynamicResult;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.event.PublishDynamicEvent;
import com.zalbenix.jkyssocial.publish.PublishDynamicTask;
import com.zalbenix.util.Const;
import com.zalbenix.util.UploadDiarysUtil;
import com.zalbenix.util.UploadImagesToQiniuUtil;
import com.zalbenix.util.blurbehind.BlurBehind;
import com.zalbenix.widget.CustomProgressDialog;
import com.zalbenix.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Serves as the QQ SDK's IUiListener itself, so shareToQq and shareToQzone pass this and QQ
 * results arrive in onComplete, onCancel and onError.
 */
public class ShareUrlActivity extends Activity implements View.OnClickListener, IUiListener {
    private ImageView weixinIcon, qqIcon, wxFriendsIcon, weiboIcon, socialCircleIcon, qqFriendCircleIcon;
    private IWXAPI wxApi;
    private Tencent tencent;
    private AuthInfo authInfo;
    /**
     * shareUrl can still be null after onCreate when both a diary and a diary book are passed;
     * shareByTarget builds it on first use.
     */
    private String shareUrl, title, description;
    private Toast toast;
    protected CustomProgressDialog progressDialog;
    /**
     * Built only in imageUploadCallback for a single diary, then completed by fillRequestParams,
     * so postRequest needs that step to have run first.
     */
    public Map<String, String> shareParams;
    private String uid;
    private String token;
    /**
     * Replaced by a fresh single-thread executor before every image or diary upload, and shut down
     * by the image callback once images finish.
     */
    private ScheduledExecutorService scheduler;
    private UploadImagesToQiniuUtil imageUploader;
    private UploadDiarysUtil diaryUploader;
    private List<Diary> diaries;
    /**
     * diaryBook yields the notepad link and diary the diary link; both come from Serializable
     * intent extras and either may be null.
     */
    Diary diaryBook, diary;

    private RelativeLayout qqFriendLayout, socialLayout;
    /**
     * 0 until a target icon is tapped; 1 QQ, 2 Weibo, 3 WeChat chat, 4 WeChat timeline, 5
     * community, 6 Qzone, as set in onClick and read again when an upload chain calls
     * shareByTarget.
     */
    private int shareTarget = 0;
    private ValueCache keyValueDbService;
    /**
     * Map returned by the image uploader, passed on to the diary uploader and used as the gate for
     * adding imgs to a diary request.
     */
    private Map<String, String> uploadResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_url);
        progressDialog = new CustomProgressDialog(this, R.style.ImageloadingDialogStyle);
        keyValueDbService = App.getInstence().getKeyValueDBService();
        // Read once at creation; either may be null, in which case fillRequestParams sends
        // placeholder values.
        token = keyValueDbService.getText("token");
        uid = keyValueDbService.getText("uid");
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        qqFriendLayout = (RelativeLayout) findViewById(R.id.qqfriend_relativeLayout);
        socialLayout = (RelativeLayout) findViewById(R.id.socia_relativeLayout);
        qqFriendCircleIcon = (ImageView) findViewById(R.id.iv_qqfriend_cical);
        weixinIcon = (ImageView) findViewById(R.id.iv_weixin);
        wxFriendsIcon = (ImageView) findViewById(R.id.iv_wx_friends);
        weiboIcon = (ImageView) findViewById(R.id.iv_weibo);
        socialCircleIcon = (ImageView) findViewById(R.id.iv_socia_cical);
        qqIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        wxFriendsIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        socialCircleIcon.setOnClickListener(this);
        qqFriendCircleIcon.setOnClickListener(this);
        findViewById(R.id.no_share).setOnClickListener(this);
        BlurBehind.getInstance().withAlpha(80).withFilterColor(Color.parseColor("#000000")).setBackground(this);

        diaryBook = (Diary) getIntent().getSerializableExtra("diaryBook");
        diary = (Diary) getIntent().getSerializableExtra("diary");
        // Initial uploaders; uploadImages later replaces imageUploader and scheduler, while
        // diaryUploader is reused and given a new scheduler each time.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        imageUploader = new UploadImagesToQiniuUtil(getApplicationContext(), uid, token, scheduler, imageUploadCallback, "share", null);
        diaryUploader = new UploadDiarysUtil(getApplicationContext(), scheduler, diaryUploadCallback);
        diaries = new ArrayList<>();

        shareUrl = getIntent().getStringExtra("shareUrl");
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        // A plain URL extra takes precedence: it shows the QQ friend row and hides the community
        // row, because the community post needs a diary or diary book.
        if (diaryBook != null || diary != null || shareUrl != null) {
            if (shareUrl != null) {
                qqFriendLayout.setVisibility(View.VISIBLE);
                socialLayout.setVisibility(View.INVISIBLE);
            } else {
                qqFriendLayout.setVisibility(View.GONE);
                socialLayout.setVisibility(View.VISIBLE);
                // The outer check means diary is non-null here, so this branch marks a
                // single-diary share and builds its link from the diary's share code.
                if (diaryBook == null) {
                    isDiaryShare = true;
                    shareUrl = "https://www.diary-share.example/app/share/diary.html?token=" + diary.getSharecode();
                } else {
                    // With both objects present neither branch runs, so shareUrl stays null and
                    // isDiaryShare stays false; shareByTarget later builds the notepad link from
                    // diaryBook.
                    if (diary == null) {
                        isDiaryShare = false;
                        shareUrl = "https://www.diary-share.example/app/share/notepad.html?token=" + diaryBook.getSharecode();
                    }
                }
            }
        } else {
            showToast("分享内容不能为空");
            // finish only schedules the close, so the SDK setup below still runs for an empty
            // share.
            finish();
        }

        registerWeChat();
        tencent = Tencent.createInstance(Const.CHR_QQ_APP_ID, getApplicationContext());
        // Built once from shareUrl as it stands here, which is null in the both-objects case.
        authInfo = new AuthInfo(this, Const.CHR_WEIBO_APP_KEY, shareUrl, Const.CHR_WEIBO_SCOPE);
    }

    private void registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.appId, true);
        wxApi.registerApp(WXEntryActivity.appId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the Tencent SDK can turn a returning QQ result into calls on this
        // activity's IUiListener methods.
        tencent.onActivityResult(requestCode, resultCode, data);
        dismissProgress();
        // 10000 is the request code shareToWeibo uses; from that screen, result 10087 shows a
        // not-shared toast, while 10086 and other codes only close the dialog.
        if (requestCode == 10000 && resultCode == 10086) {
        } else {
            if (requestCode == 10000 && resultCode == 10087) {
                showToast("未进行分享");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The close button finishes without sharing; every other registered view is a target icon.
        if (v.getId() == R.id.no_share) {
            finish();
        } else {
            if (v == qqIcon)
                shareTarget = 1;
            else if (v == weiboIcon)
                shareTarget = 2;
            else if (v == weixinIcon)
                shareTarget = 3;
            else if (v == wxFriendsIcon)
                shareTarget = 4;
            else if (v == socialCircleIcon)
                shareTarget = 5;
            else if (v == qqFriendCircleIcon)
                shareTarget = 6;
            // The dialog is closed later by onActivityResult, compressBitmap, the community
            // callback or the missing-WeChat path, depending on the target.
            showProgress();
            shareByTarget();
        }
    }

    private void shareByTarget() {
        // Covers the case onCreate left open; isDiaryShare picks the link, e.g. false with both
        // objects gives the notepad URL with diaryBook's share code.
        if (shareUrl == null) {
            if (isDiaryShare) {
                shareUrl = "https://www.diary-share.example/app/share/diary.html?token=" + diary.getSharecode();
            } else {
                shareUrl = "https://www.diary-share.example/app/share/notepad.html?token=" + diaryBook.getSharecode();
            }
        }
        if (shareTarget == 1) {
            shareToQq();
        } else if (shareTarget == 2) {
            shareToWeibo();
        } else if (shareTarget == 3) {
            shareToWeChat(SendMessageToWX.Req.WXSceneSession);
        } else if (shareTarget == 4) {
            shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
        } else if (shareTarget == 5) {
            shareToCircle();
        } else if (shareTarget == 6) {
            shareToQzone();
        }
    }

    /**
     * Hands the share to SinaShareActivity instead of calling the Weibo SDK here; returns false on
     * every path.
     */
    private boolean shareToWeibo() {
        boolean firstWeibo = true;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (Iterator<ResolveInfo> iterator = resInfo.iterator(); iterator.hasNext(); ) {
            ResolveInfo resolveInfo = iterator.next();
            String appName = resolveInfo.activityInfo.applicationInfo.packageName;
            if ("com.sina.weibo".equals(appName) && firstWeibo) {
                firstWeibo = false;
                break;
            }
        }
        PackageManager pkman = ShareUrlActivity.this.getPackageManager();
        // Enables the helper activity at runtime so the explicit intent below can start it
        // whatever its manifest state; DONT_KILL_APP keeps this process alive during the change.
        pkman.setComponentEnabledSetting(
                new ComponentName(getApplicationContext(), SinaShareActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent wxIntent = new Intent(getApplicationContext(), SinaShareActivity.class);
        wxIntent.putExtra("maiDianCanSu", "");
        // Intent-supplied text takes precedence. If both diary objects are present, the diary
        // book's extras are used, matching the notepad link.
        if (title != null) {
            // In this branch title is known non-null, so the fallback to "分享" never applies;
            // description may still be null.
            wxIntent.putExtra("textContent", description);
            wxIntent.putExtra("webpageUrl", shareUrl);
            wxIntent.putExtra("title", title == null ? "分享" : title);
        } else {
            wxIntent.putExtra("webpageUrl", shareUrl);
            if (diaryBook != null) {
                wxIntent.putExtra("textContent", diaryBook.getDescription());
                wxIntent.putExtra("title", diaryBook.getTitle() == null ? "日记本" : diaryBook.getTitle());
            }
            if (diary != null && diaryBook == null) {
                wxIntent.putExtra("textContent", diary.getDescription());
                wxIntent.putExtra("title", diary.getTitle() == null ? "日记" : diary.getTitle());
            }
        }
        wxIntent.putExtra("imgUrl", " ");
        wxIntent.putExtra("taskId", "taskId");
        // The helper's result returns to onActivityResult with request code 10000.
        startActivityForResult(wxIntent, 10000);

        return false;
    }

    /**
     * True only when onCreate received a diary without a diary book; chooses the link format, the
     * community content and which upload branch runs.
     */
    boolean isDiaryShare = false;


    /**
     * Requires shareParams to be non-null, since fillRequestParams adds to it; the response goes
     * to uploadResponseListener.
     */
    private void postRequest(String subUrl) {
        fillRequestParams();
        VolleyHttpClient.getInstance().get(getApplicationContext(),
                shareParams,
                "https://www.diary-share.example:32086/diary-api/api/app/" + subUrl,
                uploadResponseListener);
    }

    /**
     * Receives the addOrUpdDiary reply and writes the returned server id and share code back into
     * the local record through DiaryDao.
     */
    Response.Listener uploadResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            UpDairyResposon resposon = new Gson().fromJson(response, UpDairyResposon.class);
            // 2000 is the only success code handled; any other code shows a network toast and
            // leaves the progress dialog open.
            if (resposon.getCode() == 2000) {
                int serverid = resposon.getServerid();
                String shareCode = resposon.getShareCode();
                // For a diary book, saving the ids continues the chain to uploading the children's
                // images rather than sharing right away.
                if (!isDiaryShare && diaryBook != null) {
                    diaryBook.setServerid(serverid);
                    diaryBook.setSharecode(shareCode);
                    DiaryDao.getInstance(ShareUrlActivity.this).updateDiary(diaryBook);
                    uploadPendingImages();
                } else {
                    if (isDiaryShare && diary != null) {
                        diary.setServerid(serverid);
                        diary.setSharecode(shareCode);
                        DiaryDao.getInstance(ShareUrlActivity.this).updateDiary(diary);
                        // For a single diary the chain ends here and the stored shareTarget is
                        // sent again; shareUrl is rebuilt only if still null.
                        shareByTarget();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络不稳定，查找失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Posts the diary or diary book to the app's own community feed with its pictures, a content
     * text and the share link.
     */
    private void shareToCircle() {
        images = new ArrayList<>();
        final Dynamic dynamic = new Dynamic();
        dynamic.setStatusAndroid(1);
        dynamic.setCreatedTime(System.currentTimeMillis());
        if (isDiaryShare) {
            images = collectImages(diary);
            dynamic.setContent(diary.getContent());
            dynamic.setTitle(diary.getTitle());
        } else {
            // The return value is ignored but collectImages also assigns the images field, so the
            // diary book's pictures still reach setImages.
            collectImages(diaryBook);
            dynamic.setContent(diaryBook.getDescription());
            dynamic.setTitle(diaryBook.getTitle());
        }
        dynamic.setImages(images);
        // The progress dialog is closed in publishToCircle's callback.
        publishToCircle(dynamic);
    }

    List<String> images;

    /**
     * Splits the comma-separated pic string and swaps each existing local file for its cached
     * value when one is stored, e.g. "/a.jpg,k2" with /a.jpg mapped to "img9" gives ["img9","k2"].
     */
    private List<String> collectImages(Diary diary) {
        String safeParameters = diary.getPic();
        images = new ArrayList<>();
        // An empty or null pic string yields an empty list, which publishToCircle sends as null.
        if (!TextUtils.isEmpty(safeParameters)) {
            String[] safeParametersStrings = safeParameters.split(",");
            if (safeParametersStrings != null && safeParametersStrings.length > 0) {
                for (String safeParametersString : safeParametersStrings) {
                    // Entries that are not local files are kept as they are.
                    if (new File(safeParametersString).exists()) {
                        String value = KeyValueCache.getInstance(getApplicationContext()).getValue(safeParametersString);
                        images.add(TextUtils.isEmpty(value) ? safeParametersString : value);
                    } else {
                        images.add(safeParametersString);
                    }
                }
            }
        }
        return images;
    }

    /**
     * Collects the picture paths of every child diary of diaryBook and uploads them, leading to
     * imageUploadCallback's diary-book branch.
     */
    private void uploadPendingImages() {
        DiaryDao.getInstance(getApplicationContext()).updateParent(diaryBook);
        List<Diary> diaryes = DiaryDao.getInstance(getApplicationContext()).findByParent(diaryBook.getId());
        List<String> images = new ArrayList<>();
        for (Diary diary : diaryes) {
            if (!TextUtils.isEmpty(diary.getPic())) {
                String[] imgs = diary.getPic().split(",");
                if (imgs != null && imgs.length > 0) {
                    for (String str : imgs) {
                        images.add(str);
                    }
                }
            } else {
                // A child without pictures starts an upload of the paths gathered so far, e.g.
                // children with "p1,p2", none, "p3" upload at the second child and again after the
                // loop.
                uploadImages(images);
            }
        }
        // Runs only when some child had pictures; if none did and there were no children, no
        // upload starts and the chain stops.
        if (images != null && images.size() > 0) {
            uploadImages(images);
        }
    }

    private void uploadImages(List<String> images) {
        // A new executor and uploader per call, since the callback shuts down the previous
        // scheduler after a successful upload.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        imageUploader = new UploadImagesToQiniuUtil(getApplicationContext(), uid, token, scheduler, imageUploadCallback, "share", null);
        // Action 1 is the code imageUploadCallback checks to recognise this upload.
        imageUploader.set(1, images);
        imageUploader.run();
    }

    /**
     * Continues after images upload: a diary book moves on to uploading its child diaries, a
     * single diary to the addOrUpdDiary request.
     */
    ResultCallback<Map<String, String>> imageUploadCallback = new ResultCallback<Map<String, String>>() {
        @Override
        public void processResult(int action, int resultCode, Map<String, String> resultObject) {
            // Only action 1 with result 0 proceeds; any other result stops the chain without
            // closing the dialog.
            if (action == 1) {
                if (resultCode == 0) {
                    if (!scheduler.isShutdown()) {
                        scheduler.shutdown();
                    }
                    // Kept in a field so the diary branch can test it and the diary-book branch
                    // can hand it to diaryUploader.
                    uploadResult = resultObject;
                    if (!isDiaryShare && diaryBook != null) {
                        diaries = new ArrayList<>();
                        List<Diary> listChild = DiaryDao.getInstance(getApplicationContext()).findByParent(diaryBook.getId());
                        if (listChild != null) {
                            for (Diary diary : listChild) {
                                if (diary != null) {
                                    // Sends children that have no share code yet or a parent id of
                                    // 0.
                                    if (TextUtils.isEmpty(diary.getSharecode()) || diary.getParentid() == 0) {
                                        diaries.add(diary);
                                    }
                                }
                            }
                        }
                        scheduler = Executors.newSingleThreadScheduledExecutor();
                        // Action 2 routes completion to diaryUploadCallback, which then shares.
                        diaryUploader.set(2, diaries, uploadResult, scheduler);
                        diaryUploader.run();
                    } else {
                        if (isDiaryShare && diary != null) {
                            shareParams = new HashMap<>();
                            shareParams.put("ctime", "" + diary.getCtime());
                            shareParams.put("desc", diary.getDescription());
                            shareParams.put("title", diary.getTitle());
                            shareParams.put("uid", "" + diary.getOwner());
                            shareParams.put("localid", "" + diary.getId());
                            shareParams.put("localparentid", "" + diary.getLocalparentid());
                            shareParams.put("serverid", "" + diary.getServerid());
                            shareParams.put("serverparentid", "" + diary.getParentid());
                            // Pictures are sent only when localparentid is not -1, pic is
                            // non-empty and the upload returned a map.
                            if (diary.getLocalparentid() != -1) {
                                if (!TextUtils.isEmpty(diary.getPic())) {
                                    if (uploadResult != null) {
                                        String safeParametersStringCoypUpload = diary.getPic();
                                        String[] safeParametersStrings = safeParametersStringCoypUpload.split(",");
                                        String safeParametersStringUpload = "";
                                        // Each path is replaced by its cached value when one
                                        // exists and joined with commas, e.g. "p1,p2" with p1
                                        // cached as "k1" becomes "k1,p2," before the trim below.
                                        for (String safeParametersString : safeParametersStrings) {
                                            String value = KeyValueCache.getInstance(getApplicationContext()).getValue(safeParametersString);
                                            safeParametersStringUpload += TextUtils.isEmpty(value) ? safeParametersString : KeyValueCache.getInstance(getApplicationContext()).getValue(safeParametersString);
                                            safeParametersStringUpload = safeParametersStringUpload + ",";
                                        }
                                        // Removes the single trailing comma left by the loop
                                        // above.
                                        if (!TextUtils.isEmpty(safeParametersStringUpload) && safeParametersStringUpload.endsWith(",")) {
                                            safeParametersStringUpload = safeParametersStringUpload.substring(0, safeParametersStringUpload.length() - 1);
                                        }
                                        if (!TextUtils.isEmpty(safeParametersStringUpload)) {
                                            shareParams.put("imgs", safeParametersStringUpload);
                                        }
                                    }
                                }
                            }
                            // Replaces a null or empty address with an empty string so the
                            // parameter is always present.
                            if (TextUtils.isEmpty(diary.getAddr())) {
                                shareParams.put("addr", "");
                            } else {
                                shareParams.put("addr", diary.getAddr());
                            }
                            shareParams.put("mood", diary.getMood());
                            shareParams.put("weather", diary.getWeather());
                            shareParams.put("content", "" + diary.getContent());
                            // The reply lands in uploadResponseListener's diary branch, which
                            // saves the share code and shares.
                            postRequest("addOrUpdDiary");
                        }
                    }
                }
            }
        }

    };
    /**
     * Shares with the stored target once the diary uploader reports action 2, whatever the result
     * code.
     */
    ResultCallback<List<Diary>> diaryUploadCallback = new ResultCallback<List<Diary>>() {
        @Override
        public void processResult(int action, int resultCode, List<Diary> resultObject) {
            if (action == 2) {
                shareByTarget();
            }
        }

    };

    /**
     * Adds the account fields to an existing shareParams; a missing uid or token is sent as
     * "-1000" or "anonymous".
     */
    private void fillRequestParams() {
        shareParams.put("uid", uid == null ? "-1000" : uid);
        shareParams.put("clientType", "2");
        shareParams.put("chr", "clt");
        shareParams.put("safeToken", token == null ? "anonymous" : token);
    }

    /**
     * Sends the post through ApiClient.addDynamic with action 3, the images (null when empty), the
     * circle id, the title and the share link.
     */
    private void publishToCircle(final Dynamic dynamic) {
        // Null when the dynamic has no circle set.
        String circleId = dynamic.getCircle() == null ? null : dynamic.getCircle().getId();
        // Queued at the front of the shared pending list before the request, and removed only on
        // success.
        PublishDynamicTask.pendingDynamics.add(0, dynamic);
        ApiClient.addDynamic(new ResultCallback<AddDynamicResult>() {
            @Override
            public void processResult(int action, int resultCode, AddDynamicResult resultObject) {
                dismissProgress();
                // A null result or a result without a dynamic counts as failure: the local copy is
                // marked status 2, stays in the pending list and the screen stays open.
                if (resultObject == null || resultObject.getDynamic() == null) {
                    dynamic.setStatusAndroid(2);
                    showToast("抱歉分享到社区失败");
                } else {
                    // Subscribers get both the server's dynamic and the local placeholder so they
                    // can match and replace it.
                    EventBus.getDefault().post(new PublishDynamicEvent(resultObject.getDynamic(), dynamic));
                    PublishDynamicTask.pendingDynamics.remove(dynamic);
                    finish();
                    showToast("恭喜您成功分享社区");
                }
            }
        }, 3, getApplicationContext(),
                dynamic.getContent(),
                images == null || images.size() == 0 ? null : images, circleId, dynamic.getTitle(), shareUrl);
    }

    /**
     * type is the WeChat scene, session for chat or timeline; called from shareByTarget with the
     * target's scene.
     */
    private void shareToWeChat(int type) {
        // Without WeChat the toast is posted to the UI thread and the dialog is closed, since
        // compressBitmap will not run.
        if (!wxApi.isWXAppInstalled()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("尚未安装微信");
                }
            });
            dismissProgress();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);

            // Unlike QQ and Weibo, a diary book outranks the title extra here, then the title
            // extra, then the diary, then "分享".
            if (diaryBook != null) {
                msg.title = diaryBook.getTitle() == null ? "日记本" : diaryBook.getTitle();
                msg.description = diaryBook.getDescription();
            } else if (title != null) {
                msg.title = title;
                msg.description = description;
            } else if (diary != null) {
                msg.title = diary.getTitle() == null ? "日记" : diary.getTitle();
                msg.description = diary.getDescription();
            } else {
                msg.title = "分享";
            }

            // The thumbnail is always the bundled share icon, regardless of what is shared.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
            msg.thumbData = compressBitmap(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Gives a unique transaction string such as "webpage" followed by the current
            // milliseconds.
            req.transaction = buildTransactionId("webpage");
            req.message = msg;
            req.scene = type;
            // The static sharing flag is set only when the SDK accepts the request.
            if (wxApi.sendReq(req))
                WXEntryActivity.sharing = true;
        }
    }

    /**
     * Encodes the bitmap as PNG, which ignores the quality value, into a byte array; with
     * needRecycle the bitmap is recycled and must not be drawn again.
     */
    public byte[] compressBitmap(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closing the dialog here is what ends the WeChat path's progress display.
        dismissProgress();

        return result;
    }

    /**
     * Appends the current time in milliseconds to type, or returns just the milliseconds when type
     * is null.
     */
    private String buildTransactionId(String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    /**
     * Chooses title and summary from the title extra, then the diary book, then the diary, then
     * fixed text, and sends through the Tencent SDK with this activity as listener.
     */
    private void shareToQq() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        // An empty title extra still takes this branch but falls back to "分享" as the title.
        if (title != null) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, TextUtils.isEmpty(title) ? "分享" : title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
            // Only the plain-URL case uses this fixed image; the others use Const.SHARE_ICON_URL.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://www.diary-share.example/app/img/duorouwowo.png");
        } else if (diaryBook != null) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, TextUtils.isEmpty(diaryBook.getTitle()) ? "日记本分享" : diaryBook.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, diaryBook.getDescription());
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, Const.SHARE_ICON_URL);
        } else if (diary != null) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, TextUtils.isEmpty(diary.getTitle()) ? "日记分享" : diary.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, diary.getDescription());
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, Const.SHARE_ICON_URL);
        } else {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享");
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "分享");
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, Const.SHARE_ICON_URL);
        }
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, this.getResources().getString(R.string.app_name));
        // The result comes back through onActivityResult into onComplete, onCancel or onError.
        tencent.shareToQQ(this, params, this);
    }

    // Shares through the QQ share API with the Qzone auto-open flag set
    private void shareToQzone() {
        Bundle params = new Bundle();
        // Same content rules as shareToQq, plus this flag; the image is always
        // Const.SHARE_ICON_URL.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (title != null) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, TextUtils.isEmpty(title) ? "分享" : title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        } else if (diaryBook != null) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, TextUtils.isEmpty(diaryBook.getTitle()) ? "日记本分享" : diaryBook.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, diaryBook.getDescription());
        } else if (diary != null) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, TextUtils.isEmpty(diary.getTitle()) ? "日记分享" : diary.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, diary.getDescription());
        } else {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享");
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "分享");
        }
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, Const.SHARE_ICON_URL);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, this.getResources().getString(R.string.app_name));
        tencent.shareToQQ(this, params, this);
    }

    /**
     * QQ cancel only shows a toast and leaves the screen open for another try.
     */
    @Override
    public void onCancel() {
        showToast("取消分享");
    }

    /**
     * Closes the screen after a successful QQ or Qzone share.
     */
    @Override
    public void onComplete(Object arg0) {
        showToast("qq分享成功");
        this.finish();
    }

    /**
     * The error details in the argument are not shown; only a generic toast appears.
     */
    @Override
    public void onError(UiError arg0) {
        showToast("错误");
    }

    /**
     * Posts show to the UI thread so callers on any thread can use it; failures are printed, not
     * thrown.
     */
    public void showProgress() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks isShowing on the calling thread, then dismisses on the UI thread.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the previous toast first so only the latest message shows; the toast field is
     * touched only on the UI thread.
     */
    public void showToast(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (toast != null) {
                    toast.cancel();
                }

                toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
