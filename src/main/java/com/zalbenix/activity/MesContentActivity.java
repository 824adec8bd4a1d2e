/*
 * Message-center list screen. onCreate requests "getUserMsg", builds the adapter on an empty list,
 * then fills it from the cached JSON stored under "getUserMsg", so cached messages appear before
 * the network reply. Each reply increments pageIndex. The first reply after a reset replaces the
 * list and later ones append. saveMessages writes the first message id as "lastmsgid" and the
 * merged result JSON back to the cache, then refreshes the adapter and footer. Pull-to-refresh
 * resets pageIndex; load-more only shows a toast.
 */
package com.zalbenix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.httpmanager.responsedata.MsgCenterResult;
import com.zalbenix.httpmanager.responsedata.MsgsResult;
import com.zalbenix.jkyssocial.adapter.MsgListAdapter;
import com.zalbenix.util.Const;
import com.zalbenix.util.LogUtil;
import com.zalbenix.widget.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MesContentActivity extends TaskActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private MsgListAdapter adapter;
    private List<MsgsResult> msgs;
    /**
     * Counts "getUserMsg" replies since the last reset. It is 0 before the first reply, so that
     * reply makes it 1.
     */
    private int pageIndex = 0;
    /**
     * Seeded from the cache and overwritten with the first message's id each time a reply is
     * saved.
     */
    private String lastMsgId;
    /**
     * Read from cache key "msg-item-click" and passed to the adapter; it is re-read before every
     * adapter update.
     */
    private String clickAction;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息中心");
        setMainContentView(R.layout.activity_mes_content);
        listView = (XListView) findViewById(R.id.notice_list);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // Footer and header start hidden; updateFooter decides later whether to show the footer.
        listView.setFooterGone(); //收起加载更多页面
        listView.setHeaderGone();
        pageIndex = 0;
        msgs = new ArrayList<>();
        lastMsgId = CacheManager.getInstance(context).getValue("lastmsgid");
        get("getUserMsg", true, false, MsgCenterResult.class);
        clickAction = CacheManager.getInstance(context).getValue("msg-item-click");
        adapter = new MsgListAdapter(this, msgs, clickAction);
        listView.setAdapter(adapter);
        // Must run after the adapter exists, because it calls adapter.updateMessages.
        loadCachedMessages();
        LogUtil.addLog(context,"page-message-center");
        Const.setXgMsg(context, "-1");

    }

    @Override
    public void parseData(String tag, BaseResult result) {
        super.parseData(tag, result);
        if (tag.equals("getUserMsg")) {
            // Incremented even for a null or empty reply, which appendMessages then ignores.
            pageIndex++;
            appendMessages((MsgCenterResult) result);
        } else if ("msg-read".equals(tag)) {
            if (result != null) {
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next reply raise pageIndex to 1, so it replaces the list
        // instead of appending.
        pageIndex = 0;
        requestMessages();
    }

    @Override
    public void onLoadMore() {
        // No request is sent for more pages; the footer is hidden and a toast is shown.
        listView.setFooterGone();
        Toast("已经到底了");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void requestMessages() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The request form follows pageIndex: the first page uses true as the second argument,
        // later pages use false.
        if (pageIndex == 0) {
            params.put("lastmsgid", "");
            get("getUserMsg", true, false, MsgCenterResult.class);
        } else {
            params.put("lastmsgid", lastMsgId);
            get("getUserMsg", false, false, MsgCenterResult.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void loadCachedMessages() {
        String temp = CacheManager.getInstance(context).getValue("getUserMsg");
        clickAction = CacheManager.getInstance(context).getValue("msg-item-click");
        // A missing cache value is skipped. A parsed result with no messages leaves the current
        // list untouched.
        if (temp != null) {
            MsgCenterResult result = new Gson().fromJson(temp, MsgCenterResult.class);
            if (result != null && result.getMsgs() != null && result.getMsgs().size() > 0) {
                msgs = result.getMsgs();
                adapter.updateMessages(msgs, clickAction);
            }
        }
    }

    private void appendMessages(MsgCenterResult result) {
        if (null != result && result.getMsgs() != null && result.getMsgs().size() > 0) {
            // Traced with pageIndex after the increment: the first reply (1) replaces msgs, and
            // the second (2) and later append. So 20 cached plus 20 new give 40 items.
            if (pageIndex < 2) {
                msgs = result.getMsgs();
            } else {
                msgs.addAll(result.getMsgs());
            }
            // The merged list is put back into the result so the cache holds every loaded page,
            // not just the last reply.
            result.setMsgs(msgs);
            saveMessages(result);
        }
    }

    private void saveMessages(MsgCenterResult result) {
        // get(0) always has an element here, because appendMessages only passes non-empty lists.
        // Appending "" turns the id into a string.
        lastMsgId = result.getMsgs().get(0).getMsgid() + "";
        CacheManager.getInstance(context).put("lastmsgid", lastMsgId);
        CacheManager.getInstance(context).put("getUserMsg", Const.GSON.toJson(result));
        clickAction = CacheManager.getInstance(context).getValue("msg-item-click");
        adapter.updateMessages(msgs, clickAction);
        updateFooter();
    }

    /**
     * Fewer than 20 items, including 0, hides the footer and disables pull-load. With 20 or more,
     * both are enabled, so 19 hides it and 20 shows it.
     */
    public void updateFooter() {
        if (adapter.getCount() == 0) {
            listView.setFooterGone();
            listView.setPullLoadEnable(false);
            listView.setFooterDividersEnabled(false);
        } else if (adapter.getCount() < 20) {
            listView.setFooterGone();
            listView.setPullLoadEnable(false);
            listView.setFooterDividersEnabled(false);
        } else {
            listView.setFooterVisable();
            listView.setPullLoadEnable(true);
            listView.setFooterDividersEnabled(true);
        }
        // Ends any running refresh or load-more animation and stamps the refresh label with the
        // current time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setVisibility(View.VISIBLE);
        listView.setRefreshTime(format.format(new Date()));
    }

}
