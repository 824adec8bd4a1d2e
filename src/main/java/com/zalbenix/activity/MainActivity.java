package com.zalbenix.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.android.tpush.XGPushConfig;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.fragment.AddDeviceFragment;
import com.zalbenix.fragment.HomeFragment;
import com.zalbenix.fragment.MineFragment;
import com.zalbenix.fragment.MyFindViewFragment;
import com.zalbenix.httpmanager.AppApi;
import com.zalbenix.httpmanager.VolleyHttpManager;
import com.zalbenix.httpmanager.responsedata.BatchAdvBody;
import com.zalbenix.httpmanager.responsedata.GetDeviceAdvPOJO;
import com.zalbenix.httpmanager.responsedata.GetFriendsResult;
import com.zalbenix.httpmanager.responsedata.HtmlBodyListPOJO;
import com.zalbenix.httpmanager.responsedata.HtmlVersionResult;
import com.zalbenix.httpmanager.responsedata.MyUpdateVision;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.fragment.SocialMainFragment;
import com.zalbenix.receiver.MessageReceviceEvent;
import com.zalbenix.receiver.MineRedIconEvent;
import com.zalbenix.receiver.MyEventMsg;
import com.zalbenix.receiver.MyFirstEvent;
import com.zalbenix.receiver.MyGetFriendEvent;
import com.zalbenix.receiver.MyReadEvent;
import com.zalbenix.receiver.MyXgReceiverSuccessEvent;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.receiver.msgIsRead;
import com.zalbenix.util.Const;
import com.zalbenix.util.HtmlUpadteUtil;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.tools.H5VersionUtils;
import com.zalbenix.widget.TabView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends TaskActivity implements View.OnClickListener {

    private HomeFragment homeFragment;

    private MyFindViewFragment findViewFragment;

    private AddDeviceFragment addDeviceFragment;

    private MineFragment mineFragment;

    private SocialMainFragment socialFragment;

    private Fragment currentFragment;

    private Handler handler;

    //底部菜单
    private TabView communityTab;//社区
    private TabView discoverTab;//发现
    private TabView addDeviceTab;//添加设备
    private TabView mineTab;//我的
    private LinearLayout homeTab;//首页

    public boolean mineMsgRead = true;
    public boolean mineDeviceRead = true;
    public boolean noUnreadMsg = false; // 是否没有未读消息
    public boolean noBandDevice = false;

    private String pendingPushMsg; // 透传消息

    private UpdateHandler updateHandler;
    private AlertDialog.Builder updateDialogBuilder;
    private RelativeLayout updatePageLayout;
    private TextView updateCancelView;
    private TextView updateOkView;
    private H5VersionUtils h5VersionUtils;
    private HtmlUpadteUtil htmlUpdateUtil;

    long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        updateHandler = new UpdateHandler();
        h5VersionUtils = new H5VersionUtils(context);
        handler = new Handler();
        if(!TextUtils.isEmpty(getIntent().getStringExtra("RefreshEvent"))){
            EventBus.getDefault().post(new RefreshEvent(3));
        }
        initTabs();
        //初始化百度地图
        SDKInitializer.initialize(App.getInstence());
        //设置坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(uid) && !"-1000".equals(uid)) {

                    //获取未读消息
                    get("getUserMsgNoReadCount",false, false, BaseResult.class);
                    //判断是否有设备
                    get("getNoBandDeviceCount",false, false, BaseResult.class);
                    UserInfoCache.getInstance().getMyBuddy(MainActivity.this);
                    onUserReady();
                }
               checkAppVersion();
                try {
                    ImageManager.init(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        //运维后台进行h5版本的检查更新
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkHtmlUpdate();
            }
        }).start();
        /*****************  Android 6.0 权限 检查  *************** */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                onRequestPermissionsResult(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *Android 6.0 定位权限请求
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean onRequestPermissionsResult(Context context){
        try {
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    private void onUserReady() {
    }

    private void registerPushToken(String token) {
        uid = ValueCache.getInstance(context).getText("uid");
        if (TextUtils.isEmpty(token))
            return;
        if (TextUtils.isEmpty(uid) || uid.equals("-1000"))
            return;
        params = new HashMap<>();
        params.put("os", Const.OS + "");
        params.put("pushDeviceToken", token);
        post("pushBand", false, false, BaseResult.class);
    }

    /**
     * 去判断app应用是否需要更新
     */
    private void checkAppVersion() {
        params = new HashMap<>();
        params.put("version", "3.4.3");
        params.put("os", Const.OS + "");
        get("updAppVersion", false, false, MyUpdateVision.class);
    }

    private void refreshMineRedDot() {
        if (mineDeviceRead && mineMsgRead) {
            mineTab.setImgUnreadVisiable(false);
        } else {
            mineTab.setImgUnreadVisiable(true);
        }

    }

    public void onEventMainThread(MyXgReceiverSuccessEvent event) {
        String msg = event.getMsg();
        if (msg != null) {
            registerPushToken(msg);
        }
    }

    public void onEventMainThread(msgIsRead event) { // 统一管理 小红色显示和隐藏消息
        if (event.getMsg() == 1) {
            discoverTab.setImgUnreadVisiable(true);
        } else {
            discoverTab.setImgUnreadVisiable(false);
        }
    }

    /**
     * 抓取透传msg
     */
    public void onEventMainThread(MyFirstEvent event) {
        pendingPushMsg = event.getMsg();
        if (pendingPushMsg != null) {

            //判断是否有设备
            get("getNoBandDeviceCount",false, false, BaseResult.class);
            //通过EventBus，去通知相关的fragment/activinty进行未读红点的更新
            EventBus.getDefault().post(new MyReadEvent(1));
            Const.setXgMsg(context, pendingPushMsg);//缓存消息

            Const.setUnReadMsg(context, "unRead");


            if ("share".equals(pendingPushMsg)) {
                Const.setDeviceShareMsg(context, pendingPushMsg);
            }
        }
    }

    @Override
    protected void parseError(String requestAction, BaseResult baseResult) {
        if (requestAction.equals("pushBand") && !TextUtils.isEmpty(XGPushConfig.getToken(context))) { // 30s后重新提交token服务器
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerPushToken(XGPushConfig.getToken(context));
                }
            }, 30000);
        } else {
            super.parseError(requestAction, baseResult);
        }
    }

    @Override
    public void parseData(String requestAction, BaseResult response) {

        if (requestAction.equals("getUserMsgNoReadCount")) {
            if (!response.getMessage().equals("0")) {


                Const.setUnReadMsg(this, "unRead");
                EventBus.getDefault().post(new MyReadEvent(1));

                noUnreadMsg = false;

            } else {

                noUnreadMsg = true;
                EventBus.getDefault().post(new MyReadEvent(0));

            }
        } else if (requestAction.equals("getfriends")) {

        } else if (requestAction.equals("getNoBandDeviceCount")) {
            if (!response.getMessage().equals("0")) {
                noBandDevice = false;
                EventBus.getDefault().post(new MyEventMsg(1));

            } else {
                noBandDevice = true;
                EventBus.getDefault().post(new MyEventMsg(2));
            }
        } else if (requestAction.equals("updAppVersion")) {
            if (response.getCode() == 2000) {
                MyUpdateVision temp = (MyUpdateVision) response;
                if (null != temp) {
                    if (temp != null && ((MyUpdateVision) temp).getAppVersionBody() != null) {
                        if (((MyUpdateVision) temp).getAppVersionBody().getIsforce() == 1) {
                            showUpdateDialog(((MyUpdateVision) temp).getAppVersionBody().getNweversion(), ((MyUpdateVision) temp).getAppVersionBody().getUrl(), true);
                        } else {
                            String version = ((MyUpdateVision) temp).getAppVersionBody().getNweversion();
                            String value = CacheManager.getInstance(context).getValue("version_" + version);
                            String url = ((MyUpdateVision) temp).getAppVersionBody().getUrl();
                            if (value == null) {
                                showUpdateDialog(version, url, false);
                            }
                        }
                    }
                }
            }
        } else if ("getDeviceAdv".equals(requestAction)) {
            GetDeviceAdvPOJO getDeviceAdvPOJO = (GetDeviceAdvPOJO) response;
            if (getDeviceAdvPOJO != null) {
                List<BatchAdvBody> batchAdvBodyList = getDeviceAdvPOJO.getBatchAdvBodyList();
                if (batchAdvBodyList != null && batchAdvBodyList.size() > 0) {
                    CacheManager.getInstance(context).put("getDeviceAdv", Const.GSON.toJson(getDeviceAdvPOJO));
                    int updtime = 0;
                    updtime = batchAdvBodyList.get(0).getUpdtime();
                    for (BatchAdvBody batchAdvBody : batchAdvBodyList) {
                        updtime = (batchAdvBody.getUpdtime() < updtime) ? batchAdvBody.getUpdtime() : updtime;
                    }
                    CacheManager.getInstance(context).put("getDeviceAdv" + "_updtime", updtime + "");
                    CacheManager.getInstance(context).put("getDeviceAdv", Const.GSON.toJson(getDeviceAdvPOJO));
                }
            }
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        switch (event.getMsg()) {
            case 10:
            case 4:
            if (homeFragment != null) {
                homeFragment.onRefresh(event);
            }
            if (mineFragment != null) {
                mineFragment.refreshUserInfo();
            }
            if (socialFragment != null) {
                socialFragment.refreshAvatar();
            }
            if (event.getMsg() == 4) {
                registerPushToken(XGPushConfig.getToken(context));
                onUserReady();
            }
            break;
        case 3:
            if (homeFragment != null)
                homeFragment.onRefresh(event);
            break;
        case 6:
            if (homeFragment != null)
                homeFragment.onRefresh(event);
            if (currentFragment != homeFragment) {
                getFragmentTransaction().hide(currentFragment).commit();
                currentFragment = homeFragment;
                getFragmentTransaction().show(currentFragment).commit();
            }
            break;
    }
}

    public void onEventMainThread(MyGetFriendEvent event) {
        if (event.getMsg() == 1) {
            registerPushToken(XGPushConfig.getToken(context));
            get("getfriends",false, false, GetFriendsResult.class);
            get("getUserMsgNoReadCount",false, false, BaseResult.class);
            get("getNoBandDeviceCount",false, false, BaseResult.class);
        }
    }

    public void onEventMainThread(MessageReceviceEvent event) {
        if (event.getMsg() == 1){
            registerPushToken(XGPushConfig.getToken(context));
            get("getUserMsgNoReadCount",false, false, BaseResult.class);
            get("getNoBandDeviceCount",false, false, BaseResult.class);
        }
    }


    public void onEventMainThread(MineRedIconEvent event) {
        switch (event.getMsg()) {
            case 1:
                mineMsgRead = false;
                break;
            case 2:
                mineMsgRead = true;
                break;
            case 3:
                mineDeviceRead = false;
                break;
            case 4:
                mineDeviceRead = true;
                break;
        }
        refreshMineRedDot();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstence().reSubscribeMessage();
    }

    public void initTabs() {
        addDeviceTab = (TabView) findViewById(R.id.tab4);
        communityTab = (TabView) findViewById(R.id.tab1);
        discoverTab = (TabView) findViewById(R.id.tab2);
        mineTab = (TabView) findViewById(R.id.tab5);
        homeTab = (LinearLayout) findViewById(R.id.tab3);
        communityTab.setData("社区", R.drawable.social_tab_shequ_selector);
        discoverTab.setData("发现", R.drawable.social_tab_mall_selector);
        addDeviceTab.setData("添加", R.drawable.social_tab_home_selector);
        mineTab.setData("我的", R.drawable.social_tab_mine_selector);
        communityTab.setTag(1);
        discoverTab.setTag(2);
        homeTab.setTag(3);
        addDeviceTab.setTag(4);
        mineTab.setTag(5);
        communityTab.setOnClickListener(this);
        discoverTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        addDeviceTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        homeFragment = new HomeFragment();
        currentFragment = homeFragment;
        getFragmentTransaction().add(R.id.fragment_content, currentFragment).show(currentFragment).commit();
        preloadFragments();
        homeTab.setSelected(true);
    }

    private void preloadFragments() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (socialFragment == null) {
                    socialFragment = new SocialMainFragment();
                }
                if (addDeviceFragment == null) {
                    addDeviceFragment = new AddDeviceFragment();
                }
                if (findViewFragment == null) {
                    findViewFragment = new MyFindViewFragment();
                }
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                if (!socialFragment.isAdded()) {
                    getFragmentTransaction()
                            .add(R.id.fragment_content, findViewFragment)
                            .add(R.id.fragment_content, mineFragment)
                            .add(R.id.fragment_content, socialFragment)
                            .add(R.id.fragment_content, addDeviceFragment)
                            .hide(findViewFragment)
                            .hide(addDeviceFragment)
                            .hide(mineFragment)
                            .hide(socialFragment)
                            .commitNow();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 101) {
            if (mineFragment != null) {
                mineFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // the community tab's post detail
        if (requestCode == 1 && socialFragment != null) {
            socialFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private FragmentTransaction getFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if ((int) v.getTag() == 4) {
            addDeviceTab.setSelected(true);
            communityTab.setSelected(false);
            discoverTab.setSelected(false);
            mineTab.setSelected(false);
            homeTab.setSelected(false);
        } else if ((int) v.getTag() == 1) {
            addDeviceTab.setSelected(false);
            communityTab.setSelected(true);
            discoverTab.setSelected(false);
            mineTab.setSelected(false);
            homeTab.setSelected(false);
        } else if ((int) v.getTag() == 2) {
            addDeviceTab.setSelected(false);
            communityTab.setSelected(false);
            discoverTab.setSelected(true);
            mineTab.setSelected(false);
            homeTab.setSelected(false);
        } else if ((int) v.getTag() == 3) {
            addDeviceTab.setSelected(false);
            communityTab.setSelected(false);
            discoverTab.setSelected(false);
            mineTab.setSelected(false);
            homeTab.setSelected(true);
        } else {
            addDeviceTab.setSelected(false);
            communityTab.setSelected(false);
            discoverTab.setSelected(false);
            mineTab.setSelected(true);
            homeTab.setSelected(false);
        }
        getFragmentTransaction().hide(currentFragment).commit();
        switch (v.getId()) {
            case R.id.tab1:
                if (socialFragment == null) {
                    socialFragment = new SocialMainFragment();
                    getFragmentTransaction().add(R.id.fragment_content, socialFragment).commit();
                }
                currentFragment = socialFragment;
                break;
            case R.id.tab2:
                if (findViewFragment == null) {
                    findViewFragment = new MyFindViewFragment();
                    getFragmentTransaction().add(R.id.fragment_content, findViewFragment).commit();
                }
                currentFragment = findViewFragment;
                break;
            case R.id.tab4:
                if (addDeviceFragment == null) {
                    addDeviceFragment = new AddDeviceFragment();
                    getFragmentTransaction().add(R.id.fragment_content, addDeviceFragment).commit();
                }
                currentFragment = addDeviceFragment;
                break;
            case R.id.tab5:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    getFragmentTransaction().add(R.id.fragment_content, mineFragment).commit();
                }
                currentFragment = mineFragment;
                break;
            case R.id.tab3:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    getFragmentTransaction().add(R.id.fragment_content, homeFragment).commit();
                }
                currentFragment = homeFragment;
                break;
        }
        getFragmentTransaction().show(currentFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     *版本更新，提供选择更新
     */
    private void showUpdateDialog(final String version, final String url, final boolean upMust) {
        updateCancelView = (TextView) findViewById(R.id.update_cancel);
        updateOkView = (TextView) findViewById(R.id.update_ok);
        updatePageLayout = (RelativeLayout) findViewById(R.id.update_page);
        updatePageLayout.setVisibility(View.VISIBLE);
        updateOkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUrl(url);
                updatePageLayout.setVisibility(View.GONE);
                finish();
            }
        });
        updateCancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (upMust) {
                    updateDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    updateDialogBuilder.setMessage("亲，版本改动过大，请更新最新版本，以便更好为您服务哦");
                    updateDialogBuilder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openUrl(url);
                            updatePageLayout.setVisibility(View.GONE);
                            finish();
                        }
                    });
                    updateDialogBuilder.show();
                } else {
                    CacheManager.getInstance(context).put("version_" + version, "1");
                    updatePageLayout.setVisibility(View.GONE);
                }

            }
        });

    }

    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = null;
        if (Const.TYPE == Const.DORCTOR) {
            content_url = Uri.parse(url);
        } else {
            content_url = Uri.parse(url);
        }
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lastBackPressTime == 0
                    || (System.currentTimeMillis() - lastBackPressTime) >= 2000) {
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                LogoutfinishAll();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     *H5在线升级
     */
    private void checkHtmlUpdate(){
        showLoadDialog();
        if(h5VersionUtils.htmlLevelCompare()){
            AppApi.updateHtmlVersion(new VolleyHttpManager.ResultCallback() {
                        @Override
                        public void processResult(int requestCode, int totalPager, BaseResult baseResult) {
                            onHtmlListResult(requestCode, totalPager, (HtmlBodyListPOJO) baseResult);
                        }

                        public  void onHtmlListResult(final int requestCode,int totalPager,final HtmlBodyListPOJO result){
                            try {
                                if(result != null && result.isResultSuccess()){
                                    HtmlVersionResult htmlBody = result.getHtmlVersionBodyList();
                                    boolean fullVersion = htmlBody != null && (!TextUtils.isEmpty(htmlBody.getRoute())) && (!TextUtils.isEmpty(htmlBody.getHttp()))
                                            && (!TextUtils.isEmpty(htmlBody.getSize()));
                                    if(fullVersion || (Const.getSharedPreferences(MainActivity.this).getBoolean("htmlUpdate",false)
                                            && !TextUtils.isEmpty(Const.getSharedPreferences(MainActivity.this).getString("HtmlBodyListPOJO_data", null)))){
                                        // Without a full version now, the update that failed before is taken up again.
                                        startHtmlUpdate(fullVersion ? result : Const.GSON.fromJson(Const.getSharedPreferences(MainActivity.this)
                                                .getString("HtmlBodyListPOJO_data", null), HtmlBodyListPOJO.class));
                                    }else{
                                        skipHtmlUpdate();
                                    }
                                }else {
                                    //请求完成，隐藏加载框
                                    skipHtmlUpdate();
                                }
                            }catch (Exception e){
                                skipHtmlUpdate();
                            }
                        }

                        private  void  skipHtmlUpdate(){
                            //请求完成，隐藏加载框
                            Const.getSharedPreferences(MainActivity.this).edit().putBoolean("htmlUpdate",true).apply();
                            Message msg = updateHandler.obtainMessage();//obtainMessage() 有回收机制，所以效率更高
                            msg.what = 101;
                            updateHandler.sendMessage(msg);
                        }
                        private  void  startHtmlUpdate(HtmlBodyListPOJO htmlBodyListPOJO){
                            Message msg = updateHandler.obtainMessage();//obtainMessage() 有回收机制，所以效率更高
                            msg.what = 100;
                            msg.obj = htmlBodyListPOJO;
                            updateHandler.sendMessage(msg);
                        }
                    }
                    , 0, context);

        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideLoadDialog();
                        showUpdateRetryDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    class UpdateHandler extends Handler {
        private HtmlBodyListPOJO htmlBodyList = null;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Toast("正在升级请稍后");
                    htmlBodyList = (HtmlBodyListPOJO) msg.obj;
                    updateHandler.sendEmptyMessage(1);
                    break;
                case 101:
                    updateHandler.sendEmptyMessage(4);
                    break;
                case 1:// 下载
                    HtmlVersionResult htmlVersion = htmlBodyList.getHtmlVersionBodyList();
                    Const.getSharedPreferences(MainActivity.this).edit().putBoolean("htmlUpdate",false).apply();
                    if (null == htmlUpdateUtil){
                        htmlUpdateUtil = new HtmlUpadteUtil(context, updateHandler,
                                htmlVersion);
                    }

                    htmlUpdateUtil.run();
                    break;
                case 2:// 校验
                    updateHandler.sendEmptyMessage(3);
                    break;
                case 3:// 解压
                    updateHandler.sendEmptyMessage(4);
                    break;
                case 5:
                case 6: // 失败
                    Const.getSharedPreferences(MainActivity.this).edit().putBoolean("htmlUpdate",false).apply();
                    if (null != htmlBodyList) {
                        Const.getSharedPreferences(MainActivity.this).edit().putString("HtmlBodyListPOJO_data", Const.GSON.toJson(htmlBodyList)).apply();
                    }
                    hideLoadDialog();
                    Toast("升级失败，请稍后再试");
                    break;
                case 4:// 成功
                    Const.getSharedPreferences(MainActivity.this).edit().putBoolean("htmlUpdate",true).apply();
                    hideLoadDialog();
                    break;
                default:
                    break;
            }
        }

    }

    private void showUpdateRetryDialog() {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.tv_dialog_show);
        TextView content = (TextView) dialog.getWindow().findViewById(
                R.id.tv_content);
        content.setText("版本升级故障，是否重新升级？");
        dialog.getWindow().findViewById(R.id.tv_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        checkHtmlUpdate();
                    }
                });
        dialog.getWindow().findViewById(R.id.tv_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }


}
