/*
 * Lets the user write a post with text, a topic word taken from the launching intent, and up to
 * maxImageCount local images, then publishes it. On publish it builds a pending Dynamic and
 * announces it on EventBus. It then requests one upload token per image, and each token response
 * uploads the next file through Qiniu's UploadManager. Once every key has come back, addDynamic is
 * called with the keys, circleId and title. The activity finishes with result 97 on failure, 98 on
 * success, or 99 when the user confirms leaving. An inner adapter holds the picked paths ending in
 * a null placeholder for the add-photo cell, and an emoji pager edits currentEditText at its
 * cursor.
 */
package com.zalbenix.jkyssocial.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.yangxiaolong.commonlib.widget.ConfirmTipsDialog;
import com.example.yangxiaolong.commonlib.widget.ProgressBarDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.viewpagerindicator.CirclePageIndicator;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.QiNiuTokenResponse;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.util.EmojiConstants;
import com.zalbenix.jkyssocial.common.util.ViewShaker;
import com.zalbenix.jkyssocial.data.AddDynamicResult;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.data.GetUserInfoResult;
import com.zalbenix.jkyssocial.adapter.EmojiPagerAdapter;
import com.zalbenix.jkyssocial.event.PrePublishDynamicEvent;
import com.zalbenix.jkyssocial.event.PublishDynamicEvent;
import com.zalbenix.jkyssocial.publish.PublishDynamicTask;
import com.zalbenix.util.LogUtil;
import com.zalbenix.util.MIUIUtil;
import com.zalbenix.widget.MyGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewPublishDynamicFromH5Activity extends TaskActivity implements TextWatcher {

    @Bind(R.id.back)
    ImageView back;

    /**
     * Routes through onBackPressed, so the toolbar back icon shows the same exit confirmation as
     * the hardware key.
     */
    @OnClick(R.id.back)
    void onBackClick(View v) {
        onBackPressed();
    }

    @Bind(R.id.toolbarTitle)
    TextView toolbarTitle;

    @Bind(R.id.publishBtn)
    TextView publishBtn;

    /**
     * Empty content is rejected before the publishing flag is checked. The flag then turns any
     * second tap during a publish into a toast.
     */
    @OnClick(R.id.publishBtn)
    void onPublishClick(View v) {

        // getImages returns the adapter's own list, not a copy, so removing the placeholder below
        // also shortens the list the grid displays.
        localImagePaths = imageAdapter.getImages();
        if (TextUtils.isEmpty(content.getText().toString())) {
            Toast("请输入内容");
            return;
        }

        if (!publishing) {
            publishing = true;
            pendingDynamic = new Dynamic();
            // Status 1 is set here, and every failure path below changes it to 2.
            pendingDynamic.setStatusAndroid(1);
            pendingDynamic.setCreatedTime(System.currentTimeMillis());
            pendingDynamic.setContent(contentEditText.getText().toString());
            pendingDynamic.setTitle(mTvCoreWord.getText().toString());
            pendingDynamic.setOwner(currentBuddy);

            // drops the trailing "take photo" placeholder entry
            localImagePaths.remove(localImagePaths.size() - 1);

            // Listeners receive the pending Dynamic before any image is uploaded, so it has no
            // images set yet.
            EventBus.getDefault().post(new PrePublishDynamicEvent(pendingDynamic));
            showProgressBar();
            // With three photos the list has size 3 once the placeholder is gone, so three
            // getQiNiuToken requests go out and each response in parseData uploads one file. With
            // no photos the list is empty, and publishing goes straight to uploadAndPublish with
            // null keys.
            if (localImagePaths != null && localImagePaths.size() > 0) {
                uploadedImages = new ArrayList<>();
                uploadIndex = 0;
                showProgressBar();
                for (int i = 0; i < localImagePaths.size(); i++) {
                    get("getQiNiuToken", false, false, QiNiuTokenResponse.class);
                }
            } else {
                uploadAndPublish(null);
            }
        } else
            Toast("正在发布动态");
    }

    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.gridView)
    MyGridView gridView;

    @Bind(R.id.switchImage)
    ImageView switchImage;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.indicator)
    CirclePageIndicator indicator;
    @Bind(R.id.hideBox)
    TextView hideBox;
    @Bind(R.id.messagebox)
    RelativeLayout messagebox;
    @Bind(R.id.editLinear)
    LinearLayout editLinear;
    @Bind(R.id.titleDivider)
    View titleDivider;
    @Bind(R.id.tv_core_word)
    TextView mTvCoreWord;

    /**
     * Tapping the topic word row leads to the exit confirmation, so picking another word means
     * leaving this screen.
     */
    @OnClick(R.id.rel_core_word)
    void onReselectCoreWord(View v) {
        onBackPressed();
    }

    private int pageStage = 0;
    private EditText contentEditText;
    private PublishImageAdapter imageAdapter;
    /**
     * Taken from the adapter at publish time with the placeholder removed; parseData reads it at
     * uploadIndex.
     */
    private List<String> localImagePaths;
    /**
     * Storage keys returned by finished uploads. When its size equals localImagePaths' size, every
     * upload has completed.
     */
    private List<String> uploadedImages;
    private boolean publishing;
    private String circleId;
    /**
     * Assigned asynchronously by the user-info callback in onCreate. It is still null if publish
     * is tapped before that callback arrives.
     */
    Buddy currentBuddy;
    Dynamic pendingDynamic;

    /**
     * Does not call super. The activity finishes only when the dialog's confirm listener runs,
     * which sets result 99 first.
     */
    @Override
    public void onBackPressed() {
        new ConfirmTipsDialog(this, "退出本次编辑？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(99);
                finish();
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_publish_dynamic_from_h5);
        ButterKnife.bind(this);
        // circleId is passed unchanged to addDynamic. The word is shown in mTvCoreWord, whose text
        // becomes the post title.
        String coreWord = getIntent().getStringExtra("word");
        circleId = getIntent().getStringExtra("circleId");
        mTvCoreWord.setText(coreWord);
        pageStage = 1;
        toolbarTitle.setText("发布动态");
        titleDivider.setVisibility(View.VISIBLE);
        // The callback stores the buddy only when taskId is 2, matching the 2 passed as an
        // argument to this call below.
        ApiClient.getUserInfo(1, new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int taskId, int resultCode, Object data) {
                handleUserInfoResult(taskId, resultCode, (GetUserInfoResult) data);
            }

            public void handleUserInfoResult(int taskId, int resultCode, GetUserInfoResult userInfoResult) {
                if (userInfoResult != null && userInfoResult.getBuddy() != null && taskId == 2) {
                    currentBuddy = userInfoResult.getBuddy();
                }
            }
        }, 2, this, null);

        if (MIUIUtil.isMIUIV6())
            MIUIUtil.setBarBlackText(this);

        // This is the same view as the bound content field, found again by id. currentEditText
        // starts pointing at it so emoji input has a target.
        contentEditText = (EditText) findViewById(R.id.content);
        currentEditText = contentEditText;

        publishing = false;

        imageAdapter = new PublishImageAdapter();
        gridView.setAdapter(imageAdapter);

        // On finger-up the editor is restored: the bar is shown and the emoji panel hidden.
        // Returning false lets the EditText still handle the touch and place the cursor.
        contentEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    currentEditText = contentEditText;
                    flag = restoreEditor();
                }
                return flag;
            }
        });

        // Each click flips imageMode between 0 (keyboard) and 1 (emoji panel), swapping the icon
        // and the messagebox visibility.
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageMode == 0) {
                    imageMode = 1;
                    switchImage.setImageResource(R.drawable.social_keyborad);
                    messagebox.setVisibility(View.VISIBLE);
                    hideKeyBoard();
                } else {
                    imageMode = 0;
                    switchImage.setImageResource(R.drawable.social_smile);
                    messagebox.setVisibility(View.GONE);
                    // The 300 ms delay lets the emoji panel collapse before focus is requested and
                    // the soft keyboard is toggled back on.
                    currentEditText.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            currentEditText.setFocusable(true);
                            currentEditText.requestFocus();
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 300);
                }
            }
        });

        // Hides the whole edit bar. Touching the content field later calls restoreEditor, which
        // shows it again.
        hideBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editLinear.setVisibility(View.GONE);
            }
        });

        // The pager receives emojiListener, so taps in the emoji pages reach insertEmoji and
        // deleteEmoji; the indicator follows the pager's pages.
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new EmojiPagerAdapter(this, emojiListener));
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        // The activity is its own TextWatcher, so onTextChanged checks the length after every
        // edit.
        content.addTextChangedListener(this);
        LogUtil.addLog(this, "page-forum-new-topic");
    }

    ProgressBarDialog progressDialog;

    /**
     * peekDecorView returns null when the window has no decor yet. In that case there is no window
     * token, and nothing is hidden.
     */
    @Override
    public void hideKeyBoard() {
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onPause();
    }

    /**
     * Returns false so the touch listener that calls it does not consume the event.
     */
    private boolean restoreEditor() {
        editLinear.setVisibility(View.VISIBLE);
        switchImage.setImageResource(R.drawable.social_smile);
        messagebox.setVisibility(View.GONE);
        imageMode = 0;
        return false;
    }

    /**
     * The last entry of imagePaths is kept as a null placeholder, drawn as the take-photo cell,
     * with real paths before it. addImage inserts at size - 1 and replaceImages appends a new
     * null, so both keep that order. For example, after adding a and b the list is [a, b, null]
     * and getCount is 3.
     */
    public class PublishImageAdapter extends BaseAdapter {
        DeleteImageListener deleteClickListener;
        public int maxImageCount = 9;
        private EmptyClickListener emptyClickListener;
        private TakePhotoListener takePhotoListener;
        private ArrayList<String> imagePaths;

        public PublishImageAdapter() {
            emptyClickListener = new EmptyClickListener();
            takePhotoListener = new TakePhotoListener();
            deleteClickListener = new DeleteImageListener();
            imagePaths = new ArrayList<>();
            // the last entry is a placeholder for the "take photo" cell
            imagePaths.add(null);
        }

        /**
         * Keeps the caller's list itself and appends the placeholder to it, so the caller's list
         * is modified.
         */
        public void replaceImages(ArrayList<String> imagePaths) {
            this.imagePaths = imagePaths;
            this.imagePaths.add(null);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return imagePaths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Type 0 is the placeholder at the last position and type 1 is an image cell. With two
         * view types declared, convertView recycling never hands an image cell to the placeholder
         * or the reverse.
         */
        @Override
        public int getItemViewType(int position) {
            return position == imagePaths.size() - 1 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        public List<String> getImages() {
            return imagePaths;
        }

        public void addImage(String path) {
            imagePaths.add(imagePaths.size() - 1, path);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageViewHolder holder;
            switch (getItemViewType(i)) {
                case 0:
                    if (view == null) {
                        view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.social_publish_dynamic_grid_take_photo, viewGroup, false);
                        view.setOnClickListener(takePhotoListener);
                    }

                    // size - 1 is the real image count. Once it reaches maxImageCount the
                    // take-photo cell turns INVISIBLE but still keeps its grid slot.
                    if (imagePaths.size() - 1 >= maxImageCount)
                        view.setVisibility(View.INVISIBLE);
                    else
                        view.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (view == null) {
                        view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.social_publish_dynamic_grid, viewGroup, false);
                        holder = new ImageViewHolder();
                        holder.imageView = (ImageView) view.findViewById(R.id.image);
                        view.setTag(holder);
                    } else
                        holder = (ImageViewHolder) view.getTag();

                    imageLoader.displayImage("file://" + imagePaths.get(i), holder.imageView, displayOptions);
                    // The position is stored in the image's tag so DeleteImageListener knows which
                    // image was tapped.
                    holder.imageView.setTag(i);
                    holder.imageView.setOnClickListener(deleteClickListener);
                    // The empty listener makes the cell consume its clicks with no action, so only
                    // the image itself opens the delete slider.
                    view.setOnClickListener(emptyClickListener);
                    break;
            }

            return view;
        }

        class ImageViewHolder {
            ImageView imageView;
        }

        class TakePhotoListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // maxImageCount - size + 1 is how many more images fit: with two images the size
                // is 3, so 9 - 3 + 1 = 7. That count is passed to the picker as its selection
                // limit.
                if (maxImageCount - imagePaths.size() + 1 <= 0) {
                    Toast.makeText(NewPublishDynamicFromH5Activity.this, "最多只能选择" + maxImageCount + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(NewPublishDynamicFromH5Activity.this, PhotoSelectedThumbnailActivity.class);
                    intent.putExtra("maxImageSelectCount", maxImageCount - imagePaths.size() + 1);
                    startActivityForResult(intent, 0);
                }
            }
        }

        class EmptyClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
            }
        }

        class DeleteImageListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Sends the real paths without the placeholder as a new list, plus the tapped
                // index. Request code 1 brings back the remaining list in onActivityResult.
                int position = (int) v.getTag();
                Intent intent = new Intent(NewPublishDynamicFromH5Activity.this, PhotoDeleteSliderActivity.class);
                intent.putExtra("imageList", new ArrayList(imagePaths.subList(0, imagePaths.size() - 1)));
                intent.putExtra("index", position);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 0 while the keyboard is in use, 1 while the emoji panel is shown; restoreEditor resets it to
     * 0.
     */
    int imageMode = 0;

    EmojiPagerAdapter.EmojiInputListener emojiListener = new EmojiPagerAdapter.EmojiInputListener() {

        @Override
        public void insertEmoji(String emoji) {
            if (emoji != null) {
                // The emoji is inserted at the selection start. Any selected text stays in place
                // rather than being replaced.
                int index = currentEditText.getSelectionStart();
                Editable edit = currentEditText.getText();
                edit.insert(index, emoji);
            }
        }

        @Override
        public void deleteEmoji() {
            // The candidate code is the text from two characters before the cursor to the end of
            // the text. It matches a listed code only when the cursor sits right after a code at
            // the very end. Otherwise one character before the cursor is removed, and at position
            // 0 nothing is removed.
            int selectionEnd = currentEditText.getSelectionStart();
            String temp = (currentEditText.getText()).toString();
            if (selectionEnd > 0) {
                if (selectionEnd > 1) {
                    String emojiCode = temp.substring(selectionEnd - 2);
                    if (EmojiConstants.EmojiCodeList.contains(emojiCode)) {
                        currentEditText.getText().delete(selectionEnd - 2, selectionEnd);
                        return;
                    }
                }
                currentEditText.getText().delete(selectionEnd - 1, selectionEnd);
            }
        }
    };
    EditText currentEditText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // From 1000 characters on, each further change shows the error icon again and shakes the
        // field.
        if (content.getText().length() >= 1000)
            showContentError("最多输入1000个字符!");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showContentError(String str) {
        Drawable d = getResources().getDrawable(R.drawable.social_send_error);
        // The icon bounds run from 4 to 35 on both axes, giving a 31-pixel square.
        d.setBounds(0 + 4, 0 + 4, 39 - 4, 39 - 4);
        content.setError(str, d);
        new ViewShaker(this).shake(content);
    }

    /**
     * Next position in localImagePaths to upload. It advances once per token response and is reset
     * to 0 after the last upload.
     */
    private int uploadIndex = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 创建一个 UploadManager
     */
    UploadManager uploadManager = new UploadManager();

    @Override
    public void parseData(String taskId, BaseResult data) {
        // Each token response uploads one file with its own token, so N token requests drive N
        // uploads. For example, with uid 42 and time 5000, the first image's key is "425000_0".
        if (taskId.equals("getQiNiuToken")) {
            QiNiuTokenResponse res = (QiNiuTokenResponse) data;
            // The object key is uid followed by the current time in milliseconds and the image's index.
            final String pendingKey = uid + new Date().getTime() + "_" + uploadIndex;
            String uploadToken = res.getUploadToken();
            String filePath = localImagePaths.get(uploadIndex);
            uploadIndex++;
            uploadManager.put(filePath, pendingKey, uploadToken,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // A single failed upload sets status 2 and finishes the activity with
                            // result 97. Uploads already started are not cancelled here.
                            if (!info.isOK()) {
                                hideProgressBar();
                                pendingDynamic.setStatusAndroid(2);
                                Toast("动态发送失败");
                                hideKeyBoard();
                                setResult(97);
                                finish();
                                return;
                            }
                            // Keys are added in completion order, which can differ from the order
                            // of localImagePaths.
                            uploadedImages.add(key);
                            // Only the completion that brings the count level with localImagePaths
                            // calls uploadAndPublish, so addDynamic runs once per full set of
                            // uploads.
                            if (uploadedImages.size() == localImagePaths.size()) {
                                pendingDynamic.setImages(uploadedImages);
                                uploadAndPublish(uploadedImages);
                                uploadIndex = 0;
                            }
                        }
                    }, null);
        }
    }

    /**
     * Puts the pending Dynamic at the front of PublishDynamicTask.pendingDynamics, then sends the
     * content, keys (null without images), circleId and title. On success it posts
     * PublishDynamicEvent with both the returned and the pending Dynamic, removes the pending
     * entry and finishes with 98. On failure it sets status 2, leaves the entry in the list and
     * finishes with 97.
     */
    private void uploadAndPublish(List<String> keys) {
        PublishDynamicTask.pendingDynamics.add(0, pendingDynamic);
        ApiClient.addDynamic(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int taskId, int resultCode, Object data) {
                handleResult(taskId, resultCode, (AddDynamicResult) data);
            }

            public void handleResult(int taskId, int resultCode, AddDynamicResult result) {
                hideProgressBar();
                if (result == null || result.getDynamic() == null) {
                    pendingDynamic.setStatusAndroid(2);
                    NewPublishDynamicFromH5Activity.this.Toast("动态发送失败");
                    hideKeyBoard();
                    setResult(97);
                    finish();
                } else {
                    EventBus.getDefault().post(new PublishDynamicEvent(result.getDynamic(), pendingDynamic));
                    PublishDynamicTask.pendingDynamics.remove(pendingDynamic);
                    NewPublishDynamicFromH5Activity.this.hideKeyBoard();
                    Toast.makeText(NewPublishDynamicFromH5Activity.this, "动态发布成功", Toast.LENGTH_SHORT).show();
                    setResult(98);
                    finish();
                }
            }
        }, 3, getContext(), pendingDynamic.getContent(), keys, circleId, pendingDynamic.getTitle());

    }

    /**
     * Thumbnails bypass the memory and disk caches, follow EXIF orientation, scale exactly to the
     * view and decode as RGB_565, at two bytes per pixel.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.social_bg_select_image)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the photo picker: result 10001 carries a path list under "tu_ji", and 10000
        // carries one path in the data Uri. Request 1 is the delete slider.
        if (requestCode == 0) {
            if (resultCode == 10001) {
                if (data != null) {
                    ArrayList<String> arr = (ArrayList<String>) data.getSerializableExtra("tu_ji");
                    for (String path : arr)
                        imageAdapter.addImage(path);
                }

            } else if (resultCode == 10000 && data != null) {
                imageAdapter.addImage(data.getData().getPath());
            }
        } else if (requestCode == 1 && data != null) {
            ArrayList<String> imagePathes = (ArrayList) data.getSerializableExtra("imageList");
            // The adapter list is replaced only when the returned list is shorter than the current
            // real-image count, meaning at least one image was deleted. replaceImages then appends
            // a new placeholder.
            if (imagePathes.size() < imageAdapter.getImages().size() - 1)
                imageAdapter.replaceImages(imagePathes);
        }
        currentEditText.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyBoard();
    }
}
