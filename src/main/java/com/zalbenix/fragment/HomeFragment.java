/*
 * Builds the home screen from three sources: a rotating banner pager, a horizontally paged card
 * per bound device, and a list of news items. Data comes from the cached and freshly requested
 * "getHeadPageResource" response, and device lists are reloaded through "deviceManager"; both
 * reach parseData, which caches the results and rebuilds the views. Push broadcasts and EventBus
 * events change device online state, mark a warned device, or trigger a reload. Each rebuild of
 * the device cards writes the comma-joined device tokens to "mqttTopic" and restarts the push
 * connection. The devices, deviceList, deviceViews and warnDeviceToken fields are shared between
 * these paths, and they must stay aligned with the pager positions.
 */
package com.zalbenix.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.activity.SelectDeviceActivity;
import com.zalbenix.activity.WebviewActivity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskFragment;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.device.DeviceWebViewActivity;
import com.zalbenix.device.GuaranteedActivity;
import com.zalbenix.device.ReportLossActivity;
import com.zalbenix.diary.FixedDurationScroller;
import com.zalbenix.httpmanager.request.JsonPostRequest;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.httpmanager.responsedata.BannerPics;
import com.zalbenix.httpmanager.responsedata.BaoxiuInfoResult;
import com.zalbenix.httpmanager.responsedata.BatchAdvBody;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.httpmanager.responsedata.DeviceManagerPOJO;
import com.zalbenix.httpmanager.responsedata.GetDeviceAdvPOJO;
import com.zalbenix.httpmanager.responsedata.HeadPageMsgs;
import com.zalbenix.httpmanager.responsedata.HomeBanner;
import com.zalbenix.httpmanager.responsedata.HomeNewsPOJO;
import com.zalbenix.jkyssocial.activity.CircleMainActivity;
import com.zalbenix.jkyssocial.widget.AutoScrollViewPager;
import com.zalbenix.receiver.DeviceUnbundingEvent;
import com.zalbenix.receiver.DeviceWarnResponseEvent;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.Const;
import com.zalbenix.util.ImageManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosted in a TaskFragment, whose get() requests answer through parseData/parseError with the tag
 * that was passed in; every network result handled here is told apart by that tag.
 */
public class HomeFragment extends TaskFragment {
	private HomeFragmentCallback callback;
	private AutoScrollViewPager bannerPager;
	private LinearLayout dotLayout;
	private RelativeLayout bannerContainer;
	private TextView deviceTitle;

	/**
	 * Banner entries from the latest applied HomeBanner; null entries in it are skipped when pages
	 * are built.
	 */
	private List<BannerPics> banners;
	/**
	 * Devices currently shown; it can be replaced by either response, edited in place by status
	 * pushes, and cleared by reloadDevices.
	 */
	private List<DeviceInfoList> devices;
	private List<HeadPageMsgs> headMsgs;
	private LinearLayout newsContainer;
	private BannerPagerAdapter bannerAdapter;
	private DevicePagerAdapter devicePagerAdapter;

	private RelativeLayout addDeviceView;
	private ImageView leftArrow, rightArrow;
	private RelativeLayout selectLayout;

	private ViewPager flipper;
	private FixedDurationScroller scroller;

	/**
	 * Static mirror of the devices rebuilt by showDevices, in pager order, so the page listener
	 * can turn a pager position into a device title.
	 */
	public static List<DeviceInfoList> deviceList = new ArrayList<>();

	Map<String, Long> requestTimes = new HashMap<String, Long>();
	private List<View> bannerViews = new ArrayList<View>();

	private int autoScrollDelay = 1000;

	private List<View> deviceViews = new ArrayList<>();

	/**
	 * Current page of the device flipper, despite its name; the arrow buttons step it and
	 * onPageSelected keeps it in step with swipes.
	 */
	private int currentBannerIndex = 0;
	/**
	 * Index of the dot currently shown as enabled under the banner pager.
	 */
	private int currentDotIndex = 0;
	/**
	 * Number of device pages, set in showDevices; the right arrow stops at pageCount - 1.
	 */
	private static int pageCount;
	/**
	 * Flipper position read before setAdapter and reapplied after it in showDevices.
	 */
	private int savedPosition;

