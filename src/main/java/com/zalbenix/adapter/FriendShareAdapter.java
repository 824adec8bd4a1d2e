/*
 * Shows a list of friends, each row with a display name, an avatar and a check box, and keeps
 * which friends are selected in a set of friend ids. A tap on the check box or on the row flips
 * that friend's membership in the set and updates the box. The same tap starts a new thread that
 * sends a Message to the handler given to the constructor, with what 1 for a select and 2 for an
 * unselect, and the friend id as a string under "key". The handler's owner learns of selections
 * only through these messages. Row views are reused through a ViewHolder kept as the view's tag.
 */
package com.zalbenix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbenix.R;
import com.zalbenix.httpmanager.responsedata.FriList;
import com.zalbenix.util.ImageManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendShareAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    List<FriList> data;
    Context mContext;
    boolean isCheck = false;
    /**
     * Ids of the friends that are ticked. This set, not the recycled check boxes, holds the
     * selection, because a reused row view may still show another friend's state. remove(fid)
     * autoboxes the int, since Set has only remove(Object).
     */
    Set<Integer> selectedFids = new HashSet<Integer>();
    /**
     * Gets the select and unselect messages; Android delivers them on the thread of this handler's
     * looper, not on the worker thread that sends them.
     */
    Handler mHandler;

    public FriendShareAdapter(Context context, List<FriList> list, Handler handler) {
        super();
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }
        this.data = list;
        this.mContext = context;
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_friends_share,
                    null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.name_friend);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.reline = (RelativeLayout) convertView.findViewById(R.id.rl_searched_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String urlIcon = data.get(position).getAvatar();
        // Falls back to the nickname only when the name is null; an empty name is still shown as
        // it is.
        String username = data.get(position).getName() == null ?data.get(position).getNickname():data.get(position).getName();
        holder.tv_name.setText(username);
        isCheck = holder.checkBox.isChecked();

        // An avatar value that contains "http" is used as a full URL; any other value is joined to
        // a fixed static host base.
        ImageManager.loadImage(urlIcon.contains("http")?urlIcon:"http://static.service.example/" + urlIcon, mContext, holder.avatar);
        final int fid = data.get(position).getFid();
        final MyThread selectRunnable = new MyThread(fid);
        final MyThread2 unselectRunnable = new MyThread2(fid);
        // Must run on every bind, so that a recycled check box shows this friend's state and not
        // the previous row's.
        holder.checkBox.setChecked(selectedFids.contains(fid));
        final ViewHolder finalHolder = holder;
        // The listener is replaced on each bind, so a recycled view always acts on the fid it now
        // shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFids.contains(fid)) {
                    Toast.makeText(mContext, "dddd", Toast.LENGTH_SHORT).show();
                    new Thread(unselectRunnable).start();
                    finalHolder.checkBox.setChecked(false);
                    selectedFids.remove(fid);
                } else {
                    new Thread(selectRunnable).start();
                    finalHolder.checkBox.setChecked(true);
                    selectedFids.add(fid);
                }
            }
        });
        // A tap anywhere on the row does the same toggle as a tap on the check box.
        holder.reline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFids.contains(fid)) {
                    Toast.makeText(mContext, "dddd", Toast.LENGTH_SHORT).show();
                    new Thread(unselectRunnable).start();
                    finalHolder.checkBox.setChecked(false);
                    selectedFids.remove(fid);
                } else {
                    new Thread(selectRunnable).start();
                    finalHolder.checkBox.setChecked(true);
                    selectedFids.add(fid);
                }
            }
        });

        return convertView;
    }

    /**
     * Runnable that sends what 1 for a select; despite its name, the field holds the friend id
     * passed in from getView.
     */
    class MyThread implements Runnable {
        int position;

        MyThread(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("key", String.valueOf(position));
            msg.setData(bundle);
            msg.what = 1;//标识符
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Same as MyThread except that it sends what 2 for an unselect.
     */
    class MyThread2 implements Runnable {
        int position;

        MyThread2(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("key", String.valueOf(position));
            msg.setData(bundle);
            msg.what = 2;//标识符
            mHandler.sendMessage(msg);
        }
    }

    class ViewHolder {
        TextView tv_name;
        ImageView avatar;
        CheckBox checkBox;
        RelativeLayout reline;
    }
}
