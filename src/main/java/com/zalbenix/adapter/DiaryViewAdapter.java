/*
 * Lists the diaries of one diary book (diaryHome) in a RecyclerView, grouped by day. A diary whose
 * formatted day differs from the one before it gets the ITEM1 layout with a month and day header;
 * one that shares the previous entry's day gets ITEM2, which shows only the time. Both layouts
 * bind content, address, weather, a mood emoji and an optional picture grid, then attach listeners
 * built by helper methods for edit, share, delete and picture taps. Delete removes the diary
 * locally and from mList, posts a DiaryRefreshEvent and then asks the server to delete it. The
 * grouping relies on mList keeping diaries of the same day next to each other.
 */
package com.zalbenix.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.diary.Diary;
import com.zalbenix.diary.EditDiaryActivty;
import com.zalbenix.diary.ShareUrlActivity;
import com.zalbenix.diary.StationaryGridview;
import com.zalbenix.httpmanager.AppApi;
import com.zalbenix.httpmanager.VolleyHttpManager;
import com.zalbenix.receiver.DiaryRefreshEvent;
import com.zalbenix.util.BitmapUtil;
import com.zalbenix.util.Const;
import com.zalbenix.util.DateUtils;
import com.zalbenix.util.GlideUtils;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.blurbehind.BlurBehind;
import com.zalbenix.util.blurbehind.OnBlurCompleteListener;
import com.zalbenix.jkyssocial.activity.ImageSliderActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiaryViewAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be replaced through setmList, and getItemCount treats null as an empty list.
     */
    List<Diary> mList;
    int item;
    Activity context;
    /**
     * The diary book these diaries belong to; the edit screen always receives it under
     * "diaryBook".
     */
    private Diary diaryHome;
    LayoutInflater mLayoutInflater;

    public List<Diary> getmList() {
        return mList;
    }

    /**
     * A null argument is ignored and the previous list stays; any other list replaces it and
     * forces a full rebind.
     */
    public void setmList(List<Diary> mList) {
        if (mList != null) {
            this.mList = mList;
            notifyDataSetChanged();
        }
    }

    /**
     * ITEM1 marks a row that starts a new day and ITEM2 marks a row that continues one; their
     * ordinals serve as the view type ints.
     */
    public static enum ITEM_TYPE {
        ITEM1,
        ITEM2
    }

    public DiaryViewAdapter(Activity context, List<Diary> mList, Diary diary) {
        this.mList = mList;
        this.diaryHome = diary;
        this.context = context;
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemViewType(int position) {
        // Each row is compared only with the row just before it. For example, diaries whose
        // formatted days are A, A, B get the types ITEM1, ITEM2, ITEM1, and a null day string also
        // yields ITEM1.
        if (position == 0) {
            return ITEM_TYPE.ITEM1.ordinal();
        } else{
            Diary diary = mList.get(position);
            Diary diaryOld = mList.get(position -1);
            String item = DateUtils.intToTime(diary.getUpdtime(),"yyyy-MM-dd");
            String itemold = DateUtils.intToTime(diaryOld.getUpdtime(),"yyyy-MM-dd");
            if(item != null && item.equals(itemold)){
                return ITEM_TYPE.ITEM2.ordinal();
            }else{
                return ITEM_TYPE.ITEM1.ordinal();
            }
        }
       
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind is attempted.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than ITEM1's ordinal is inflated as the ITEM2 layout.
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            View v = mLayoutInflater.inflate(R.layout.recy_item1,
                    parent, false);
            holder = new Item1ViewHolder(v);
        } else {
            View v = mLayoutInflater.inflate(R.layout.recy_item2,
                    parent, false);
            holder = new Item2ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        final Diary data = mList.get(position);

        if (holder instanceof Item1ViewHolder) {

            final Item1ViewHolder allholder = (Item1ViewHolder) holder;
            allholder.tv_content.setText(data.getContent());
            allholder.tv_upaddress.setText(data.getAddr());
            allholder.iv_show_weather.setText(data.getWeather());
            // pic holds comma-separated image names. For example, "a.jpg,b.jpg" splits into two
            // names: the grid receives the bare names and adds its prefix itself, while the slider
            // list gets the full URLs in the same order.
            if(data.getPic() != null && !TextUtils.isEmpty(data.getPic())){
                String[] st = data.getPic().split(",");
                List<String> imgList = new ArrayList<>();
                for (String url : st) {
                    imgList.add("http://static.cdn.example/"+url);
                }
                allholder.mgridView.setAdapter(new MyGridAdapter(context,st));
                allholder.mgridView.setVisibility(View.VISIBLE);
                // The ArrayList is passed as Serializable so it can travel as an intent extra.
                allholder.mgridView.setOnItemClickListener(ImageSliderListener((Serializable) imgList));
            }else{
                // Rows are recycled, so hiding the grid here keeps a previous diary's pictures
                // from showing on a diary without any.
                allholder.mgridView.setVisibility(View.GONE);
            }
            int updtime = data.getUpdtime();
            allholder.mMonthDiary.setText(DateUtils.intToTime(updtime, "yyyy.MM"));
            allholder.mDayDiary.setText(DateUtils.intToTime(updtime, "dd日"));
            allholder.mTimeDiary.setText(DateUtils.intToTime(updtime, "HH:mm"));
            // A null mood is replaced by a fixed key before the lookup in Const.Diary_Emojo. When
            // no resource is mapped, the emoji is hidden, which also clears a recycled row's old
            // icon.
            Integer resId = Const.Diary_Emojo.get(data.getMood() == null? "/0" : data.getMood());
            if(resId != null){
                allholder.iv_emoji.setImageResource(resId);
                allholder.iv_emoji.setVisibility(View.VISIBLE);
            }else{
                allholder.iv_emoji.setVisibility(View.GONE);
            }
            // The row body and the edit icon both open the edit screen for this diary.
            allholder.mReleShow.setOnClickListener(onEditListener(data));
            allholder.iv_edit.setOnClickListener(onEditListener(data));
            allholder.iv_share.setOnClickListener(onShareListener(data));
            allholder.iv_delete.setOnClickListener(OnDelectListener(data));

        } else if (holder instanceof Item2ViewHolder) {
            // Binds the same fields as ITEM1 but without the month and day header. Slider paths
            // here come from BitmapUtil.getAbsolutePath instead of the fixed URL prefix.
            final Item2ViewHolder allholder = (Item2ViewHolder) holder;
            allholder.tv_content.setText(data.getContent());
            allholder.tv_upaddress.setText(data.getAddr());
            allholder.iv_show_weather.setText(data.getWeather());
            if(data.getPic() != null && !TextUtils.isEmpty(data.getPic())){
                String[] st = data.getPic().split(",");
                List<String> imgList = new ArrayList<>();
                for (String url : st) {
                    imgList.add(BitmapUtil.getAbsolutePath(context,url));
                }
                allholder.mgridView.setAdapter(new MyGridAdapter(context,st));
                allholder.mgridView.setVisibility(View.VISIBLE);
                allholder.mgridView.setOnItemClickListener(ImageSliderListener((Serializable) imgList));
            }else{
                allholder.mgridView.setVisibility(View.GONE);
            }
            int updtime = data.getUpdtime();
            allholder.mTimeDiary.setText(DateUtils.intToTime(updtime, "HH:mm"));
            Integer resId = Const.Diary_Emojo.get(data.getMood() == null? "/0" : data.getMood());
            if(resId != null){
                allholder.iv_emoji.setImageResource(resId);
                allholder.iv_emoji.setVisibility(View.VISIBLE);
            }else{
                allholder.iv_emoji.setVisibility(View.GONE);
            }
            allholder.mReleShow.setOnClickListener(onEditListener(data));
            allholder.iv_edit.setOnClickListener(onEditListener(data));
            allholder.iv_share.setOnClickListener(onShareListener(data));
            allholder.iv_delete.setOnClickListener(OnDelectListener(data));
        }
    }

    /**
     * The tapped cell's position is sent as "index". It matches imgList because the grid and the
     * list are built from the same split, in the same order.
     */
    private OnItemClickListener ImageSliderListener(final  Serializable imgList) {
        return new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ImageSliderActivity.class);
                intent.putExtra("imageList", imgList);
                intent.putExtra("index",position) ;
                context.startActivity(intent);
            }
        };
    }

    /**
     * The book always goes under "diaryBook", and the diary is added under "diary" only when it is
     * non-null.
     */
    private View.OnClickListener onEditListener(final Diary data) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,EditDiaryActivty.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("diaryBook",diaryHome);
                if(data != null)
                    bundle.putSerializable("diary",data);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        };
    }

    /**
     * The share screen starts only from onBlurComplete, that is, after BlurBehind has finished
     * working on the current activity.
     */
    private View.OnClickListener onShareListener(final Diary data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlurBehind.getInstance().execute(context, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
			Intent intent = new Intent(context, ShareUrlActivity.class);
			Bundle bundle =new Bundle();
			bundle.putSerializable("diary", data);
			intent.putExtras(bundle);
			context.startActivity(intent);
                    }
                });
            }
        };
    }

    /**
     * Confirmation runs these steps in order: local delete by id, removal from mList, full rebind,
     * refresh event with code 1, dismissing the dialog, then the server request.
     */
    private View.OnClickListener OnDelectListener(final Diary data) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog myDialog = new AlertDialog.Builder(context).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.tv_diary_delete);
                myDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DiaryDao.getInstance(context).deleteByIds(data.getId() + "" , "");
                        // List.remove(Object) drops the first element equal to data, matching by
                        // object rather than by a stored position.
                        mList.remove(data);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new DiaryRefreshEvent(1));
                        myDialog.dismiss();
                        // The server is sent serverid when it is non-zero, otherwise the local id;
                        // for example, serverid 0 and id 12 send "12". Only a successful result
                        // shows a toast.
                        AppApi.deleteDiary(new VolleyHttpManager.ResultCallback<BaseResult>() {
                            @Override
                            public void processResult(int requestType, int status, BaseResult result) {
                                if (result != null && result.isResultSuccess()) {
                                    Toast.makeText(context, "日记删除成功！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, 0, context, data.getServerid() != 0? data.getServerid()+"" : data.getId() + "");
                    }
                });
                myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }
        };
    }

    // Clears or trims the diary book's pictures after one of its diaries is removed.
    private void updateDiaryHomePic(Diary diary) {
        // If no diary with the book's server id remains, the book's pic is cleared. Otherwise the
        // removed diary's pic plus a trailing comma is cut out, so "a,b,c" with diary pic "b"
        // becomes "a,c". The book is saved in both cases.
        if (DiaryDao.getInstance(context).findByServerId(diaryHome.getServerid()).isEmpty()) {
            diaryHome.setPic("");
            DiaryDao.getInstance(context).updateDiary(diaryHome);
        } else {
            diaryHome.setPic(diaryHome.getPic().replace(diary.getPic() + ",", ""));
            DiaryDao.getInstance(context).updateDiary(diaryHome);
        }
    }

    /**
     * Holds the views of a day-starting row, including the month and day header views that
     * Item2ViewHolder lacks.
     */
    public static class Item1ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        TextView tv_upaddress, iv_show_weather;
        ImageView iv_delete, iv_edit, iv_share, iv_emoji;
        RelativeLayout mReleShow;
        TextView mMonthDiary;
        TextView mTimeDiary;
        TextView mDayDiary;
        StationaryGridview mgridView;

        public Item1ViewHolder(View view) {
            super(view);
            mMonthDiary = (TextView) view.findViewById(R.id.month_diary);
            mReleShow = (RelativeLayout) view.findViewById(R.id.rele_show);
            mTimeDiary = (TextView) view.findViewById(R.id.time_diary);
            mDayDiary = (TextView) view.findViewById(R.id.day_diary);
            tv_content = (TextView) view.findViewById(R.id.content_diary);
            tv_upaddress = (TextView) view.findViewById(R.id.tv_upaddress);
            iv_show_weather = (TextView) view.findViewById(R.id.iv_show_weather);
            iv_delete = (ImageView) view.findViewById(R.id.iv_diary_del);
            iv_edit = (ImageView) view.findViewById(R.id.iv_diary_edit);
            iv_share = (ImageView) view.findViewById(R.id.iv_diary_share);
            iv_emoji = (ImageView) view.findViewById(R.id.iv_emoji);
            mgridView = (StationaryGridview) view.findViewById(R.id.line_show_pic);
        }

    }

    /**
     * Holds the views of a continuation row, which shows only the time of day.
     */
    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        TextView tv_upaddress, iv_show_weather;
        ImageView iv_delete, iv_edit, iv_share, iv_emoji;
        RelativeLayout mReleShow;
        TextView mTimeDiary;
        StationaryGridview mgridView;


        public Item2ViewHolder(View view) {
            super(view);
            mReleShow = (RelativeLayout) view.findViewById(R.id.rele_show);
            mTimeDiary = (TextView) view.findViewById(R.id.time_diary);
            tv_content = (TextView) view.findViewById(R.id.content_diary);
            tv_upaddress = (TextView) view.findViewById(R.id.tv_upaddress);
            iv_show_weather = (TextView) view.findViewById(R.id.iv_show_weather);
            iv_delete = (ImageView) view.findViewById(R.id.iv_diary_del);
            iv_edit = (ImageView) view.findViewById(R.id.iv_diary_edit);
            iv_share = (ImageView) view.findViewById(R.id.iv_diary_share);
            iv_emoji = (ImageView) view.findViewById(R.id.iv_emoji);
            mgridView = (StationaryGridview) view.findViewById(R.id.line_show_pic);
        }

    }

    /**
     * Shows a diary's picture names as a grid of images built from a fixed URL prefix; getItem and
     * getItemId both return the position.
     */
    private class MyGridAdapter extends BaseAdapter{

        Context context;
        String[] imgs;

        MyGridAdapter(Context context,String[] imgs){
            this.context = context;
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder = null;
            // A fresh cell is inflated and tagged with its holder, while a recycled cell reuses
            // the holder from its tag.
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.pic_showall_diary, null, false);
                holder.imageView = (ImageView) view.findViewById(R.id.iv1);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            String url = imgs[position];
                // Both loaders get the same URL and ImageView; ImageManager also supplies the
                // transparent drawable as its default image.
                GlideUtils.loadImageView(context, "http://static.cdn.example/"+url, holder.imageView);
                ImageManager.loadImageByDefaultImage("http://static.cdn.example/"+url, context, holder.imageView,
                        R.drawable.transparent_solid);
            return view;
        }

        private class ViewHolder{
            ImageView imageView;
        }
    }
}
