/*
 * Lets the user tick root diaries stored in DiaryDao and back them up in stages. A row tap toggles
 * its checkbox and sends message 1 or 2 to messageHandler, which adds the diary to or removes it
 * from selectedDiaries. The confirm button gathers the pictures of the ticked diaries and runs
 * imageUploader. On success, imageCallback passes the returned map to uploadDiaries, which runs
 * diaryUploader with -1 over the ticked diaries. When diaryCallback then gets code -1 with
 * diaries, it collects their children from DiaryDao and runs diaryUploader again with 1, reusing
 * the saved map. Before each diary run a new single-thread scheduled executor is created.
 */
package com.zalbenix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.diary.Diary;
import com.zalbenix.diary.UpDairyResposon;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.util.UploadDiarysUtil;
import com.zalbenix.util.UploadImagesToQiniuUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DiaryBackupsActivity extends TaskActivity {
	
	/**
	 * Root diaries from DiaryDao.findRoots; when that returns null or an empty list, no adapter is
	 * set and the list stays blank.
	 */
	private List<Diary> diaries;
	private DiaryAdapter diaryAdapter;
	private ListView diaryListView;
	Diary selectedDiary;
	/**
	 * getView reads checkbox state from this list, so a recycled row still shows whether its diary
	 * is ticked.
	 */
	private List<Diary> selectedDiaries = new ArrayList<Diary>();
	/**
	 * The first executor is shared by both uploaders; each later diary run receives a fresh one
	 * through set.
	 */
	private ScheduledExecutorService executor;
	private UploadImagesToQiniuUtil imageUploader;
	private UploadDiarysUtil diaryUploader;
	private List<Diary> diariesToBackup;
	private Map<String, String> uploadParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_diarys_view);
		setTitle("日记备份");
		
		ImageView rightImgView = getRightImageView(R.drawable.confirm_save_diary);
		rightImgView.setOnClickListener(new BackupClickListener());
		
		executor = Executors.newSingleThreadScheduledExecutor();
		imageUploader = new UploadImagesToQiniuUtil(context, App.getInstence().getUid(), App.getInstence().getToken(), executor, imageCallback, "diary_backup", null);
		diaryUploader = new UploadDiarysUtil(context, executor, diaryCallback);
		diaryListView = (ListView) findViewById(R.id.item_diarys);
		loadDiaries();
	}

	private void loadDiaries() {
		diaries = DiaryDao.getInstance(this).findRoots();
		
		if (diaries != null && diaries.size() > 0) {
			if (diaryAdapter == null) {
				diaryAdapter = new DiaryAdapter(this, diaries);
				diaryListView.setAdapter(diaryAdapter);
			} else {
				diaryAdapter.setDiaries(diaries);
			}
		}
	}
	
	ApiCallbacks.ResultCallback<Map<String, String>> imageCallback = new ApiCallbacks.ResultCallback<Map<String, String>>() {
		@Override
		public void processResult(int code, int baseErrCode, Map<String, String> response) {
			handleResult(code, baseErrCode, response);
		}

		public void handleResult(int code, int baseErrCode, Map<String, String> response) {
			// Only code 1 with baseErrCode 0 moves on to the diary stage; any other result ends
			// the backup without a message.
			if (code == 1 && baseErrCode == 0) {
				if (!imageUploader.isInterrupted()) {
					imageUploader.interrupt();
				}
				// step 2, upload selected diaries
				uploadDiaries(response);
			}
		}
	};
	
	/**
	 * A failed upload shows the failure toast. Otherwise code -1 with a non-empty list starts the
	 * upload of those diaries' children, and any other outcome shows the success toast.
	 */
	ApiCallbacks.ResultCallback<List<Diary>> diaryCallback = new ApiCallbacks.ResultCallback<List<Diary>>() {
		@Override
		public void processResult(int code, int baseErrCode, List<Diary> response) {
			handleResult(code, baseErrCode, response);
		}

		public void handleResult(int code, int retCode, List<Diary> response) {
			if (retCode != 0) {
				Toast("备份失败");
			} else if (code == -1 && response != null && response.size() > 0) {
				collectDiariesToUpload(response);
			} else {
				Toast("恭喜您备份成功！");
			}
		}
	};
	
	private void uploadDiaries(Map<String, String> response) {
		// Kept so the child-diary stage in collectDiariesToUpload can reuse the same map.
		uploadParams = response;
		executor = Executors.newSingleThreadScheduledExecutor();
		diaryUploader.set(-1, selectedDiaries, response, executor);
		diaryUploader.run();
	}
	
	private void collectDiariesToUpload(List<Diary> diaries) {
		// Rebuilt on each call, so children from an earlier stage are not sent twice.
		diariesToBackup = new ArrayList<Diary>();
		// 收集每篇父日记下未分享或没有父日记的子日记
		for (int i = 0; i < diaries.size(); i++) {
			Diary parentDiary = diaries.get(i);
			List<Diary> children = DiaryDao.getInstance(context).findByParent(parentDiary.getId());
			if (children != null) {
				for (Diary child : children) {
					// A child is skipped when it is null, or when it has a share code and a
					// non-zero parentid. A child with share code "x" and parentid 5 is skipped,
					// while the same child with parentid 0, or any child without a share code, is
					// kept.
					if (child == null || (!TextUtils.isEmpty(child.getSharecode()) && child.getParentid() != 0)) {
					    continue;
					}
					diariesToBackup.add(child);
				}
			} else {
				// Shown once for each parent whose child lookup returns null.
				Toast("请添加日记");
			}
		}
		
		if (diariesToBackup != null && diariesToBackup.size() > 0) {
			// The uploader is interrupted and reconfigured with 1, the collected children and the
			// saved map before it runs again.
			if (!diaryUploader.isInterrupted()) {
				diaryUploader.interrupt();
			}
			executor = Executors.newSingleThreadScheduledExecutor();
			diaryUploader.set(1, diariesToBackup, uploadParams, executor);
			diaryUploader.run();
		}
	}

	@Override
	public void parseData(String url, BaseResult result) {
		super.parseData(url, result);
		if (url.equals("addOrUpdDiary")) {
			if (result.getCode() == 2000) {
				UpDairyResposon upResposon = (UpDairyResposon) result;
				upResposon.getServerid();
				upResposon.getShareCode();
			}
		}
	}

	class DiaryAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Replaced by setDiaries when it is given a non-null list; getCount reads its size
		 * directly.
		 */
		List<Diary> diaries;
		Context context;

		public DiaryAdapter(Context context, List<Diary> diaries) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			this.diaries = diaries;
			this.context = context;
		}

		public void setDiaries(List<Diary> diaries) {
			if (diaries != null) {
				this.diaries = diaries;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return diaries.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DiaryViewHolder holder;
			final DiaryViewHolder viewHolder;
			// A new row inflates its views and stores the holder in its tag, and a recycled row
			// reads the holder back, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new DiaryViewHolder();
				convertView = inflater.inflate(R.layout.activity_diary_backups, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.diary_title);
				holder.countView = (TextView) convertView.findViewById(R.id.diary_num);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.diary_checkbox);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.line_diary_group);
				viewHolder = holder;
				convertView.setTag(holder);
			} else {
				holder = (DiaryViewHolder) convertView.getTag();
				viewHolder = holder;
			}
			
			final Diary diary = diaries.get(position);
			
			String title = diary.getTitle();
			
			holder.titleView.setText(title);
			holder.checkBox.setChecked(selectedDiaries.contains(diary));
			
			// The stats list is read as the uploaded count at index 0 and the not-uploaded count
			// at index 1, with an empty entry shown as 0; entries "3" and "" give an uploaded
			// count of 3 and a not-uploaded count of 0.
			List<String> numberSet = DiaryDao.getInstance(DiaryBackupsActivity.this.context).getShareStats(diary.getId());
			
			String sharedNumText = TextUtils.isEmpty(numberSet.get(0)) ? "已上传：0篇，" : "已上传：" + numberSet.get(0) + "篇，" ;
			String unSharedNumText = TextUtils.isEmpty(numberSet.get(1)) ? "未上传：0篇" : "未上传：" + numberSet.get(1) + "篇";
			
			holder.countView.setText(sharedNumText + unSharedNumText);
			
			// A new listener is attached on every bind, so it always carries this binding's
			// position.
			holder.itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					Bundle bundle = new Bundle();
					
					bundle.putSerializable("key", diaries.get(position));
					message.setData(bundle);
					// The state before the tap decides the message: a ticked box sends 2 and is
					// unticked, an unticked box sends 1 and is ticked.
					if (viewHolder.checkBox.isChecked()) {
						message.what = 2;
						viewHolder.checkBox.setChecked(false);
					} else {
						message.what = 1;
						viewHolder.checkBox.setChecked(true);
					}
					
					messageHandler.sendMessage(message);
				}
			});
			
			return convertView;
		}

	}

	class DiaryViewHolder {
		TextView titleView;
		TextView countView;
		CheckBox checkBox;
		RelativeLayout itemLayout;
	}

	/**
	 * Created as a field with the no-argument Handler constructor, so it uses the looper of the
	 * thread that builds the activity; messages 1 and 2 add to and remove from selectedDiaries.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			    Bundle data1 = msg.getData();
			    selectedDiary = (Diary) data1.getSerializable("key");
			    
			    selectedDiaries.add(selectedDiary);
			    
			    break;
			    
			case 2:
			    selectedDiary = (Diary) msg.getData().getSerializable("key");
			    selectedDiaries.remove(selectedDiary);
			    
			}
		}
	};
	
	private class BackupClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			List<String> pictureList = new ArrayList<String>();
			// Each diary's pic field is split on commas, so "a.jpg,b.jpg" adds two entries to
			// pictureList.
			for (Diary diary : selectedDiaries) {
				if (!TextUtils.isEmpty(diary.getPic())) {
					String [] tmp = diary.getPic().split(",");
					if (tmp != null && tmp.length > 0) {
						for (String s : tmp) {
							pictureList.add(s);
						}
					}
				}
			}
			
			// A picture upload starts here with the collected list, or once without pictures when
			// no selected diary has any. With no diary selected, nothing is uploaded.
			if (pictureList != null && pictureList.size() > 0) {
				imageUploader.set(1, pictureList);
				imageUploader.run();
			} else if (selectedDiaries.size() > 0) {
				imageUploader.set(1, null);
				imageUploader.run();
			}
			
		}
	}
}
