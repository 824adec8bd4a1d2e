/*
 * Lets the user write a post under a core word passed in by the launching intent, attach up to
 * nine local images and insert emojis, then publish the post to a circle. onCreate binds the
 * views, reads the word and circle id, requests the current user into buddy, and connects the
 * image grid adapter, the emoji pager and the keyboard/emoji toggle. onPublishClick builds a
 * Dynamic from the text, word and buddy, then either publishes at once or requests one upload
 * token per selected image. parseData uploads one image for each token response, and once every
 * upload key is back, publishDynamic sends the post. Success finishes with result 98 and failure
 * with 97, while tapping the core-word row returns 99.
 */
package com.zalbenix.device;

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
import com.zalbenix.jkyssocial.activity.PhotoDeleteSliderActivity;
import com.zalbenix.jkyssocial.activity.PhotoSelectedThumbnailActivity;
import com.zalbenix.jkyssocial.adapter.EmojiPagerAdapter;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.util.EmojiConstants;
import com.zalbenix.jkyssocial.common.util.ViewShaker;
import com.zalbenix.jkyssocial.data.AddDynamicResult;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.data.GetUserInfoResult;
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

/**
 * Implements TextWatcher so that onTextChanged can check the length of content after every edit.
 */
public class NewPublishDynamicFromH5Activity extends TaskActivity implements TextWatcher {

    /**
     * Target of emoji insertion and deletion, and the field that regains focus when the emoji
     * panel closes; in this code it is only ever set to contentView.
     */
    EditText currentEditText;
    @Bind(R.id.back)
    ImageView back;
    @OnClick(R.id.back)
    void onBackClick(View v) {
        onBackPressed();
    }
    /**
     * Hands result 99 back to the launching screen and closes without publishing.
     */
    @OnClick(R.id.rel_core_word)
    void onReselectCoreWord(View v) {
        setResult(99);
        finish();
    }
    @Bind(R.id.publishBtn)
    TextView publishBtn;
    @Bind(R.id.toolbarTitle)
    TextView toolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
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
    View titleDivider; //标题底部间隔
    @Bind(R.id.tv_core_word)
    TextView mTvCoreWord;
    /**
     * Holds the chosen image paths plus a trailing null placeholder that the grid shows as the add
     * tile.
     */
    private PublishImageAdapter imageAdapter;
    Dynamic dynamic;
    private String circleId;
    Buddy buddy;

