/*
 * Lets the user create a diary book, or edit the one passed in as the "diaryBook" extra, by
 * choosing a title and a cover. The cover is either one of four built-in covers or a cropped
 * photo. The choice lives in selectedCover, and the tick images stay in step because the old tick
 * is cleared before the new one is set. Saving runs saveDiary; only a newly cropped photo adds a
 * token request and an upload before submitDiary posts addOrUpdDiary. onResult stores the reply in
 * the local diary table, broadcasts a refresh event and then either closes this screen or opens
 * the diary editor; the uploading flag blocks a second save until a result, an error or a failed
 * upload clears it.
 */
package com.zalbenix.diary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zalbenix.R;
import com.zalbenix.activity.TaskImageActivity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.httpmanager.responsedata.QiNiuTokenResponse;
import com.zalbenix.receiver.DiaryRefreshEvent;
import com.zalbenix.util.BitmapUtil;
import com.zalbenix.util.GlideUtils;
import com.zalbenix.widget.ContainsEmojiEditText;
import com.zalbenix.widget.crophomepage.CropDiaryHomepageActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/*
 * 编辑日记本
 */

public class EditDiaryBookActivity extends TaskImageActivity implements View.OnClickListener {
	/**
	 * Static handle to the live screen. It is set in onCreate and cleared in onDestroy only while
	 * it still points at this instance, so destroying an older screen does not null out a newer
	 * one.
	 */
	public static EditDiaryBookActivity instance;

