/*
 * Shows a pull-to-refresh list of nearby people, fetched from the server for the device's
 * location. onViewCreated sets up the refresh layout and RecyclerView, then calls startLocation.
 * The Baidu location listener that startLocation registers keeps lastLocation current every five
 * seconds, but it triggers requestNearby only for the first non-null fix. requestNearby sends the
 * coordinates and loadState to ApiClient.getNearbyPersons, and its callback fills or updates the
 * adapter. onRefresh reuses lastLocation for later requests, and onDestroyView stops the location
 * client.
 */
package com.zalbenix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalbenix.R;
import com.zalbenix.adapter.MyRecycleAdapter;
import com.zalbenix.base.TaskFragment;
import com.zalbenix.httpmanager.responsedata.ApiGetNearByResult;
import com.zalbenix.httpmanager.responsedata.NearByResult;
import com.zalbenix.httpmanager.responsedata.NearbyPersonVos;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;

import java.util.List;

public class MyTestFragment extends TaskFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Most recent non-null fix. onRefresh needs it and only stops the spinner while it is null.
     */
    private BDLocation lastLocation;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstArg;
    private String secondArg;

    private MyTestListener listener;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<NearbyPersonVos> nearbyPersons;
    private LocationClient locationClient = null;
    double latitude;
    double longitude;
    /**
     * Starts at 0 and becomes 1 when the first fix arrives; onRefresh also keeps it at 1, which
     * makes each response replace the list. It is also sent as the page argument of the request.
     */
    int loadState=0;
    private final int typeNearby = 1;
    private final int typeRefresh = 2;
    private String apiPath = "20/nearbyPerson";
    private ApiGetNearByResult apiRequest = new ApiGetNearByResult();
    Handler handler = new Handler();

    public MyTestFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them both fields stay null.
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Each call creates a new client and registers a fresh listener on it.
     */
    public void startLocation() {
        //声明LocationClient类
        locationClient = new LocationClient(getActivity());
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(2); // 设置定位模式
        option.setProdName("LocationDemo");
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        locationClient.setLocOption(option);
        // The listener runs every scan period and always records the newest fix, but it requests
        // data only while loadState is 0, so later fixes do not reload the list.
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    lastLocation = bdLocation;
                    if (loadState == 0) {
                        loadState++;
                        requestNearby(bdLocation);
                    }
                }
            }
        });
        //开启定位
        if (locationClient != null) {
            // A newly created client has not been started, so this takes the start branch, and
            // requestLocation asks for a fix right after start.
            if (locationClient.isStarted()) {
                locationClient.stop();
            } else {
                locationClient.start();
                locationClient.requestLocation();
            }
        }
    }

    private void requestNearby(BDLocation bdLocation) {
        // The coordinates are stored in fields first because the request arguments below read
        // these fields.
        latitude = bdLocation.getLatitude();
        longitude = bdLocation.getLongitude();
        ApiClient.getNearbyPersons(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int what, int statusCode, Object result) {
                handleResult(what,statusCode,(NearByResult)result);
            }

            public void handleResult(int what,int statusCode, NearByResult result) {
                // The spinner is stopped first so that it ends on every outcome, including errors.
                refreshLayout.setRefreshing(false);
                // Only a non-null result with return code "0000" counts as success; anything else
                // shows the network error toast.
                if (result != null && result.getReturnCode().equals("0000")) {
                    List<NearbyPersonVos> nearbyPersonVos = result.getNearbyPersonVos();
                    if (nearbyPersonVos != null && nearbyPersonVos.size() > 0) {
                        // With loadState 1 the response replaces the list; the adapter is created
                        // on the first success and reused afterwards through setData.
                        if (loadState == 1) {
                            nearbyPersons = nearbyPersonVos;
                            if (adapter == null) {
                                adapter = new MyRecycleAdapter(getActivity(),nearbyPersons);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.setData(nearbyPersons);
                            }
                        } else {
                            nearbyPersons.addAll(nearbyPersonVos);
                            adapter.setData(nearbyPersons);
                        }
                        Toast(getString(R.string.load_finish));
                    } else {
                        // An empty or null person list keeps the current rows and only shows the
                        // no-more toast.
                        Toast(getString(R.string.no_more));
                    }
                }else{
                    Toast(getString(R.string.network_error));
                }
            }
        }, 1,getActivity(),latitude,longitude,loadState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mytest_sp);
        refreshLayout.setColorSchemeResources(R.color.title_prompt_text,
                R.color.title_prompt_text,
                R.color.title_prompt_text,
                R.color.title_prompt_text);
        // Pull-to-refresh gestures are handled by onRefresh in this fragment.
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.mytest_recy);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // This listener only shows toasts when an edge is reached; it loads no data.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // The edge flags limit each toast to one per arrival: the toast appears when a flag
            // flips from false to true, and the flag resets once that edge item is no longer fully
            // visible.
            boolean atBottom = false;
            boolean atTop = false;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = layoutManager.findLastCompletelyVisibleItemPosition();
                if (position == 99) {
                    if (!atBottom) {
                        Toast.makeText(getActivity(), "滑动到底部", Toast.LENGTH_SHORT).show();
                    }
                    atBottom = true;
                } else {
                    atBottom = false;
                }

                int postion = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Position 0 fully visible means the list is at its top; with an empty list this
                // call returns NO_POSITION, so no toast is shown.
                if (postion == 0) {
                    if (!atTop) {
                        Toast.makeText(getActivity(), "滑动到顶部", Toast.LENGTH_SHORT).show();
                    }
                    atTop = true;
                } else {
                    atTop = false;
                }

            }
        });
        // Called last, after refreshLayout and recyclerView are assigned, because the response
        // handler uses both.
        startLocation();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // listener is set only when the host implements MyTestListener; otherwise it stays null.
        if (context instanceof MyTestListener) {
            listener = (MyTestListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        // Stopping the client here ends the five-second location updates before the views their
        // callbacks touch are torn down.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroyView();
    }

    LinearLayoutManager layoutManager;
    public MyRecycleAdapter adapter;

    /**
     * Reloads from the stored lastLocation rather than waiting for a new fix; without a stored fix
     * it just stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (lastLocation == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        loadState = 1;
        requestNearby(lastLocation);
    }

    public interface MyTestListener {

    }
}
