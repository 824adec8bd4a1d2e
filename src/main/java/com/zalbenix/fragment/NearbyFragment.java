/*
 * Lists nearby users for the current location, with pull-to-refresh and paged loading at the
 * bottom of the list. onCreateView builds the list and adapter, then starts a Baidu location
 * client that reports every 60 seconds. A fix triggers loadNearby when there is no earlier fix,
 * when the fix is more than 3000 DistanceUtil units from the stored one, or while pageNo is still
 * 1. loadNearby requests page pageNo, drops blacklisted chat users, syncs each person's nickname
 * and avatar with the local chat contact store, and adds the rows. pageNo is shared state:
 * onRefresh and large moves reset it to 1, and each non-empty page advances it.
 */
package com.zalbenix.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.hyphenate.chat.EMClient;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.adapter.MyFriendFragmentAdapter;
import com.zalbenix.base.BaseFragment;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.httpmanager.responsedata.NearByResult;
import com.zalbenix.httpmanager.responsedata.NearbyPersonVos;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.util.DistanceUtil;
import com.zalbenix.util.LogUtil;
import com.zalbenix.util.tools.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的专家
 *
 */
public class NearbyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyListView.OnLoadListener {

    /**
     * These are static, so the coordinates of the last request stay readable from other classes
     * after this fragment is gone.
     */
    public static double lastLatitude = 0;
    public static double lastLongitude = 0;
    /**
     * 附近的专家
     */
    private MyListView listView;
    /**
     * 适配器
     */
    private MyFriendFragmentAdapter adapter;
    /**
     * The current user's uid, read from the key-value store and passed to the adapter.
     */
    private String uid;
    /**
     * The fix the last reload was based on; loadNearby reads its coordinates, and the listener
     * measures movement against it.
     */
    private BDLocation location;
    /**
     * 附近的专家数据
     */
    private List<NearbyPersonVos> nearbyPersons;

