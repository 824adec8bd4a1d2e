/*
 * On a connectivity broadcast, passes NetUtil's network state to the NetEvevt stored in the static
 * BaseActivity.evevt. Does nothing when none is set.
 */
package com.zalbenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalbenix.base.BaseActivity;
import com.zalbenix.util.NetUtil;

/**
 * 网络变化广播: 把 NetUtil.getNetWorkState 的结果交给当前的 BaseActivity
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && BaseActivity.evevt != null) {
            BaseActivity.evevt.onNetChange(NetUtil.getNetWorkState(context));
        }
    }

    /**
     * The listener type that BaseActivity.evevt holds; it receives the state value from NetUtil.
     */
    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