	private String deviceStatusUrl = "https://www.service.example:32086/service-api/api/app/getDeviceStatus";
	/**
	 * 0 means the header data still needs loading, so onResume requests it; a successful header
	 * response sets 1, and any error puts it back to 0 so the next resume retries.
	 */
	private int loadState = 0;
	private long timestamp = 0L;
	private boolean isRefreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_fragment_new, container, false);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// EventBus registration here is paired with unregister in onDestroyView, so it follows the
		// view lifecycle rather than the fragment's.
		super.onViewCreated(view, savedInstanceState);
		EventBus.getDefault().register(this);

		bannerPager = (AutoScrollViewPager) view.findViewById(R.id.new_banner);
		dotLayout = (LinearLayout) view.findViewById(R.id.new_dot);

		bannerContainer = (RelativeLayout) view.findViewById(R.id.rel_pager);
		deviceTitle = (TextView) view.findViewById(R.id.tv_device_title);
		newsContainer = (LinearLayout) view.findViewById(R.id.bottom_news_view);
		addDeviceView = (RelativeLayout) view.findViewById(R.id.iv_add_device);
		leftArrow = (ImageView) view.findViewById(R.id.iv_selected_left);
		rightArrow = (ImageView) view.findViewById(R.id.iv_selected_right);
		selectLayout = (RelativeLayout) view.findViewById(R.id.rele_select);

		flipper = (ViewPager) view.findViewById(R.id.flipper);
		// The device flipper gets the shared pageChangeListener, which updates the title and arrow
		// icons while paging.
		flipper.setOnPageChangeListener(pageChangeListener);

		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one device page; at page 0 the click does nothing. The icon turns to
				// its normal look once the first page is reached.
				if (currentBannerIndex != 0) {
					currentBannerIndex--;
					flipper.setCurrentItem(currentBannerIndex, true);
					if (currentBannerIndex == 0) {
						leftArrow.setImageResource(R.drawable.select_left_nor);
					} else {
						leftArrow.setImageResource(R.drawable.select_left_pressed);
					}
				}
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Steps forward unless already on the last page given by pageCount; the icon turns
				// to its normal look once the index reaches the last deviceList index.
				if (currentBannerIndex != pageCount - 1) {
					currentBannerIndex++;
					flipper.setCurrentItem(currentBannerIndex, true);
					if (currentBannerIndex >= (deviceList.size() - 1)) {
						rightArrow.setImageResource(R.drawable.select_right_nor);
					} else {
						rightArrow.setImageResource(R.drawable.select_right_pressed);
					}
				}
			}
		});

		// Swap the pager's internal scroller for a custom one via reflection
		try {
			// Reflection puts a FixedDurationScroller in place of ViewPager's private mScroller so
			// that page animations run through it. Any failure, such as the field being absent, is
			// only logged, and the pager keeps its default scroller.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			scroller = new FixedDurationScroller(flipper.getContext(), new AccelerateInterpolator());
			mScroller.set(flipper, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		addDeviceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String uid = App.getInstence().getKeyValueDBService().getValue("uid");
				// A null uid or the value "-1000" is treated as not logged in: a login dialog is
				// shown instead of opening device selection.
				if (uid == null || "-1000".equals(uid)) {
					App.getInstence().showLoginDialog(getActivity());
					return;
				} else {
					openSelectDevice();
				}

			}
		});
		
		// The receiver is registered before the cached banner is applied, so pushes arriving while
		// the cache is rendered are not lost.
		registerPushReceiver();
		// Shows the last cached header data at once; onResume then asks the network for fresh
		// data.
		loadCachedBanner();
	}

	private void openSelectDevice() {
		Intent intent = new Intent(context, SelectDeviceActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Parses the cached JSON of the last header response and applies it; a missing cache entry, or
	 * JSON that parses to null, leaves the screen as laid out.
	 */
	private void loadCachedBanner() {
		String cacheStr = CacheManager.getInstance(context).getValue("getHeadPageResource");
		if (cacheStr != null) {
			HomeBanner cacheBanner = Const.GSON.fromJson(cacheStr, HomeBanner.class);
			if (cacheBanner != null) {
				applyBanner(cacheBanner);
			}
		}
	}

	/**
	 * Listens for push status and warning broadcasts. Unregistering first keeps a second
	 * onViewCreated from adding the same receiver twice; the receiver is released in onDestroy.
	 */
	public void registerPushReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalbenix.pushservice.mqtt.status");
		intentFilter.addAction("com.zalbenix.pushservice.mqtt.warn");
		LocalBroadcastManager.getInstance(context).unregisterReceiver(pushReceiver);
		LocalBroadcastManager.getInstance(context).registerReceiver(pushReceiver, intentFilter);
	}

	@Override
	public void parseError(String tag, VolleyError error) {
		// Only resets loadState so the next onResume tries again; the base handler is not called
		// for network errors.
		loadState = 0;
	}

	@Override
	public void parseError(String tag, BaseResult result) {
		loadState = 0;
		super.parseError(tag, result);
	}

	@Override
	public void parseData(String tag, BaseResult result) {
		super.parseData(tag, result);

		// The header response is serialized and compared with the cached JSON string. Only a
		// changed response is stored and applied, so an identical reply does not rebuild the
		// banner and device views. A failed result appends a placeholder banner page and allows a
		// retry.
		if (tag.equals("getHeadPageResource")) {
			if (result != null && result.isResultSuccess()) {
				loadState = 1;
				String cacheStr = CacheManager.getInstance(context).getValue("getHeadPageResource");
				String currentStr = Const.GSON.toJson(result);
				if (cacheStr == null || !cacheStr.equals(currentStr)) {
					CacheManager.getInstance(context).put("getHeadPageResource", Const.GSON.toJson(result));
					applyBanner((HomeBanner) result);
				}
			} else {
				addDefaultBanner();
				loadState = 0;
			}
		} else if (tag.equals("getHeadMsgNext")) {
			// The result is cast without a null check, so this tag must always deliver a
			// HomeNewsPOJO.
			HomeNewsPOJO homeNews = (HomeNewsPOJO) result;
			headMsgs = homeNews.getHeadPageMsgs();
			showNewsItems(headMsgs);
		} else if ("deviceManager".equals(tag)) {
			// A device list reply replaces devices, writes it into the cached header JSON on a
			// background thread, and rebuilds the device section.
			if (result != null) {
				DeviceManagerPOJO pojo = (DeviceManagerPOJO) result;
				devices = pojo.getDeviceInfoBodyList();
				saveDeviceCache();
				updateDeviceView();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loadState == 0) {
			requestHeadPage();
		}
	}

	/**
	 * The request is tagged "getHeadPageResource" and answered in parseData as a HomeBanner.
	 */
	private void requestHeadPage() {
		get("getHeadPageResource", false, false, HomeBanner.class);
	}

	/**
	 * Applies one header payload in a fixed order: news list, then device section, then banner
	 * pager. The device section reads the devices field set just above, and setupBanner reads
	 * banners.
	 */
	private void applyBanner(HomeBanner pojo) {
		if (pojo != null) {
			banners = pojo.getBannerPics();
			devices = pojo.getDeviceInfoBodyList();
			headMsgs = pojo.getHeadPageMsgs();
			showNewsItems(headMsgs);
			refreshDeviceSection();
			setupBanner();
		}
	}

	/**
	 * The list is copied on the calling thread so later in-place edits, such as reloadDevices
	 * clearing devices, cannot change what the worker thread writes. The worker only rewrites the
	 * device part of an existing cached header entry. If no entry exists nothing is written, and
	 * if the cached JSON parses to null a new HomeBanner holding only the devices is stored.
	 */
	private void saveDeviceCache() {
		final List<DeviceInfoList> snapshot = devices == null ? new ArrayList<DeviceInfoList>() : new ArrayList<DeviceInfoList>(devices);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String cacheStr = CacheManager.getInstance(context).getValue("getHeadPageResource");
				if (cacheStr != null) {
					HomeBanner cacheBanner = Const.GSON.fromJson(cacheStr, HomeBanner.class);
					if (cacheBanner == null) cacheBanner = new HomeBanner();
					cacheBanner.setDeviceInfoBodyList(snapshot);
					CacheManager.getInstance(context).put("getHeadPageResource", Const.GSON.toJson(cacheBanner));
				}
			}
		}).start();
	}

	/**
	 * Rebuilds every banner page: fresh image views, or one placeholder when there are no banners,
	 * then one dot per page. Auto-scroll runs every 4000 ms with up to 3 offscreen pages kept.
	 */
	private void setupBanner() {
		if (bannerViews == null) {
			bannerViews = new ArrayList<View>();
		}

		bannerViews.clear();
		if (banners != null && banners.size() > 0) {
			fillBannerViews();
		} else {
			addDefaultBanner();
		}

		addDots(dotLayout, bannerViews);
		bannerPager.setOffscreenPageLimit(3);
		bannerPager.setInterval(4000);
		bannerPager.startAutoScroll();

		// Touches on the surrounding container are forwarded to the pager, so swipes anywhere in
		// the container move the banner.
		bannerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return bannerPager.dispatchTouchEvent(event);
			}
		});

		// The adapter is created once and then refilled; addViews ignores an empty list, which
		// leaves the previous pages in place.
		if (bannerAdapter == null) {
			bannerAdapter = new BannerPagerAdapter();
		}

		bannerAdapter.addViews(bannerViews);
		bannerPager.setAdapter(bannerAdapter);

		// Dots start disabled in addDots, so the first one is enabled here to mark page 0.
		if (dotLayout.getChildAt(0) != null) {
			dotLayout.getChildAt(0).setEnabled(true);
		}

		bannerPager.setOnPageChangeListener(new BannerPageListener());
	}

	/**
	 * Like refreshDeviceSection, but an empty list also clears "mqttTopic" and restarts the push
	 * connection, and it installs the add-device click listener again with the same login check
	 * used in onViewCreated.
	 */
	private void updateDeviceView() {
		if (devices != null && devices.size() > 0) {
			selectLayout.setVisibility(View.VISIBLE);
			flipper.setVisibility(View.VISIBLE);
			addDeviceView.setVisibility(View.GONE);
			showDevices(devices);
		} else {
			App.getInstence().initKeyValueDBService();
			App.getInstence().getKeyValueDBService().put("mqttTopic", "");
			App.getInstence().startReconnect();
			selectLayout.setVisibility(View.GONE);
			flipper.setVisibility(View.GONE);
			addDeviceView.setVisibility(View.VISIBLE);
			addDeviceView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String uid = App.getInstence().getKeyValueDBService().getValue("uid");
					if (uid == null || "-1000".equals(uid)) {
						App.getInstence().showLoginDialog(getActivity());
						return;
					} else {
						openSelectDevice();
					}
				}
			});
		}
	}

	/**
	 * Used when applying header data: it only switches between the device pager and the add-device
	 * view, and leaves the push topic to showDevices.
	 */
	private void refreshDeviceSection() {
		if (devices != null && devices.size() > 0) {
			selectLayout.setVisibility(View.VISIBLE);
			flipper.setVisibility(View.VISIBLE);
			addDeviceView.setVisibility(View.GONE);
			showDevices(devices);
		} else {
			selectLayout.setVisibility(View.GONE);
			flipper.setVisibility(View.GONE);
			addDeviceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each page is tagged with its index in banners, and null entries are skipped; for example [a,
	 * null, c] yields two pages tagged 0 and 2, so tags need not match pager positions.
	 */
	private void fillBannerViews() {
		for (int i = 0; i < banners.size(); i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.common_banner_image, null);
			view.setTag(i);
			BannerPics bannerPics = banners.get(i);
			if (bannerPics != null) {
				ImageView imageView = (ImageView) view;
				// Banner image paths are relative and are joined to a fixed static host; the
				// default banner image is used while loading or if loading fails.
				String pic_url = "http://static.service.example/" + bannerPics.getHref();
				ImageManager.loadImageByDefaultImage(pic_url, context, imageView, R.drawable.default_banner_img);
				this.bannerViews.add(view);
			}
		}
	}

	/**
	 * Appends one page showing the bundled default image; callers decide whether bannerViews was
	 * cleared first.
	 */
	private void addDefaultBanner() {
		View view = LayoutInflater.from(context).inflate(R.layout.common_banner_image, null);
		view.setTag(0);
		ImageView imageView = (ImageView) view;
		imageView.setImageResource(R.drawable.default_banner_img);
		this.bannerViews.add(view);
	}

	/**
	 * Status pushes update a device's online state in place; a warning push that carries a "msg"
	 * extra reloads the whole device list, as a RefreshEvent with code 3 does.
	 */
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.zalbenix.pushservice.mqtt.status")) {
				handleStatusIntent(intent);
			} else if (action.equals("com.zalbenix.pushservice.mqtt.warn")) {
				if (intent.getStringExtra("msg") != null) {
					onRefresh(new RefreshEvent(3));
				}
			}
		}
	};

	/**
	 * A push is used only when both the token and msg extras are non-empty and devices are shown.
	 * For example, msg "1" for a device whose online state is 0 sets it to 1, saves the cache and
	 * rebuilds the cards. If msg is not a number the state is left unchanged, but the cache save
	 * and rebuild still run.
	 */
	private void handleStatusIntent(Intent intent) {
		try {
			String msg = intent.getStringExtra("msg");
			String deviceToken = intent.getStringExtra("deviceToken");

			if (!TextUtils.isEmpty(deviceToken) && !TextUtils.isEmpty(msg) && devices != null && devices.size() > 0) {
				// Update the first device with this token whose online state changed
				for (DeviceInfoList deviceInfo : devices) {
					if (deviceInfo.getDeviceToken().equals(deviceToken)) {
						if (msg.equals(String.valueOf(deviceInfo.getOnlinestat()))) {
							continue;
						}

						try {
							deviceInfo.setOnlinestat(Integer.valueOf(msg));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						saveDeviceCache();
						updateDeviceView();
						break;
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Codes 3, 4 and 6 reload the device list from the server; any other code only hides the
	 * device pager and shows the add-device view, leaving the data untouched.
	 */
	public void onRefresh(RefreshEvent event) {
		int msg = event.getMsg();
		if (msg == 3 || msg == 4 || msg == 6) {
			reloadDevices();
		} else {
			selectLayout.setVisibility(View.GONE);
			flipper.setVisibility(View.GONE);
			addDeviceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * devices is cleared in place, which also empties any list that shares this reference.
	 * Visitors get no request and see the empty state at once; other users get a "deviceManager"
	 * request handled in parseData.
	 */
	private void reloadDevices() {
		if (devices != null && devices.size() > 0) {
			devices.clear();
		}

		if (!App.getInstence().checkVistor()) {
			get("deviceManager", false, false, DeviceManagerPOJO.class);
		} else {
			updateDeviceView();
		}
	}

	/**
	 * callback is set only when the host activity implements HomeFragmentCallback; otherwise it
	 * stays null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof HomeFragmentCallback) {
			callback = (HomeFragmentCallback) context;
		}
	}

	/**
	 * Replaces all news rows with one view per item. createNewsView reads the headMsgs field by
	 * index, so newsData must be headMsgs, as it is at both call sites.
	 */
	private void showNewsItems(List<HeadPageMsgs> newsData) {
		if (newsData == null) {
			return;
		}
		newsContainer.removeAllViews();
		if (newsData == null || newsData.size() <= 0) {
			return;
		}
		for (int i = 0; i < newsData.size(); i++) {
			View view = createNewsView(i);
			newsContainer.addView(view);
		}
	}

	/**
	 * Rebuilds the device cards, the cached "getDeviceAdv" list built from devices that have a
	 * picture, and the push topic in one pass. deviceViews and deviceList are cleared and refilled
	 * in the same order, so a pager position always indexes both. The adapter keeps a reference to
	 * deviceViews, not a copy, so reusing it still shows the refilled list.
	 */
	private void showDevices(List<DeviceInfoList> devices) {
		String deviceToken = "";
		if (devices == null) {
			selectLayout.setVisibility(View.GONE);
			flipper.setVisibility(View.GONE);
			addDeviceView.setVisibility(View.VISIBLE);
		} else if (devices == null || devices.size() <= 0) {
			selectLayout.setVisibility(View.GONE);
			flipper.setVisibility(View.GONE);
			addDeviceView.setVisibility(View.VISIBLE);
		} else {
			deviceViews.clear();
			deviceList.clear();
			List<BatchAdvBody> advBodyList = new ArrayList<>();
			for (int i = 0; i < devices.size(); i++) {
				DeviceInfoList device = devices.get(i);
				if (device.getPic() != null) {
					BatchAdvBody body = new BatchAdvBody();

					body.setPic(device.getPic());
					body.setUrl(device.getWebUrl());

					advBodyList.add(body);
				}

				View view = createDeviceView(device);
				deviceViews.add(view);
				deviceList.add(device);
				// A device matching the last warned token is scrolled to, so the warning is on
				// screen.
				if (TextUtils.equals(device.getDeviceToken(), warnDeviceToken)) {
					flipper.setCurrentItem(i, true);
				}
				// Tokens are comma-joined; the trailing comma is trimmed after the loop, so tokens
				// a and b give "a,b".
				deviceToken += device.getDeviceToken() + ",";

			}
			GetDeviceAdvPOJO adv = new GetDeviceAdvPOJO();
			adv.setBatchAdvBodyList(advBodyList);
			CacheManager.getInstance(context).put("getDeviceAdv", Const.GSON.toJson(adv));
			if (devicePagerAdapter == null) {
				devicePagerAdapter = new DevicePagerAdapter(deviceViews);
			}
			pageCount = deviceViews.size();

			// setAdapter puts the pager back on its first page, so the position read before it is
			// reapplied afterwards. A saved position past the list size falls back to 0.
			savedPosition = flipper.getCurrentItem();
			flipper.setAdapter(devicePagerAdapter);
			if (savedPosition > devices.size()) {
				savedPosition = 0;
			}
			flipper.setCurrentItem(savedPosition);
			if (savedPosition < devices.size()) {
				deviceTitle.setText(devices.get(savedPosition).getPt_name());
			}

			if (!TextUtils.isEmpty(deviceToken)&&deviceToken.endsWith(",")) {
				deviceToken = deviceToken.substring(0, deviceToken.length() - 1);
			}
		}
		// Subscribe the push connection to the listed devices' tokens
		App.getInstence().initKeyValueDBService();
		// When the null or empty branch ran, deviceToken is still empty, so the push topic is
		// cleared.
		App.getInstence().getKeyValueDBService().put("mqttTopic", deviceToken);
		App.getInstence().startReconnect();
	}

	/**
	 * Hook called on every scroll-state change of the device flipper with true when the state is
	 * idle (0); it does nothing here.
	 */
	protected void onPageIdle(boolean isIdle) {

	}

	/**
	 * Builds one news row from headMsgs at index i; tapping it opens the article href in
	 * WebviewActivity, flagged as news.
	 */
	public View createNewsView(int i) {
		NewsHolder holder = new NewsHolder();
		LinearLayout mLinear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_news_item, null);
		holder.titleView = (TextView) mLinear.findViewById(R.id.item3_apkname);
		holder.infoView = (TextView) mLinear.findViewById(R.id.item3_apkinfo);
		holder.icon = (ImageView) mLinear.findViewById(R.id.item3_apkiv);
		holder.itemLayout = (LinearLayout) mLinear.findViewById(R.id.news_items);

		String title = headMsgs.get(i).getTitle();
		String pic = headMsgs.get(i).getPic();
		final String href = headMsgs.get(i).getHref();
		int createdtime = headMsgs.get(i).getCreatedtime();

		holder.titleView.setText(title);

		// createdtime is in seconds; multiplying by the long 1000L keeps the product from
		// overflowing int, for example 1500 s becomes 1,500,000 ms. The date is formatted in the
		// device's default time zone.
		Date date = new Date(createdtime * 1000L);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = simpleDateFormat.format(date);

		holder.infoView.setText(dateString);

		String pic_url = "http://static.service.example/" + pic;

		// A non-empty picture path is loaded as is, with any exception only logged; an empty path
		// loads the bare host URL with the avatar drawable as fallback.
		if (!TextUtils.isEmpty(pic)) {
			try {
				ImageManager.loadImage(pic_url, context, holder.icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ImageManager.loadImageByDefaultImage(pic_url, context, holder.icon, R.drawable.social_avatar);
		}
		holder.itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebviewActivity.class);
				intent.putExtra("isNews", true);
				intent.putExtra("url", href);
				context.startActivity(intent);
			}
		});
		return mLinear;
	}

	/**
	 * Delivered on the main thread by EventBus; the stored token takes effect only when cards are
	 * next built, where it scrolls to the matching card and makes its warning icon blink.
	 */
	public void onEventMainThread(DeviceWarnResponseEvent dwe) {
		warnDeviceToken = dwe.getDeviceToken();
	}

	/**
	 * Builds one device card. devstatus picks the status label and icon: 7 gives one fixed label,
	 * 3 or 6 gives online when onlinestat is 1 and offline otherwise, 4 and 5 each give their own
	 * label, and any other value keeps the layout defaults. Clicks on the card route to
	 * handleDeviceAction and handleReportAction with the status captured here.
	 */
	public View createDeviceView(DeviceInfoList device) {
		DeviceHolder holder = new DeviceHolder();
		LinearLayout mLinear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_view_filpper, null);
		holder.repairText = (TextView) mLinear.findViewById(R.id.iv_baoxiu_pic);
		holder.circleButton = (TextView) mLinear.findViewById(R.id.tv_quanzhi_pic);
		holder.actionText = (TextView) mLinear.findViewById(R.id.tv_action);
		holder.warningImage = (ImageView) mLinear.findViewById(R.id.tv_wanning_pic);
		holder.actionImage = (ImageView) mLinear.findViewById(R.id.iv_action_pic);
		holder.deviceImage = (ImageView) mLinear.findViewById(R.id.iv_device_show);
		holder.moreButton = (ImageView) mLinear.findViewById(R.id.iv_more_device);
		holder.middleLayout = (RelativeLayout) mLinear.findViewById(R.id.home_middle_pic);

		final String logo = device.getLogo();

		final int flag = device.getFlag();

		int onlinestate = device.getOnlinestat();
		device.getStatus();
		int devStatus2 = device.getDevstatus();
		
		final int devStatus1=devStatus2;
		
		if(devStatus2==7){
			holder.actionText.setText("保修");
			holder.actionImage.setImageResource(R.drawable.baoxiu_device_pic);
		}else if (devStatus2 == 3||devStatus2==6) {
			if (onlinestate == 1) {
				holder.actionText.setText("在线");
				holder.actionImage.setImageResource(R.drawable.online_pic_bg);
			} else {
				
				holder.actionText.setText("离线");
				holder.actionImage.setImageResource(R.drawable.unonline);
			}
		} else if (devStatus2 == 4) {
			holder.actionText.setText("冻结");
			holder.actionImage.setImageResource(R.drawable.dongjie_pic_bg);
		} else if (devStatus2 == 5) {
			holder.actionText.setText("挂失");
			holder.actionImage.setImageResource(R.drawable.loss_pic_bg);
		}

		String pic_url = "http://static.service.example/" + logo;
		ImageManager.loadImageByDefaultImage(pic_url, context, holder.deviceImage, R.drawable.device_show_pic);

		// The alpha animation is created for every card but attached only to the warned device's
		// icon; it is also passed to click handling so it can be cancelled.
		final Animation animation = new AlphaAnimation(1, 0); // Change
																	// alpha from
																	// fully
																	// visible
																	// to
																	// invisible
		animation.setDuration(500); // duration - half a second
		animation.setInterpolator(new LinearInterpolator()); // do not
																// alter
																// animation
																// rate
		animation.setRepeatCount(Animation.INFINITE); // Repeat animation
														// infinitely
		animation.setRepeatMode(Animation.REVERSE); // Reverse animation
													// at the end so the
													// button will fade
													// back in

		if (TextUtils.equals(device.getDeviceToken(), warnDeviceToken)) {
			holder.warningImage.setImageResource(R.drawable.red_wanning);
			holder.warningImage.setAnimation(animation);
		}
		holder.moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openSelectDevice();
			}
		});

		// Status 5 shows the reported-lost text on the button, and every other status shows the
		// report-loss text.
		if (devStatus2 == 5) {
			holder.repairText.setText("已挂失");
		} else {
			holder.repairText.setText("挂失");
		}
		bindCircleClick(device, holder);

		holder.deviceImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handleDeviceAction(devStatus1, device, flag, animation, "https://www.service.example:32086/service-api/api/app/getRepairInfo");
			}
		});
		holder.middleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handleDeviceAction(devStatus1, device, flag, animation, "https://www.service.example:32086/service-api/api/app/getRepairInfo");
			}
		});
		holder.repairText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handleReportAction(devStatus1, flag, device);
			}
		});
		return mLinear;
	}

	/**
	 * Routes a card tap by the status captured when the card was built: 3, 6, 8 and 9 open the
	 * device web view with its identifiers, flag and circle id; 5 offers cancelling the loss
	 * report; 4 offers calling for repair; 7 offers the repair flow. Any other status does
	 * nothing.
	 */
	private void handleDeviceAction(int devStatus, DeviceInfoList device, int flag, Animation animation, String url) {
		System.currentTimeMillis();
		if (devStatus == 3 || devStatus == 6 || devStatus == 8 || devStatus == 9) {
			if (device == null) {
				Toast("没有设备");
			}else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), DeviceWebViewActivity.class);
				intent.putExtra("deviceid", device.getDeviceid());
				intent.putExtra("devToken", device.getDeviceToken());
				intent.putExtra("devMark", device.getOnlinestat());
				intent.putExtra("href", device.getHref());
				intent.putExtra("title", device.getPt_name());
				intent.putExtra("devStatus", device.getDevstatus());
				intent.putExtra("flag", flag);
				intent.putExtra("circleid", device.getCircleid());

				// The loading dialog is hidden and the blinking warning stopped as the device page
				// opens.
				hideLoadDialog();
				context.startActivity(intent);
				animation.cancel();
			}
		} else if (devStatus == 5) {
			showGetDeviceDialog(device, "https://www.service.example:32086/service-api/api/app/cancelReportLoss");
		} else if (devStatus == 4) {
			showRepairCallDialog(device, url);
		} else if (devStatus == 7) {
			showRepairDialog(device);
		}
	}

	/**
	 * Only a user whose flag is 1 may act; any other flag value gets a toast instead of a dialog.
	 * With flag 1, status 5 offers to cancel the loss report and every other status offers to
	 * report a loss.
	 */
	private void handleReportAction(int devStatus, int flag, DeviceInfoList device) {
		if (devStatus == 5) {
			if (flag != 1) {
				Toast.makeText(getActivity(), "您是分享者，不具有取消挂失资格", Toast.LENGTH_LONG).show();
			} else {
				showGetDeviceDialog(device, "https://www.service.example:32086/service-api/api/app/cancelReportLoss");
			}
		} else {
			if (flag != 1) {
				Toast.makeText(getActivity(), "您是分享者，不具有挂失资格", Toast.LENGTH_LONG).show();
			} else {
				showReportLossDialog(device);
			}
		}
	}

	/**
	 * show() runs before setContentView on the window because AlertDialog installs its own content
	 * when first shown; setting the custom layout afterwards replaces it.
	 */
	private void showReportLossDialog(final DeviceInfoList device) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_device_guashi);
		View btnOk = dialog.getWindow().findViewById(R.id.tv_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ReportLossActivity.class);
				i.putExtra("deviceid", device.getDeviceid());
				startActivity(i);
				dialog.dismiss();
			}
		});
		View btnCancel = dialog.getWindow().findViewById(R.id.tv_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Confirming opens GuaranteedActivity for the device's id; cancelling only closes the dialog.
	 */
	private void showRepairDialog(final DeviceInfoList device) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_device_weixiu);
		View btnOk = dialog.getWindow().findViewById(R.id.tv_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GuaranteedActivity.class);
				i.putExtra("deviceid", device.getDeviceid());
				context.startActivity(i);
				dialog.dismiss();
			}
		});
		View btnCancel = dialog.getWindow().findViewById(R.id.tv_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * On confirm, a GET to url is sent with deviceid, uid, safeToken and action "getRepairInfo".
	 * The dialog closes at once without waiting for the reply. The reply's contact phone is then
	 * called directly through ACTION_CALL; a reply that parses to null or has no repair body is
	 * ignored.
	 */
	private void showRepairCallDialog(final DeviceInfoList device, final String url) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.device_select);
		// 为确认按钮添加事件
		View ok = dialog.getWindow().findViewById(R.id.tv_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These values go into the shared mValueDBService, uid and params fields, so they
				// always hold the last confirmed dialog's request.
				mValueDBService = App.getInstence().getKeyValueDBService();
				uid = mValueDBService.getValue("uid");
				params = new HashMap<>();
				params.put("deviceid", device.getDeviceid() + "");
				params.put("uid", uid);
				String token = mValueDBService.getValue("token");
				params.put("safeToken", token);
				params.put("action", "getRepairInfo");

				VolleyHttpClient.getInstance().get(getActivity(), params, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callPhone(response);
					}
					public void callPhone(String response) {
						BaoxiuInfoResult result = Const.GSON.fromJson(response, BaoxiuInfoResult.class);
						if (result == null || result.getRepairInfoBody() == null) {
							return;
						}

						String phoneNumber = result.getRepairInfoBody().getContactphone();

						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
						startActivity(intent);
					}

				});

				dialog.dismiss();

			}

		});
		// 为取消按钮添加事件
		View cancel = dialog.getWindow().findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * On confirm, deviceid, uid and safeToken are POSTed to url through the app's request queue.
	 * Success reloads the device list through onRefresh with code 3, so the card shows its new
	 * status; errors are only logged. The dialog closes without waiting for the result.
	 */
	private void showGetDeviceDialog(final DeviceInfoList device, final String url) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.tv_get_device_dialog);
		// 为确认按钮添加事件
		View ok = dialog.getWindow().findViewById(R.id.tv_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mValueDBService = App.getInstence().getKeyValueDBService();
				uid = mValueDBService.getValue("uid");
				params = new HashMap<>();
				params.put("deviceid", device.getDeviceid() + "");
				params.put("uid", uid);
				String token = mValueDBService.getValue("token");
				params.put("safeToken", token);
				JsonPostRequest request = new JsonPostRequest(url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onSuccess(response);
					}

					public void onSuccess(JSONObject response) {
						onRefresh(new RefreshEvent(3));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("====", error.getMessage(), error);
					}
				}, params);

				App.getInstence().getRequestQueue().add(request);
				dialog.dismiss();
			}

		});
		// 为取消按钮添加事件
		View cancel = dialog.getWindow().findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Opens the device's circle when it has a circle id, and shows a toast when the id is null.
	 */
	private void bindCircleClick(final DeviceInfoList device, DeviceHolder holders) {
		holders.circleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String cir = device.getCircleid();

				if (cir != null) {
					Intent intent = new Intent(context, CircleMainActivity.class);
					intent.putExtra("circleid", cir);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "该用户暂时未设置圈子", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Adds one dot per banner page, each 10 by 10 pixels with a 15-pixel left margin. All dots
	 * start disabled, and the selector background uses the enabled state to mark the current page.
	 */
	private void addDots(LinearLayout mDotlayout, List<View> viewList) {

		mDotlayout.removeAllViews();

		for (int i = 0; i < viewList.size(); i++) {
			View view = new View(context);
			view.setBackgroundResource(R.drawable.dot_bg_selector);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
			layoutParams.leftMargin = 15;

			view.setEnabled(false);

			view.setLayoutParams(layoutParams);

			mDotlayout.addView(view);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Errors from unregistering, for example a receiver that was never registered, are
		// ignored.
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(pushReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Marker interface with no methods; a host activity only needs to implement it for onAttach to
	 * keep a reference.
	 */
	public interface HomeFragmentCallback {
	}

	/**
	 * Listener of the device flipper. While paging it shows the name of the device at position and
	 * makes each arrow look inactive at its end of the list.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			onPageIdle(state == 0);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			if (deviceList != null && deviceList.size() > 0) {
				deviceTitle.setText(deviceList.get(position).getPt_name());
			}

			if (position == 0) {
				leftArrow.setImageResource(R.drawable.select_left_nor);
			} else {
				leftArrow.setImageResource(R.drawable.select_left_pressed);
			}

			if (position >= (deviceList.size() - 1)) {
				rightArrow.setImageResource(R.drawable.select_right_nor);
			} else {
				rightArrow.setImageResource(R.drawable.select_right_pressed);
			}

		}

		@Override
		public void onPageSelected(int args0) {
			int selectIndex = args0;
			// Keeps the arrow buttons' index in step with swipes, so the next arrow press moves
			// from the page on screen.
			currentBannerIndex = selectIndex;
		}
	};

	/**
	 * Moves the enabled dot as the banner pager changes page.
	 */
	class BannerPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The modulo folds any page index into the dot range; for example, with 3 pages,
			// position 4 selects dot 1.
			int selectIndex = arg0 % bannerViews.size();
			if (dotLayout.getChildAt(currentDotIndex) != null) {
				dotLayout.getChildAt(currentDotIndex).setEnabled(false);
				dotLayout.getChildAt(selectIndex).setEnabled(true);

				currentDotIndex = selectIndex;
			}
		}

	}

	/**
	 * Keeps its own copy of the page list, so setupBanner can clear and refill bannerViews without
	 * changing the pages on screen until addViews runs.
	 */
	class BannerPagerAdapter extends PagerAdapter {
		private List<View> views = new ArrayList<View>();

		public void addViews(List<View> views) {
			if (views == null || views.isEmpty()) {
				return;
			}

			this.views.clear();
			this.views.addAll(views);

			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (container != null) {
				// Removing the view first means a page that is still attached is not added twice,
				// which addView would reject.
				container.removeView(views.get(position));
			}

			container.addView(views.get(position));

			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Works directly on the list it was given, so changes to deviceViews show up the next time the
	 * adapter is set or read.
	 */
	class DevicePagerAdapter extends PagerAdapter {
		List<View> views;

		public DevicePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}


		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserting at child index 0 places each new page behind those already attached.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the card view itself, so it can be removed directly without
			// looking it up by position.
			container.removeView((View) object);
		}

	}

	/**
	 * View references for one news row, filled in createNewsView.
	 */
	class NewsHolder {
		ImageView icon;
		TextView titleView;
		TextView infoView;
		LinearLayout itemLayout;

	}

	/**
	 * View references for one device card, filled in createDeviceView and used by bindCircleClick.
	 */
	class DeviceHolder {
		TextView actionText;
		TextView circleButton;
		TextView repairText;
		ImageView moreButton;

		ImageView deviceImage;
		ImageView actionImage;
		ImageView warningImage;
		RelativeLayout middleLayout;
	}

	/**
	 * Static, so a warning received by one instance also marks the device when cards are next
	 * built by any instance.
	 */
	public static String warnDeviceToken;

	/**
	 * After a device is unbound, the device list is reloaded from the server, or the empty state
	 * is shown for visitors.
	 */
	public void onEventMainThread(DeviceUnbundingEvent dwe) {
		reloadDevices();
	}

}
