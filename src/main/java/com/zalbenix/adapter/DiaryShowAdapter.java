/*
 * Shows one list row per diary book in mlist, recycling row views through a Holder kept in each
 * view's tag. Each row shows the book's year-month, day, title and description, and wires four
 * actions. Tapping the row opens the details screen, and the edit icon opens the edit screen. The
 * delete icon asks for confirmation, then deletes through DiaryDao and posts a DiaryRefreshEvent
 * on the default EventBus. Share icon clicks go to the adapter's own onClick, which confirms and
 * then opens the share screen; the adapter itself never removes entries from mlist.
 */
package com.zalbenix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.diary.DetailsDairyActivity;
import com.zalbenix.diary.Diary;
import com.zalbenix.diary.EditDiaryBookActivity;
import com.zalbenix.diary.ShareUrlActivity;
import com.zalbenix.receiver.DiaryRefreshEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DiaryShowAdapter extends BaseAdapter implements OnClickListener{

	Context mContext;
	/**
	 * The caller's list is kept as given, and getCount and getView read it directly on every call.
	 */
	List<Diary> mlist;

	public DiaryShowAdapter(Context mContext, List<Diary> mlist) {
		super();
		this.mContext = mContext;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		// The row count follows mlist, so anything added to or removed from the list shows up once
		// the list view rebinds.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * These two fields are overwritten on every getView call, so they only ever hold the values of
	 * the row bound last.
	 */
	String title;
	String description;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Child views are looked up only when a row is inflated; a recycled convertView already
		// carries its Holder in its tag, which saves repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mydiary_show_record, null);
			holder = new Holder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.title_diary);
			holder.tv_content = (TextView) convertView.findViewById(R.id.content_diary);
			holder.tv_day = (TextView) convertView.findViewById(R.id.day_diary);
			holder.tv_time = (TextView) convertView.findViewById(R.id.time_diary);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_diary_del);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_diary_edit);
			holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_diary_share);
			holder.line = (RelativeLayout) convertView.findViewById(R.id.reletive);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final Diary diary=mlist.get(position);
	      title = diary.getTitle();
	      description = diary.getDescription();
	      String pic = diary.getPic();
	      int updtime = diary.getUpdtime();
	        // Date reads milliseconds since the epoch, so updtime, held in seconds, is scaled
	        // by 1000.
	        Date  date = new Date((long)updtime * 1000L);
			SimpleDateFormat dateFormatYM = new SimpleDateFormat ("yyyy-MM");
  			SimpleDateFormat dateFormatHm = new SimpleDateFormat ("HH:mm");
  			SimpleDateFormat dateFormatD  = new SimpleDateFormat ("dd");
  				
     		// Only the year-month and day strings reach the row; the year-month goes into tv_time
     		// and the day gets the 日 suffix in tv_day.
     		String yM = dateFormatYM.format(date);
     	  	String d  = dateFormatD.format(date);
			holder.tv_time.setText(yM);
			holder.tv_day.setText(d+"日");
			holder.tv_title.setText(title);
			holder.tv_content.setText(description);
			// Every row shares this adapter as its share listener, so onClick must tell the clicks
			// apart by view id; the row's diary book rides in the share icon's tag.
			holder.iv_share.setOnClickListener(this);
			holder.iv_share.setTag(diary);
		
		// Listeners are set again on every bind, so a recycled row's icons act on the diary now
		// bound, captured through the final local.
		holder.iv_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			
					Intent intent = new Intent(mContext,EditDiaryBookActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("diaryBook", diary);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
			}
		});
		holder.line.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,DetailsDairyActivity.class);
				Bundle bundle =new Bundle();
				bundle.putSerializable("diary",diary);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			
			}
		});
		holder.iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// The custom layout is set after show() so it replaces the dialog's default
					// content, and tv_ok and tv_cancel are then found in that window.
					final AlertDialog myDialog = new AlertDialog.Builder(mContext).create();
					myDialog.show();
					myDialog.getWindow().setContentView(R.layout.tv_diary_delete);
					myDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The entry deleted is the one at the position captured when the row
							// was bound; mlist itself is left unchanged, and code 1 goes out with
							// the refresh event.
							DiaryDao.getInstance(mContext).deleteDiary(mlist.get(position));
							EventBus.getDefault().post(new DiaryRefreshEvent(1));
							myDialog.dismiss();
						}
					});
					myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
			}
		});
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only share icon clicks are handled here; any other view id falls through to default and
		// does nothing.
		case R.id.iv_diary_share:
			final Diary diary = (Diary) v.getTag();
			final AlertDialog myDialog = new AlertDialog.Builder(mContext).create();
			myDialog.show();
			Window window = myDialog.getWindow();
			window.setContentView(R.layout.tv_diary_delete);
			TextView tv = (TextView) window.findViewById(R.id.tv_content);
			// The delete-confirmation layout is reused for sharing, with only its message text
			// replaced.
			tv.setText("您确定分享日记？");
			myDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirmed share opens the share screen with the row's diary book.
					Intent intent = new Intent(mContext,ShareUrlActivity.class);
					intent.putExtra("diaryBook", diary);
					mContext.startActivity(intent);
					myDialog.dismiss();
				}
			});
			myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			break;

		default:
			break;
		}
	}
	/**
	 * Caches a row's child views so they are looked up once per inflated row.
	 */
	class Holder{
		TextView tv_title, tv_content, tv_day, tv_time;
		ImageView iv_delete, iv_edit, iv_share;
		RelativeLayout line;
	}


	public void refresh() {

	}


	public void loadmore() {

	}

}