	private RelativeLayout homepageLayout0, homepageLayout1, homepageLayout2,
			homepageLayout3, homepageLayout4;
	private RelativeLayout chooseCoverLayout;
	private ImageView homepageChoose0, homepageChoose1, homepageChoose2,
			homepageChoose3, homepageChoose4;
	private ImageView coverImage;
	private View coverLine;
	private LinearLayout coverLinear;
	/**
	 * currentPic is the cover value sent with the latest submit and written into the diary after
	 * success; originalPic keeps the loaded value so an existing custom cover can be sent again
	 * when no new photo is chosen.
	 */
	private String currentPic, originalPic;
	private TextView dayWorkView;
	private ContainsEmojiEditText bookTitleInput;
	private Diary diary;
	/**
	 * True when saving comes from the save button and the screen should close afterwards; false
	 * when saving from the day-work view, which then opens the diary editor.
	 */
	private boolean finishAfterSave = false;
	/**
	 * Decides between insert and update in the local table and whether creation fields are filled
	 * in on save.
	 */
	boolean isExistingDiary = false;
	/**
	 * Set while a submit or upload is under way so saveDiary refuses a second one.
	 */
	boolean uploading = false;
	/**
	 * 0 means a custom photo cover and 1 to 4 mean the built-in covers; it starts at 1 to match
	 * the tick set in initViews.
	 */
	private int selectedCover = 1;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Becomes true only after a cropped photo is decoded; it is what makes saveDiary upload an
	 * image instead of submitting at once.
	 */
	private boolean hasNewCover = false;
	
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.social_bg_select_image) // 加载中显示的图片
    .cacheInMemory(false)  //不缓存到内存
    .cacheOnDisk(false)    //不缓存到磁盘
    .considerExifParams(true)   //考虑Exif参数
    .imageScaleType(ImageScaleType.EXACTLY)   //设置图片缩放类型
    .bitmapConfig(Bitmap.Config.RGB_565)    //防止内存溢出的
    .build();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_new_diary_book);
		initViews();
		instance = this;
		// A missing extra means a new book; the fresh Diary gets its creation fields in saveDiary.
		diary = (Diary) getIntent().getSerializableExtra("diaryBook");
		if (diary == null) {
			isExistingDiary = false;
			diary = new Diary();
		} else {
			isExistingDiary = true;
		}

		if (isExistingDiary) {
			setTitle("编辑日记本");
			bookTitleInput.setText(diary.getTitle());
			bookTitleInput.setSelection(bookTitleInput.getText().length());
			currentPic = diary.getPic();
			originalPic = diary.getPic();
			showSavedCover();
		} else {
			setTitle("新建日记本");
		}
		getRightView("保存").setOnClickListener(this);
	}

	/**
	 * Acts only when the diary has a cover value; it clears the default tick on cover 1 before
	 * showCover marks the saved one, and otherwise that default stays.
	 */
	private void showSavedCover() {
		if (!TextUtils.isEmpty(currentPic)) {
			clearSelectedCover();
			showCover(coverImage,currentPic);
		}
	}

	/**
	 * Maps a stored cover value to a selection. An empty value or "1" selects cover 1, and "2" to
	 * "4" select those covers. Any other string is taken as the key of an uploaded image: it sets
	 * selectedCover to 0, reveals the custom-cover row and loads the image into the given view
	 * from the remote image host.
	 */
	private void showCover(ImageView mHeadImageAnimatorListener,String cover) {
		if (TextUtils.isEmpty(cover)) {
			selectedCover = 1;
			homepageChoose1
					.setImageResource(R.drawable.diary_homepage_choose);
		}else if (cover.equals("1")) {
			selectedCover = 1;
			homepageChoose1.setImageResource(R.drawable.diary_homepage_choose);
		} else if (cover.equals("2")) {
			selectedCover = 2;
			homepageChoose2.setImageResource(R.drawable.diary_homepage_choose);
		} else if (cover.equals("3")) {
			selectedCover = 3;
			homepageChoose3.setImageResource(R.drawable.diary_homepage_choose);
		} else if (cover.equals("4")) {
			selectedCover = 4;
			homepageChoose4.setImageResource(R.drawable.diary_homepage_choose);
		} else {
			// 自定义封面：显示并从服务器加载图片
			selectedCover = 0;
			coverLine.setVisibility(View.VISIBLE);
			coverLinear.setVisibility(View.VISIBLE);
			homepageChoose0
					.setImageResource(R.drawable.diary_homepage_choose);
			GlideUtils.loadImageViewLoding(this,
					"http://static.example/"+cover, mHeadImageAnimatorListener,
					R.drawable.diary_homepage_loading,
					R.drawable.diary_homepage_error);
		}
	}

	private void initViews() {
		dayWorkView = (TextView) findViewById(R.id.edit_day_work);
		bookTitleInput = (ContainsEmojiEditText) findViewById(R.id.et_diary_book);

		chooseCoverLayout = (RelativeLayout) findViewById(R.id.choose_cover_from_album);
		coverLinear = (LinearLayout) findViewById(R.id.my_homepage_linear);
		coverImage = (ImageView) findViewById(R.id.my_homepage);
		coverLine = findViewById(R.id.my_homepage_line);

		homepageLayout0 = (RelativeLayout) findViewById(R.id.diary_homepage0);
		homepageLayout1 = (RelativeLayout) findViewById(R.id.diary_homepage1);
		homepageLayout2 = (RelativeLayout) findViewById(R.id.diary_homepage2);
		homepageLayout3 = (RelativeLayout) findViewById(R.id.diary_homepage3);
		homepageLayout4 = (RelativeLayout) findViewById(R.id.diary_homepage4);

		homepageChoose0 = (ImageView) findViewById(R.id.diary_homepage_choose0);
		homepageChoose1 = (ImageView) findViewById(R.id.diary_homepage_choose1);
		homepageChoose2 = (ImageView) findViewById(R.id.diary_homepage_choose2);
		homepageChoose3 = (ImageView) findViewById(R.id.diary_homepage_choose3);
		homepageChoose4 = (ImageView) findViewById(R.id.diary_homepage_choose4);

		// Cover 1 is ticked by default to match the initial selectedCover of 1.
		homepageChoose1.setImageResource(R.drawable.diary_homepage_choose);

		homepageLayout0.setOnClickListener(this);
		homepageLayout1.setOnClickListener(this);
		homepageLayout2.setOnClickListener(this);
		homepageLayout3.setOnClickListener(this);
		homepageLayout4.setOnClickListener(this);
		chooseCoverLayout.setOnClickListener(this);
		dayWorkView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The save button closes the screen after a successful save.
		case R.id.tv_right:
			finishAfterSave = true;
			saveDiary();
			break;
		case R.id.choose_cover_from_album:
			showPhotoDialog("");
			break;
		case R.id.diary_homepage0:
			// Each cover case does nothing when that cover is already selected; otherwise it
			// clears the old tick first, because clearSelectedCover reads selectedCover and must
			// see the previous value.
			if (selectedCover != 0) {
				clearSelectedCover();
				selectedCover = 0;
				homepageChoose0
						.setImageResource(R.drawable.diary_homepage_choose);
			}
			break;
		case R.id.diary_homepage1:
			if (selectedCover != 1) {
				clearSelectedCover();
				selectedCover = 1;
				homepageChoose1
						.setImageResource(R.drawable.diary_homepage_choose);
			}
			break;
		case R.id.diary_homepage2:
			if (selectedCover != 2) {
				clearSelectedCover();
				selectedCover = 2;
				homepageChoose2
						.setImageResource(R.drawable.diary_homepage_choose);
			}
			break;
		case R.id.diary_homepage3:
			if (selectedCover != 3) {
				clearSelectedCover();
				selectedCover = 3;
				homepageChoose3
						.setImageResource(R.drawable.diary_homepage_choose);
			}
			break;
		case R.id.diary_homepage4:
			if (selectedCover != 4) {
				clearSelectedCover();
				selectedCover = 4;
				homepageChoose4
						.setImageResource(R.drawable.diary_homepage_choose);
			}
			break;
		// Saving from the day-work view keeps this screen open, and onResult then opens the diary
		// editor.
		case R.id.edit_day_work:
			finishAfterSave = false;
			saveDiary();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets only the tick of the currently selected cover, so it must run before selectedCover
	 * changes.
	 */
	private void clearSelectedCover() {
		switch (selectedCover) {
		case 0:
			homepageChoose0
					.setImageResource(R.drawable.diary_homepageno_choose);
			break;
		case 1:
			homepageChoose1
					.setImageResource(R.drawable.diary_homepageno_choose);
			break;
		case 2:
			homepageChoose2
					.setImageResource(R.drawable.diary_homepageno_choose);
			break;
		case 3:
			homepageChoose3
					.setImageResource(R.drawable.diary_homepageno_choose);
			break;
		case 4:
			homepageChoose4
					.setImageResource(R.drawable.diary_homepageno_choose);
			break;
		default:
			break;
		}
	}

	/**
	 * An empty title stops with a toast, and a save while uploading is set only shows a wait
	 * toast; neither case sends a request.
	 */
	private void saveDiary() {
		if (!uploading) {
			String title = bookTitleInput.getText().toString();
			if (!TextUtils.isEmpty(title)) {
				showLoadDialog();
				uploading = true;
				diary.setTitle(title);
				// Seconds since the epoch; for example 1,700,000,000,123 ms becomes 1700000000.
				// The same value is the update time and, for a new book, the creation time.
				int now = (int) (new Date().getTime() / 1000);
				diary.setUpdtime(now);
				// A new book gets parent ids of -1 and the current uid as owner.
				if (!isExistingDiary) {
					diary.setParentid(-1);
					diary.setCtime(now);
					diary.setOwner(Integer.valueOf(uid));
					diary.setLocalparentid(-1);
				}
				// A built-in cover, or cover 0 with no newly cropped photo, is submitted at once
				// with an empty picture. Only a new photo with cover 0 selected first asks for an
				// upload token, whose reply arrives in onResult.
				if (selectedCover != 0 || !hasNewCover) {
					submitDiary(diary, "");
				} else {
					getApi("getQiNiuToken", true, false,
							QiNiuTokenResponse.class);
				}
			}else{
				Toast("标题不能为空");
			}
		}else{
			Toast("正在上传日记，请稍后……");
		}
	}

	private void submitDiary(Diary diary, String picUrlString) {
		requestParams = new HashMap<>();
		// serverid is sent only when non-zero, so a new book carries none.
		if (diary.getServerid() != 0) {
			requestParams.put("serverid", "" + diary.getServerid());
		}
		if (diary.getParentid() != 0) {
			requestParams.put("parentid", "" + diary.getParentid());
		}
		if (diary.getParentid() != 0) {
			requestParams.put("serverparentid", "" + diary.getParentid());
		}
		if (!TextUtils.isEmpty(diary.getTitle())) {
			requestParams.put("title", "" + diary.getTitle());
		}
		if (!TextUtils.isEmpty(diary.getDescription())) {
			requestParams.put("desc", "" + diary.getDescription());
		}
		// ctime and parentid are always put here, so parentid is present even when it is 0.
		requestParams.put("ctime", "" + diary.getCtime());
		requestParams.put("parentid", "" + diary.getParentid());
		// imgs and currentPic take, in order, the uploaded image key, else the built-in cover
		// number as text (cover 2 sends "2"), else the diary's original cover value.
		if (!TextUtils.isEmpty(picUrlString)) {
			requestParams.put("imgs", picUrlString);
			currentPic = picUrlString;
		} else {
			if (selectedCover != 0) {
				requestParams.put("imgs", "" + selectedCover);
				currentPic = "" + selectedCover;
			}else{
				requestParams.put("imgs", originalPic);
				currentPic = originalPic;
			}
		}
		postApi("addOrUpdDiary", false, false, UpDairyResposon.class);
	}

	@Override
	public void onResult(String url, BaseResult result) {
		super.onResult(url, result);
		// Copies the share code and server id from the reply into the diary, so a newly inserted
		// book holds its server id.
		if (url.equals("addOrUpdDiary")) {
			UpDairyResposon mUpDairyResposon = (UpDairyResposon) result;
			uploading = false;
			diary.setSharecode(mUpDairyResposon.getShareCode());
			diary.setServerid(mUpDairyResposon.getServerid());
			diary.setPic(currentPic);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					EventBus.getDefault().post(new DiaryRefreshEvent(1));
				}
			});
			// Existing books are updated and new ones inserted in the local table, both with
			// currentPic as the cover.
			if (isExistingDiary) {
				DiaryDao.getInstance(this).updateDiary(diary);
			} else {
				DiaryDao.getInstance(this).insertDiary(diary);
			}
			Intent intent = new Intent();
			// Request code 887 lets onActivityResult close this screen once the diary editor
			// returns RESULT_OK.
			if (!finishAfterSave) {
				intent.setClass(this, EditDiaryActivty.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("diaryBook", diary);
				bundle.putBoolean("fromDiaryBook", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, 887);
			} else {
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (url.equals("getQiNiuToken")) {
			// A token reply starts the cover upload.
			uploadCoverImage(result);
		}
	}

	private void uploadCoverImage(BaseResult result) {		
		QiNiuTokenResponse qr = (QiNiuTokenResponse) result;
		// With a null reply no upload starts and uploading keeps its value.
		if (qr != null) {
			UploadManager uploadManager = new UploadManager();
			File f = compressImage();
			// The upload key is a fixed prefix plus the current time in milliseconds, and it
			// becomes the cover value that is submitted and stored.
			final String key = "ypytrijiben" + (new Date().getTime());
			uploadManager.put(f, key, qr.getUploadToken(), new UpCompletionHandler() {
				@Override
				public void complete(String k, ResponseInfo info, JSONObject response) {
					// Submits only when the upload reports success for the same key; any other
					// outcome clears uploading so the user can save again.
					if(info != null && info.isOK() && key.equals(k))
						submitDiary(diary, k);
					else
						uploading = false;
				}
			}, null);
		}
	}

	@Override
	protected void onResultError(String action, BaseResult entity) {
		// Clears the flag before the base class handles the error, so a failed request allows a
		// new save.
		uploading = false;
		super.onResultError(action, entity);
	}

	@Override
	public void onRequestDone(String action) {
		// responded is a base-class flag; when it is false the request ended without a handled
		// reply, and the flag is cleared.
		if (!responded)
			uploading = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled pick or crop leaves the cover
		// as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == 887) {
				EventBus.getDefault().post(new DiaryRefreshEvent(1));
				finish();
			} else if (requestCode == 258) {
				Intent mIntent = new Intent(this, CropDiaryHomepageActivity.class);
	        	mIntent.putExtra("bitmap",imagePath);
	        	startActivityForResult(mIntent, 259);
			} else if (requestCode == 257) {				
				Uri uri = data.getData();
	        	String filePath = BitmapUtil.uri2StringPath(activity,uri);
	        	Intent mIntent = new Intent(this, CropDiaryHomepageActivity.class);
	        	mIntent.putExtra("bitmap",filePath);
	        	startActivityForResult(mIntent,259);
			} else if (requestCode == 259) {
				// The crop screen returns the cropped file's path in the "path" extra, which is
				// kept in imagePath.
				imagePath = data.getStringExtra("path");
				byte[] byteBm = BitmapUtil.decodeBitmap(imagePath);
				// If decoding fails nothing changes; otherwise the photo is shown, hasNewCover is
				// set, and the custom cover becomes selected after the previous tick is cleared.
				if (byteBm!=null) {
					bitmap = BitmapFactory.decodeByteArray(byteBm, 0, byteBm.length);
					coverImage.setImageBitmap(bitmap);
					hasNewCover = true;
					clearSelectedCover();
					coverLine.setVisibility(View.VISIBLE);
					coverLinear.setVisibility(View.VISIBLE);
					homepageChoose0
							.setImageResource(R.drawable.diary_homepage_choose);
					selectedCover = 0;
				}
			}
		}
	}
}
