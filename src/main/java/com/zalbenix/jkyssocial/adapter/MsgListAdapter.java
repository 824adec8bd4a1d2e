package com.zalbenix.jkyssocial.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zalbenix.R;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.httpmanager.responsedata.MsgsResult;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 *   消息列表
 */
public class MsgListAdapter extends BaseAdapter {
    private Context context;
    private List<MsgsResult> messages;
    /**
     * Comma-separated ids of messages already opened. It is also written back to the cache on
     * click.
     */
    private String readIds; //Cache
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yy-MM-dd");
    /**
     * Set once when the adapter is built. Messages from that calendar day show only HH:mm; others
     * show yy-MM-dd.
     */
    private String today;

    public MsgListAdapter(Context context, List<MsgsResult> messages, String readIds){
        this.context = context;
        this.messages = messages;
        this.readIds = readIds;
        today = dayFormat.format(new Date());
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public void updateMessages(List<MsgsResult> messages, String readIds){
        this.messages = messages;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgViewHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_msg,null);
            holder = new MsgViewHolder();
            holder.icon = (RoundedImageView) convertView.findViewById(R.id.img_headicon);
            holder.unreadBadge = (ImageView) convertView.findViewById(R.id.img_unread);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_notice_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_notice_time);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.lineLayout = (RelativeLayout) convertView.findViewById(R.id.msg_line);
            convertView.setTag(holder);
        }else {
            holder = (MsgViewHolder) convertView.getTag();
        }

        final MsgsResult msg = messages.get(position);
        final int msgid = msg.getMsgid();
        holder.icon.setImageResource(R.drawable.default_dev);
        // A message counts as read when its id is one of the comma-separated readIds. An empty or
        // null string marks everything unread.
        boolean readed = false;
        if (TextUtils.isEmpty(readIds)){
            readed = false;
        }else{
            if(!Arrays.asList(readIds.split(",")).contains(msgid+"")){
               readed = false;
            }else {
                readed = true;
            }
        }
        if (readed){
            holder.unreadBadge.setVisibility(View.GONE);
        }else {
            holder.unreadBadge.setVisibility(View.VISIBLE);
        }

        // Values longer than 10 digits are taken as milliseconds and shorter ones as seconds, so
        // 1500000000 becomes 1500000000000 ms.
        long msgTime;
        String time = msg.getMsgtime() + "";
        if (time != null && time.length() > 10){
            msgTime = msg.getMsgtime();
        }else {
            msgTime = msg.getMsgtime() * 1000L;
        }
        String day = dayFormat.format(new Date(msgTime));

        if (today.equals(day)){
            holder.timeView.setText(timeFormat.format(new Date(msgTime)));
        }else{
            holder.timeView.setText(day);
        }
        holder.titleView.setText(msg.getTitle());
        holder.descView.setText(msg.getContent());
        // The listener is set again on every bind, so a recycled row always marks the message it
        // currently shows.
        final MsgViewHolder clickHolder = holder;
        holder.lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is hidden directly on the row. The id is then appended and the whole
                // string is stored under "msg-item-click".
                clickHolder.unreadBadge.setVisibility(View.GONE);
                readIds = readIds + "," + msg.getMsgid();
                CacheManager.getInstance(context).put("msg-item-click", readIds);
            }
        });
        return convertView;
    }

    class MsgViewHolder{
        RoundedImageView icon;
        TextView titleView;
        TextView timeView;
        ImageView unreadBadge;
        TextView descView;
        private RelativeLayout lineLayout;
    }
}
