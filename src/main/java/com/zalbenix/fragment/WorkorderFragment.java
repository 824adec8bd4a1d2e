/*
 * Shows a paged list of work orders filtered by the type and status arguments, with
 * pull-to-refresh and load-more when the user scrolls to the end. refresh and loadNextPage set the
 * mode and page number, and requestWorkOrders sends them. parseData, which receives the result,
 * either replaces workOrders or appends to it, then hands the list to the adapter. The scroll
 * listener tracks the last visible row and the scroll direction to trigger loadNextPage.
 * suppressLoad blocks loading until the first scroll gesture, and the adapter's isCanLoadMore flag
 * gates it between pages.
 */
package com.zalbenix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbenix.R;
import com.zalbenix.adapter.WorkorderAdapter;
import com.zalbenix.advertiser.WorkOrderListEntitys;
import com.zalbenix.base.BaseRecyclerAdapter;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskFragment;
import com.zalbenix.httpmanager.responsedata.WorkOrderListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工单列表
 */
public class WorkorderFragment extends TaskFragment implements SwipeRefreshLayout.OnRefreshListener {

    private String type, status;
    @Bind(R.id.workorder_fragment_recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.workorder_fragment_srl)
    SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView.LayoutManager layoutManager;
    private LinearLayoutManager linearLayoutManager;
    //滚标状态  0：静止时 1：滚动时
    private int scrollState, scrollDy, loadingMore;
    private OnFragmentInteractionListener listener;
    /**
     * These are the two values of loadingMore, and parseData appends only when loadingMore is not
     * modeRefresh.
     */
    private final int modeRefresh = 0, modeLoadMore = 1;
    private int lastVisiblePosition;//最后可见子项位置
    private Context context;


    BaseRecyclerAdapter adapter;
    List<WorkOrderListEntity> workOrders = new ArrayList<>();

    private int page = 1;//第一页
    /**
     * Starts true so no load-more fires before the user's first scroll; the listener clears it on
     * the first non-idle state, and parseData also needs it false before it appends.
     */
    private boolean suppressLoad = true;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            scrollState = newState;
            //判断整个视图已经结束滚动  判断是否向上滚动
            if (scrollState == rv.SCROLL_STATE_IDLE && !suppressLoad) { //suppressLoad 为 true 时屏蔽加载更多。
                // Loads the next page only when the last scroll moved toward the end (dy > 0), the
                // last visible position equals workOrders.size() (one past the last order's
                // index), and the adapter still allows more; with 10 orders, position 10 must be
                // visible.
                if (scrollDy > 0 && ((lastVisiblePosition) ==workOrders.size()) && adapter.isCanLoadMore) {
                   loadNextPage();
                }
            } else {
                // Any dragging or settling state lifts the initial suppression.
                suppressLoad = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            layoutManager = rv.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                linearLayoutManager = (LinearLayoutManager) layoutManager;
            }
            // Recorded on every scroll so the idle callback can check whether the end of the list
            // is showing.
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            scrollDy = dy;
        }
    };


    public WorkorderFragment() {
        super();
        // Required empty public constructor
        context = getActivity();
    }


    /**
     * @param statusString 状态参数，传入即可
     * @return WorkorderFragment 工单列表界面
     */
    public static WorkorderFragment newInstance(String typeString, String statusString) {
        WorkorderFragment workorderFragment = new WorkorderFragment();
        // type and status travel in the arguments bundle so onCreate can read them back, including
        // when the system recreates the fragment.
        Bundle args = new Bundle();
        args.putString("typeString", typeString);
        args.putString("statusString", statusString);
        workorderFragment.setArguments(args);
        return workorderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("typeString");
            status = getArguments().getString("statusString");
        }
    }


    @Override
    public void parseData(String requestUrl, BaseResult object) {
        super.parseData(requestUrl, object);
        List<WorkOrderListEntity>  xworkOrders = ((WorkOrderListEntitys) object).getWorkOrderListEntity();
        //如果是上滚加载更多。
        if (loadingMore != modeRefresh && !suppressLoad) {
            workOrders.addAll(xworkOrders);
        } else {
            // A refresh makes workOrders the response's own list object, so later appends go into
            // that object.
            workOrders = xworkOrders;
        }
        // A full page is taken as a sign that more may follow: a page of 10 or 20 orders enables
        // load-more, while 7 or 0 disables it, so an empty page ends paging.
        if(xworkOrders.size() != 0 && xworkOrders.size() % 10 == 0 ){//适配器能上滚涨，必须大条件为true，才能启动上涨
            adapter.isCanLoadMore= true;
        } else {
            adapter.isCanLoadMore = false;
        }
        adapter.setData(workOrders);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workorder, null, false);
        ButterKnife.bind(this, view);
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts from the current workOrders and the status argument, and parseData
        // later pushes new data in through setData.
        adapter = new WorkorderAdapter(workOrders, getActivity(), R.layout.item_workorder, status);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, which drops any pages loaded before.
        refresh();
    }

    private void requestWorkOrders(){
        // params is inherited from TaskFragment and is rebuilt for each request; pano carries the
        // page number as text.
        params = new HashMap<String, String>();
        params.put("type", type);
        params.put("status", status);
        params.put("pano", page + "");
        get("workOrder/listType", true, false, WorkOrderListEntitys.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so nothing may use recyclerView or swipeRefreshLayout
        // after this.
        ButterKnife.unbind(this);
    }


    //下拉刷新时重新请求第一页

    @Override
    public void onRefresh() {
        refresh();
        // The spinner is hidden at once, before the refresh response arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void refresh(){
        loadingMore = modeRefresh;
        page = 1;
        requestWorkOrders();
    }

    //加载更多数据
    private void loadNextPage(){
        loadingMore = modeLoadMore;
        // Stays off until parseData judges the new page, so repeated idle callbacks cannot request
        // the same page twice.
        adapter.isCanLoadMore = false;
        page += 1;
        requestWorkOrders();
    }

    public interface OnFragmentInteractionListener {

    }
}