    public NearbyFragment() {
        firstPage = 1;
        secondPage = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_senior_sugar_fnearby, container, false);
        listView = (MyListView) view.findViewById(R.id.zsty_listView);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.zsty_swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.title_prompt_text, R.color.title_prompt_text, R.color.title_prompt_text, R.color.title_prompt_text);
        // The offsets are scaled by screen density so the spinner sits between 190 and 240 density
        // units on any screen.
        swipeRefresh.setProgressViewOffset(true, DeviceUtil.getDensity() * 190, DeviceUtil.getDensity() * 240);
        // The spinner shows at once; the response handler turns it off.
        swipeRefresh.setRefreshing(true);
        if (blackList == null)
            blackList = new ArrayList<>();
        blackList = EMClient.getInstance().contactManager().getBlackListUsernames();

        // The adapter shares this list object, and loadNearby refills it in place.
        nearbyPersons = new ArrayList<>();
        uid = App.getInstence().getKeyValueDBService().getValue("uid");
        adapter = new MyFriendFragmentAdapter(getActivity(), nearbyPersons, uid);
        listView.setDivider(null);
        listView.setAdapter(adapter);

        // 监听条目单击事件
        listView.setOnItemClickListener(adapter);

        swipeRefresh.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        LogUtil.addLog(getContext(), "page-forum-expert-list");
        startLocation();
        return view;
    }

    public void startLocation() {
        // A running client from an earlier call is stopped before it is replaced, so two clients
        // do not both deliver fixes.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        locationClient = new LocationClient(getActivity());
        //声明LocationClient类
        // 配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02"); // 设置坐标类型
        option.disableCache(true);
        option.setPriority(1); // 设置定位模式
        option.setProdName("LocationDemo");
        option.setScanSpan(1000 * 60); // 设置发起定位请求的间隔时间为60000ms
        option.setAddrType("all");
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    if (bdLocation != null) {
                        double distaces = 3001;
                        // Without a stored fix, the distance defaults to 3001, just above the 3000
                        // threshold, so the first fix always loads. Example: once page 1 has
                        // loaded (pageNo 2), a new fix 500 units away causes no reload, while one
                        // 3500 units away resets to page 1 and reloads.
                        distaces = location != null ? DistanceUtil.getDistance(bdLocation.getLongitude(), bdLocation.getLatitude(), location.getLongitude(), location.getLatitude()) : 3001;
                        // pageNo stays 1 until a non-empty page arrives, so each fix retries page
                        // 1 until data has loaded.
                        if (distaces > Double.parseDouble("3000") || pageNo == 1) {
                            location = bdLocation;
                            pageNo = 1;
                            loadNearby();
                        }
                    }
                }
            }
        });
        //开启定位
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            } else {
                // The fresh client has not been started yet, so it is started here and a fix is
                // requested.
                locationClient.start();
                locationClient.requestLocation();
            }
        }
    }

    public void loadNearby() {
        // Requires location to already hold a fix from the listener.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        lastLatitude = latitude;
        lastLongitude = longitude;

        ApiClient.getNearbyPersons(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int what, int statusCode, Object result) {
                handleResult(what, statusCode, (NearByResult) result);
            }

            public void handleResult(int what, int statusCode, NearByResult result) {
                if (result != null && result.getReturnCode().equals("0000")) {
                    List<NearbyPersonVos> nearbyPersonVos = result.getNearbyPersonVos();
                    if (nearbyPersonVos != null && nearbyPersonVos.size() > 0) {
                        // Page 1 replaces the list; later pages append to it.
                        if (pageNo == 1) {
                            nearbyPersons.clear();
                        }
                        listView.resumeLoad();

                        // The blacklist is reread on each response so that users blocked since the
                        // last page are filtered out; ids are compared as strings.
                        blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
                        for (int i = 0; i < nearbyPersonVos.size(); i++) {
                            NearbyPersonVos p = nearbyPersonVos.get(i);
                            int pid = p.getUid();
                            if (!blackList.contains(String.valueOf(pid))) {
                                EaseUser easeUser = ChatHelper.getInstance().getUserFromDb("" + pid);
                                boolean isSave = false;
                                // A person not yet in the local contact store gets a new entry
                                // with contact status 2. For a known contact, a non-empty display
                                // name replaces the server nickname shown in the list.
                                if (easeUser == null) {
                                    easeUser = new EaseUser("" + pid);
                                    easeUser.setContactStatus(2);
                                } else {
                                    if(!TextUtils.isEmpty(easeUser.getDisplayName())){
                                        p.setNickname(easeUser.getDisplayName());
                                    }
                                }
                                // Avatar and nick are written to the contact only when they are
                                // empty or different, and updateContact runs only if one of them
                                // changed.
                                if (TextUtils.isEmpty(easeUser.getAvatar()) || !easeUser.getAvatar().equals(p.getavatar())) {
                                    easeUser.setAvatar(p.getavatar());
                                    isSave = true;
                                }
                                if (TextUtils.isEmpty(easeUser.getNick()) || !easeUser.getNick().equals(p.getNickname())) {
                                    isSave = true;
                                    easeUser.setNick(p.getNickname());
                                }
                                if (isSave) {
                                    ChatHelper.getInstance().updateContact(easeUser);
                                }

                                nearbyPersons.add(p);
                            }
                        }
                        adapter.setData(nearbyPersons);
                        // pageNo advances only on a non-empty page, so the next onLoad asks for
                        // the following page; an empty page leaves it unchanged.
                        pageNo++;
                    } else {
                        // An empty page ends paging with a message saying everything has been
                        // loaded.
                        listView.forbidLoad("已经全部加载完毕", true);
                    }
                } else if (result != null && result.getReturnMsg() != null) {
                    Toast.makeText(getActivity(), result.getReturnMsg(), Toast.LENGTH_LONG).show();
                }
                // Runs on every outcome so that both the bottom loader and the pull spinner stop;
                // the spinner is turned off through post, on the view's message queue.
                listView.endLoad();
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });

            }
        }, 1, getActivity(), latitude, longitude, pageNo);
    }

    private List<String> blackList;
    SwipeRefreshLayout swipeRefresh;
    private int firstPage, secondPage;
    final int pageSize = 20;

    private LocationClient locationClient = null;
    /**
     * The next page to request, starting at 1.
     */
    int pageNo = 1;
    private int loadCount = 0;
    public double latitude;
    public double longitude;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 60-second location updates when the fragment is destroyed.
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }

    @Override
    public void onLoad() {
        loadNearby();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response clear and replace the list.
        pageNo = 1;
        loadNearby();
    }
}