    private int pageState = 0;
    private boolean publishing; //发布动态是否在进行中
    private EditText contentView;
    /**
     * selectedImages is the snapshot taken at publish time without the placeholder; uploadedImages
     * collects the storage keys reported by finished uploads; uploadIndex picks the local file for
     * the next token response.
     */
    private List<String> selectedImages;
    private List<String> uploadedImages;
    /**
     * 1 while the emoji panel is open and the keyboard hidden, 0 otherwise; the switchImage
     * listener flips it and resetInputPanel sets it back to 0.
     */
    int showingEmojiPanel = 0;
    private int uploadIndex = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Images are decoded at the exact view size in RGB_565 and are not cached in memory or on
     * disk, so thumbnails stay small but are decoded again on each bind.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.social_bg_select_image)
            .cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();



    /**
     * Leaving needs confirmation: only the dialog's confirm action finishes, and super is not
     * called, so the back key alone does not drop the draft.
     */
    @Override
    public void onBackPressed() {
        ConfirmTipsDialog dialog = new ConfirmTipsDialog(this, "退出本次编辑？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.publishBtn)
    void onPublishClick(View v) {


        // Empty text blocks publishing even when images are attached.
        if(TextUtils.isEmpty(content.getText().toString())) {
            Toast("请输入内容");
            return;
        }
        // publishing is never reset here; both outcomes of a publish finish the activity, so a
        // second tap in between only shows the in-progress toast.
        if(!publishing) {
            publishing = true;
            // Copies the adapter's list so that removing the placeholder leaves the grid
            // unchanged; for example, three picked images give [a, b, c, null], and the removal
            // below leaves [a, b, c].
            selectedImages = new ArrayList<>(imageAdapter.getImages());

            // Status 1 is set here, and both failure paths later change it to 2 on this same
            // object.
            dynamic = new Dynamic();
            dynamic.setStatusAndroid(1);
            dynamic.setCreatedTime(System.currentTimeMillis());
            dynamic.setContent(contentView.getText().toString());
            dynamic.setTitle(mTvCoreWord.getText().toString());
            dynamic.setOwner(buddy);

            //去掉末尾的添加图片占位项
            selectedImages.remove(selectedImages.size() - 1);
            // Subscribers get the Dynamic before any network work starts; the same object later
            // receives the image keys and any status change.
            EventBus.getDefault().post(new PrePublishDynamicEvent(dynamic));
            showProgressBar();
            // With no images, the post goes out at once with a null image list.
            if(selectedImages != null && selectedImages.size() > 0) {

                //开始发布动态
                uploadedImages = new ArrayList<>();
                uploadIndex = 0;
                showProgressBar();

                // Sends one token request per image. Each response is handled in parseData, which
                // uploads the file at uploadIndex and then advances it, so N responses upload
                // files 0 to N-1 in the order they arrive.
                for(int i = 0; i < selectedImages.size(); i++) {
                    get("getQiNiuToken", false, false, QiNiuTokenResponse.class);

                }
            }
            else {
                publishDynamic(null);
            }
        }
        else {
            Toast("正在发布动态");
        }
    }

    /**
     * Handles only the token responses requested in onPublishClick; other keys fall through
     * without effect.
     */
    @Override
    public void parseData(String key, BaseResult result) {
        if(key.equals("getQiNiuToken")) {


            QiNiuTokenResponse response = (QiNiuTokenResponse) result;

            // The upload key is uid followed by the current time in milliseconds and the image's index.
            String key1 = uid + (new Date()).getTime() + "_" + uploadIndex;
            String token = response.getUploadToken();

            // The index is read and advanced before the asynchronous upload starts, so the next
            // token response takes the next file even while this upload is still running.
            final String localfile = selectedImages.get(uploadIndex);

            uploadIndex++;

            UploadManager man = uploadManager;
            // Uploads the local file under key1 using the token; the completion handler receives
            // the key the file was stored under.
            man.put(localfile, key1, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // One failed upload sets status 2, returns 97 and finishes, without waiting
                    // for the remaining uploads.
                    if(!info.isOK()) {
                        //图片上传失败
                        hideProgressBar();
                        dynamic.setStatusAndroid(2);
                        Toast("动态发送失败");
                        hideKeyBoard();
                        setResult(97);
                        finish();
                        return;
                    }
                    uploadedImages.add(key);
                    // Publishes only once the number of keys equals the number of images; with
                    // three images, the third successful completion calls publishDynamic with all
                    // three keys. The keys are listed in completion order, which can differ from
                    // selection order.
                    if(uploadedImages.size() == selectedImages.size()) {

                        dynamic.setImages(uploadedImages);
                        publishDynamic(uploadedImages);
                        uploadIndex = 0;
                    }


                }
            }, null);
        }
    }

    /**
     * Puts the Dynamic at the front of PublishDynamicTask.pendingDynamics, then sends the content,
     * image keys, circle id and core word as title. The entry leaves the pending list only on
     * success.
     */
    private void publishDynamic(List<String> images) {
        PublishDynamicTask.pendingDynamics.add(0, dynamic);
        ApiClient.addDynamic(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int transactionId, int status, Object result) {
                handleResult(transactionId, status, (AddDynamicResult) result);
            }

            public void handleResult(int transactionId, int status, AddDynamicResult result) {
                hideProgressBar();
                // Success requires a returned Dynamic. The event carries both the server's copy
                // and the local object, so listeners can match the two.
                if (result != null && result.getDynamic() != null)  {
                    //动态发表成功
                    EventBus.getDefault().post(new PublishDynamicEvent(result.getDynamic(), dynamic));
                    PublishDynamicTask.pendingDynamics.remove(dynamic);
                    hideKeyBoard();
                    setResult(98);
                    finish();
                } else {
                    //动态发表失败
                    dynamic.setStatusAndroid(2);
                    Toast("动态发送失败");
                    hideKeyBoard();
                    setResult(97);
                    finish();
                }
            }


        }, 3, getContext(), dynamic.getContent(), images, circleId, dynamic.getTitle());
    }

    /**
     * Applies taps from the emoji pager to currentEditText at its cursor.
     */
    EmojiPagerAdapter.EmojiInputListener emojiListener = new EmojiPagerAdapter.EmojiInputListener() {
        @Override
        public void insertEmoji(String emoji) {
            if(emoji != null){
                // Inserts at the start of the selection, so any selected text stays in place
                // rather than being replaced.
                int index = currentEditText.getSelectionStart();
                Editable editable = currentEditText.getText();
                editable.insert(index, emoji);
            }
        }

        @Override
        public void deleteEmoji() {
            int deleteIndex = currentEditText.getSelectionStart();
            Editable editable = currentEditText.getText();
            String inputStr = currentEditText.getText().toString();
            if (deleteIndex > 0) {
                if (deleteIndex > 1) {
                    // This takes the two characters just before the cursor. If
                    // that text is a known emoji code, both characters are deleted; otherwise only
                    // one character is. Nothing happens when the cursor is at 0.
                    String code = inputStr.substring(deleteIndex - 2, deleteIndex);
                    if (EmojiConstants.EmojiCodeList.contains(code)) {
                        editable.delete(deleteIndex - 2, deleteIndex);
                        return;
                    }
                }
                editable.delete(deleteIndex - 1, deleteIndex);
            }
        }
    };

    /**
     * Single upload manager for the activity, used by parseData for every image.
     */
    UploadManager uploadManager = new UploadManager();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_publish_dynamic_from_h5);
        // Binding must come before the lines below, which use mTvCoreWord, toolbarTitle and
        // titleDivider.
        ButterKnife.bind(this);

        // word fills the core-word label and later becomes the post's title; circleId is passed
        // unchanged to addDynamic.
        String word = getIntent().getStringExtra("word");
        circleId = getIntent().getStringExtra("circleId");
        mTvCoreWord.setText(word);
        pageState = 1;
        toolbarTitle.setText("发布动态");
        titleDivider.setVisibility(View.VISIBLE);

        // buddy is set only when the callback's transaction id equals 2, the number given in this
        // call. If the result has not arrived by the time of publishing, the Dynamic is built with
        // a null owner.
        ApiClient.getUserInfo(1, new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int transactionId, int status, Object result) {
                handleUserInfo(transactionId, status, (GetUserInfoResult) result);
            }

            public void handleUserInfo(int transactionId, int status, GetUserInfoResult result) {
                if(result != null && result.getBuddy() != null && transactionId == 2) {
                    buddy = result.getBuddy();
                }
            }

        }, 2, this, null);
        if(MIUIUtil.isMIUIV6()) {
            MIUIUtil.setBarBlackText(this);
        }
        // Looks up the same id as the bound content field, so contentView and content are one
        // view.
        contentView = (EditText) findViewById(R.id.content);
        currentEditText = contentView;


        publishing = false;
        imageAdapter = new PublishImageAdapter();
        gridView.setAdapter(imageAdapter);

        // Lifting a finger on the text shows the edit bar again and closes the emoji panel.
        // Returning false leaves the touch to the EditText's own handling.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    currentEditText = contentView;
                    return resetInputPanel();
                }
                return false;
            }
        });

        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap opens the emoji panel and hides the keyboard; the next tap
                // restores the smile icon, closes the panel and brings the keyboard back.
                if (showingEmojiPanel == 0) {
                    showingEmojiPanel = 1;
                    switchImage.setImageResource(R.drawable.social_keyborad);
                    messagebox.setVisibility(View.VISIBLE);
                    hideKeyBoard();
                } else {
                    showingEmojiPanel = 0;
                    switchImage.setImageResource(R.drawable.social_smile);
                    messagebox.setVisibility(View.GONE);
                    // The 300 ms delay runs the focus request and keyboard toggle after the panel
                    // has been hidden; toggleSoftInput flips the keyboard, which was hidden when
                    // the panel opened.
                    currentEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentEditText.setFocusable(true);
                            currentEditText.requestFocus();
                            InputMethodManager inputManager =
                                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 300);
                }
            }
        });
        hideBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the edit bar; the next touch on the text field shows it again through
                // resetInputPanel.
                editLinear.setVisibility(View.GONE);
            }
        });
        // pager and mIndicator are the same views as the bound viewPager and indicator fields.
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(this, emojiListener);
        pager.setAdapter(adapter);
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
        content.addTextChangedListener(this);
        LogUtil.addLog(this, "page-forum-new-topic");
    }


    @Override
    public void hideKeyBoard() {
        // peekDecorView returns null while the window has no decor view, and in that case nothing
        // is hidden.
        final View v = getWindow().peekDecorView();
        if (v != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }
    ProgressBarDialog progressDialog;

    /**
     * Always returns false, so the touch listener never consumes the event.
     */
    private boolean resetInputPanel() {
        editLinear.setVisibility(View.VISIBLE);
        switchImage.setImageResource(R.drawable.social_smile);
        messagebox.setVisibility(View.GONE);
        showingEmojiPanel = 0;
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change while the text is 1000 characters or longer, so each further edit
        // shows the error and shakes the field again; the text itself is not shortened here.
        if (content.getText().length() >= 1000) {
            showError("最多输入1000个字符!");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showError(String msg) {

        Drawable drawable = getResources().getDrawable(R.drawable.social_send_error);
        // Bounds from 4 to 35 make the error icon a 31-pixel square.
        drawable.setBounds(4, 4, 35, 35);
        content.setError(msg, drawable);
        ViewShaker shaker = new ViewShaker(this);
        shaker.shake(content);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the picker: result 10001 carries a list of paths under tu_ji, and 10000
        // carries a single image URI whose path is added.
        if (requestCode == 0) {
            if (resultCode == 10001) {
                if (data != null) {
                    ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("tu_ji");
                    for (String path : paths) {
                        imageAdapter.addImage(path);
                    }
                }
            } else if (resultCode == 10000) {
                if (data != null) {
                    imageAdapter.addImage(data.getData().getPath());
                }
            }
        } else if (requestCode == 1) {
            // Request 1 is the preview-and-delete screen. Its list replaces the grid only when it
            // is shorter than the current image count; for example, with 4 images shown and 3
            // returned the grid is replaced, while 4 returned leaves it unchanged.
            if (data != null) {
                ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("imageList");
                if (paths.size() < imageAdapter.getImages().size() - 1) {
                    imageAdapter.setImages(paths);
                }
            }
        }

        // Runs after every result, whatever the request, and leaves the text field unfocused.
        currentEditText.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the keyboard after the superclass's onDestroy has run.
        hideKeyBoard();
    }

    /**
     * Grid of chosen images whose list always ends with a null entry that is shown as the add
     * tile. getItemViewType maps that last position to type 0 and every other position to type 1.
     */
    public class PublishImageAdapter extends BaseAdapter {
        /**
         * Caps the number of real images; the placeholder is not counted.
         */
        public int maxSelectCount = 9;
        private EmptyClickListener emptyListener = new EmptyClickListener();
        private AddPhotoClickListener addPhotoListener = new AddPhotoClickListener();
        PreviewClickListener previewListener = new PreviewClickListener();
        private ArrayList<String> images = new ArrayList<>();

        public PublishImageAdapter() {
            images.add(null);
        }

        /**
         * Keeps the passed list itself and appends the placeholder to it, so the caller's list
         * gains a trailing null.
         */
        public void setImages(ArrayList<String> images) {
            this.images = images;
            this.images.add(null);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case 0:
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.social_publish_dynamic_grid_take_photo, parent, false);
                        convertView.setOnClickListener(addPhotoListener);
                    }
                    // Once the real images reach the cap, the add tile turns invisible but still
                    // takes its cell; for example, 9 images plus the placeholder give 10 - 1 >= 9.
                    if (images.size() - 1 >= maxSelectCount) {
                        convertView.setVisibility(View.INVISIBLE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1:
                    PhotoViewHolder holder;
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.social_publish_dynamic_grid, parent, false);

                        holder = new PhotoViewHolder();
                        holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                        convertView.setTag(holder);
                    } else {
                        holder = (PhotoViewHolder) convertView.getTag();
                    }

                    imageLoader.displayImage("file://" + images.get(position), holder.imageView, imageOptions);
                    holder.imageView.setTag(position);
                    holder.imageView.setOnClickListener(previewListener);
                    convertView.setOnClickListener(emptyListener);
                    break;
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every item reports 0.
            return 0;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position == images.size() - 1 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public List<String> getImages() {
            return images;
        }

        /**
         * Inserts before the placeholder so that it stays last; for example, [a, null] becomes [a,
         * b, null].
         */
        public void addImage(String image) {
            images.add(images.size() - 1, image);
            notifyDataSetChanged();
        }


        class PhotoViewHolder {
            ImageView imageView;
        }

        class AddPhotoClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Free slots are the cap minus the real images, and the list size includes the
                // placeholder, hence + 1: with 7 images the size is 8, so 9 - 8 + 1 = 2.
                int i = maxSelectCount - images.size() + 1;//可以选多少张
                if (i <= 0) {
                    Toast.makeText(NewPublishDynamicFromH5Activity.this, "最多只能选择" + maxSelectCount + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(NewPublishDynamicFromH5Activity.this, PhotoSelectedThumbnailActivity.class);
                intent.putExtra("maxImageSelectCount", maxSelectCount - images.size() + 1);
                startActivityForResult(intent, 0);
            }
        }

        class EmptyClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
            }
        }

        class PreviewClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // The list sent leaves out the placeholder. Because the placeholder is last, the
                // tapped position still points to the same image in that list.
                int index = (Integer)v.getTag();
                Intent intent = new Intent(NewPublishDynamicFromH5Activity.this, PhotoDeleteSliderActivity.class);
                ArrayList<String> images2 = new ArrayList<>(images.subList(0, images.size() - 1));
                intent.putExtra("imageList", images2);
                intent.putExtra("index", index);
                startActivityForResult(intent, 1);
            }
        }
    }
}
