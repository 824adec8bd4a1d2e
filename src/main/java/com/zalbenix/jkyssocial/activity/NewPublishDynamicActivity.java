/*
 * Lets the user compose a post from text, an optional title and up to nine images, then uploads
 * the images and submits the post. onCreate binds the views, fetches the current user into buddy,
 * and wires the touch listeners, the emoji panel and the keyboard toggling. An inner grid adapter
 * holds the picked image paths plus a trailing add-photo slot; onActivityResult feeds it.
 * onPublishClick validates the input, builds pendingDynamic and asks for one upload token per
 * image; parseData uploads one image per token, and submitDynamic sends the post once every upload
 * has finished.
 */
package com.zalbenix.jkyssocial.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.viewpagerindicator.CirclePageIndicator;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.QiNiuTokenResponse;
import com.zalbenix.jkyssocial.adapter.EmojiPagerAdapter;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.util.EmojiConstants;
import com.zalbenix.jkyssocial.common.util.ViewShaker;
import com.zalbenix.jkyssocial.data.AddDynamicResult;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.Circle;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.data.GetUserInfoResult;
import com.zalbenix.jkyssocial.event.PrePublishDynamicEvent;
import com.zalbenix.jkyssocial.event.PublishDynamicEvent;
import com.zalbenix.jkyssocial.publish.PublishDynamicTask;
import com.zalbenix.util.ImageManager;
import com.zalbenix.util.LogUtil;
import com.zalbenix.util.MIUIUtil;
import com.zalbenix.widget.MyGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewPublishDynamicActivity extends TaskActivity implements
        TextWatcher {

    @Bind(R.id.toolbarTitle)
    TextView toolbarTitle;
    @Bind(R.id.publishBtn)
    TextView publishBtn;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title)
    EditText title;
    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.gridView)
    MyGridView gridView;
    @Bind(R.id.titleDivider)
    View titleDivider;

    /**
     * Its list always ends with a null placeholder for the add-photo cell, so the image count is
     * getCount() minus one.
     */
    private PublishImageAdapter imageAdapter;
    /**
     * Blocks a second publish while one is in flight; every outcome of a publish ends by finishing
     * the activity.
     */
    private boolean publishing;
    /**
     * Comes from the "circle" intent extra; when it is non-null, the title field is shown and
     * validated and the post is tied to this circle.
     */
    private Circle circle;
    /**
     * After the placeholder is removed, this holds the local file paths to upload; parseData reads
     * it by uploadIndex.
     */
    private List<String> pendingImagePaths;
    private EditText contentInput;
    /**
     * 1 shows the title field and its divider; it is set only when a circle was passed in.
     */
    private int titleMode = 0;
    Buddy buddy;
    Dynamic pendingDynamic;
    ProgressBarDialog progressDialog;
    /**
     * The field that emoji insertion and deletion act on; the touch listeners switch it between
     * title and content.
     */
    EditText currentEditText;
    @Bind(R.id.back)
    ImageView back;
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
    /**
     * 0 while the keyboard icon shows the smile and the emoji panel is hidden, 1 while the panel
     * is visible.
     */
    int emojiPanelShown = 0;

    @OnClick(R.id.back)
    void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Asks for confirmation instead of calling super, so the activity closes only through the
     * dialog's confirm button.
     */
    @Override
    public void onBackPressed() {
        ConfirmTipsDialog dialog = new ConfirmTipsDialog(this, "退出本次编辑？",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        dialog.show();
    }

    @OnClick(R.id.publishBtn)
    void onPublishClick(View view) {
        // Title checks run only for circle posts: an empty title, or one shorter than 5 or longer
        // than 25 characters, shows a toast and stops. For example, "abcd" (4 characters) is
        // rejected, while 5 to 25 characters pass.
        pendingImagePaths = imageAdapter.getImages();
        if (circle != null) {
            if (TextUtils.isEmpty(title.getText().toString())) {
                Toast toast = Toast.makeText(this, "标题不能为空",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            } else {
                if (title.getText().length() < 5) {
                    Toast toast = Toast.makeText(this, "标题不能少于5个字",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else if (title.getText().length() > 25) {
                    Toast toast = Toast.makeText(this, "标题不能超过25个字",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
            }

        }
        // Content must be non-empty. The check reads the bound content view, while the text saved
        // below comes from contentInput; both refer to the view with id content.
        if (!TextUtils.isEmpty(content.getText().toString())) {
            if (!publishing) {
                publishing = true;
                pendingDynamic = new Dynamic();
                // The new post starts with statusAndroid 1, and the failure paths later set it to
                // 2.
                pendingDynamic.setStatusAndroid(1);
                pendingDynamic.setCreatedTime(System.currentTimeMillis());
                pendingDynamic.setContent(contentInput.getText().toString());
                if (circle != null) {
                    pendingDynamic.setTitle(title.getText().toString());
                    pendingDynamic.setCircle(circle);
                }
                pendingDynamic.setOwner(buddy);
                // drop the trailing "add photo" placeholder
                pendingImagePaths.remove(pendingImagePaths.size() - 1);

                // The pre-publish event goes out before any upload, carrying the local post object
                // that later events refer to.
                EventBus.getDefault().post(
                        new PrePublishDynamicEvent(pendingDynamic));
                showProgressBar();
                // 处理图片
                if (pendingImagePaths != null && pendingImagePaths.size() > 0) {
                    uploadedImages = new ArrayList<String>();
                    uploadIndex = 0;
                    showProgressBar();
                    // Each of these requests is answered in parseData, which uploads the image at
                    // uploadIndex. For three images, three tokens are requested and the images at
                    // indexes 0, 1 and 2 are uploaded as the responses arrive.
                    for (int i = 0; i < pendingImagePaths.size(); i++) {
                        get("getQiNiuToken", false, false,
                                QiNiuTokenResponse.class);
                    }

                } else {
                    // 无附件，直接发表文本
                    submitDynamic((List<String>) null);
                }
            } else {
                Toast("正在发布动态");
            }


        } else {
            Toast("请输入内容");
        }
    }

    /**
     * Upload keys collect here in the order the uploads finish, which can differ from the order of
     * the images.
     */
    private List<String> uploadedImages;
    /**
     * Incremented once per token response, so it picks the next path to upload; it is reset to 0
     * after the final submit.
     */
    private int uploadIndex = 0;//上传图片的下标

    @Override
    public void parseData(String apiNo, BaseResult result) {
        // Builds a key such as "<uid><millis>_0" for the first image, so uploads in the same
        // millisecond still differ by index.
        if (apiNo.equals("getQiNiuToken")) {
            QiNiuTokenResponse response = (QiNiuTokenResponse) result;
            // The object key joins uid, the current time in milliseconds and the image's index.
            String key = uid + new Date().getTime() + "_" + uploadIndex;
            String token = response.getUploadToken();
            String file = pendingImagePaths.get(uploadIndex);
            uploadIndex++;
            uploadManager.put(file, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo info,
                                     JSONObject jsonObject) {
                    // Any single failed upload marks the post with status 2 and closes the screen
                    // without submitting the post.
                    if (!info.isOK()) {
                        hideProgressBar();
                        pendingDynamic.setStatusAndroid(2);
                        Toast("动态发送失败");
                        hideKeyBoard();
                        finish();
                        return;
                    }
                    uploadedImages.add(s);
                    // Submits only when the number of finished uploads equals the number of paths;
                    // for three images, the third completion triggers submitDynamic with three
                    // keys.
                    if (uploadedImages.size() == pendingImagePaths.size()) {
                        pendingDynamic.setImages(uploadedImages);
                        submitDynamic(uploadedImages);
                        uploadIndex = 0;
                    }
                }
            }, null);

        }
    }

    /**
     * Qiniu upload client, used by parseData to send each image with its token.
     */
    UploadManager uploadManager = new UploadManager();

    /**
     * Called with null for a text-only post, or with the uploaded keys. It passes request code 3
     * together with the content, images, circle id and title.
     */
    private void submitDynamic(List<String> images) {


        String circleId = pendingDynamic.getCircle() == null ? null
                : pendingDynamic.getCircle().getId();
        // Queued at the front of the shared pending list before the request is sent; on success it
        // is removed, on failure it stays with status 2.
        PublishDynamicTask.pendingDynamics.add(0, pendingDynamic);
        ApiClient.addDynamic(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int requestCode, int resultCode,
                                      Object obj) {
                AddDynamicResult result = (AddDynamicResult) obj;
                hideProgressBar();
                // Success requires both a result and its server-side dynamic; the event carries
                // the server copy and the local pendingDynamic so listeners can match them.
                if (result != null && result.getDynamic() != null) {
                    EventBus.getDefault().post(
                            new PublishDynamicEvent(result.getDynamic(), pendingDynamic));
                    PublishDynamicTask.pendingDynamics.remove(pendingDynamic);
                    hideKeyBoard();
                    Toast("发布成功");
                    finish();
                } else {
                    pendingDynamic.setStatusAndroid(2);
                    Toast("动态发送失败");
                    hideKeyBoard();
                    finish();
                }
            }
        }, 3, getContext(),
                pendingDynamic.getContent(), images, circleId,
                pendingDynamic.getTitle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run after setContentView, because it looks the views up in the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_publish_dynamic);
        ButterKnife.bind(this);
        circle = (Circle) getIntent().getSerializableExtra("circle");
        if (circle != null) {
            titleMode = 1;
            toolbarTitle.setText("发布动态");
        }
        title.setVisibility(titleMode == 1 ? View.VISIBLE : View.GONE);
        titleDivider.setVisibility(titleMode == 1 ? View.VISIBLE : View.GONE);
        // The 2 passed here comes back as requestCode, so buddy is set only for this request;
        // until the response arrives, buddy stays null.
        ApiClient.getUserInfo(1,
                new ApiCallbacks.ResultCallback() {
                    @Override
                    public void processResult(int requestCode, int resultCode,
                                              Object obj) {
                        GetUserInfoResult result = (GetUserInfoResult) obj;
                        if (result != null && result.getBuddy() != null) {
                            if (requestCode == 2) {
                                buddy = result.getBuddy();
                            }
                        }
                    }
                }, 2, this, null);
        // On MIUI V6, the status bar text is switched to black.
        if (MIUIUtil.isMIUIV6()) {
            MIUIUtil.setBarBlackText(this);
        }
        contentInput = (EditText) findViewById(R.id.content);

        currentEditText = contentInput;

        publishing = false;

        imageAdapter = new PublishImageAdapter();
        gridView.setAdapter(imageAdapter);
        // On finger lift, the field becomes the emoji target and the emoji panel is closed.
        // resetEditPanel returns false so the EditText still handles the touch, placing the cursor
        // and showing the keyboard.
        title.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    currentEditText = title;
                    return resetEditPanel();
                }
                return false;
            }
        });
        contentInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    currentEditText = contentInput;
                    return resetEditPanel();
                }
                return false;
            }
        });
        // Toggles between the emoji panel and the keyboard. Opening the panel hides the keyboard.
        // Closing it waits 300 ms before focusing the current field and toggling the soft input
        // on.
        switchImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (emojiPanelShown == 0) {
                    emojiPanelShown = 1;
                    switchImage
                            .setImageResource(R.drawable.social_keyborad);
                    messagebox.setVisibility(View.VISIBLE);
                    hideKeyBoard();
                } else {
                    emojiPanelShown = 0;
                    switchImage.setImageResource(R.drawable.social_smile);
                    messagebox.setVisibility(View.GONE);
                    // 显示抽软键盘
                    currentEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 获得焦点
                            currentEditText.setFocusable(true);
                            currentEditText.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 300);
                }
            }
        });
        // Hides the whole edit bar; touching either text field makes it visible again through
        // resetEditPanel.
        hideBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editLinear.setVisibility(View.GONE);
            }
        });
        // Looks up the same view_pager and indicator views that were bound to fields, then wires
        // the emoji pages to emojiListener.
        ViewPager newsViewPager = (ViewPager) this
                .findViewById(R.id.view_pager);
        newsViewPager.setAdapter(new EmojiPagerAdapter(this, emojiListener));

        CirclePageIndicator newsIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        newsIndicator.setViewPager(newsViewPager);
        // The activity itself watches the content field's text, which drives the length warning in
        // onTextChanged.
        content.addTextChangedListener(this);
        LogUtil.addLog(this, "page-forum-new-topic");

    }

    /**
     * Inserts and deletes at the cursor of currentEditText, so emoji go into whichever field was
     * last touched.
     */
    EmojiPagerAdapter.EmojiInputListener emojiListener = new EmojiPagerAdapter.EmojiInputListener() {

        @Override
        public void insertEmoji(String name) {

            if (name == null) {
                return;
            }

            int index = currentEditText.getSelectionStart();
            currentEditText.getText().insert(index, name);
        }

        @Override
        public void deleteEmoji() {

            // Does nothing when the cursor is at the start. For example, with the cursor at 5, the
            // characters at 3 and 4 are removed together if they form an emoji code; otherwise
            // only the character at 4 is removed.
            int index = currentEditText.getSelectionStart();
            String str = currentEditText.getText().toString();
            if (index <= 0) {
                return;
            }

            // an emoji code takes two characters
            if (index > 1) {
                String emoji = str.substring(index - 2, index);
                if (EmojiConstants.EmojiCodeList.contains(emoji)) {
                    currentEditText.getText().delete(index - 2, index);
                    return;
                }
            }

            currentEditText.getText().delete(index - 1, index);
        }
    };

    @Override
    public void hideKeyBoard() {
        // peekDecorView returns null before the window's view exists; in that case there is no
        // token, so nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager cleanInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            cleanInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Dismisses a showing progress dialog before the activity pauses.
     */
    @Override
    public void onPause() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Returns false so that the touch listeners that return its result leave the event unconsumed.
     */
    private boolean resetEditPanel() {
        editLinear.setVisibility(View.VISIBLE);
        switchImage.setImageResource(R.drawable.social_smile);
        messagebox.setVisibility(View.GONE);
        emojiPanelShown = 0;
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                  int i3) {
    }

    /**
     * Once the content reaches 1000 characters, every further change shows the error and shakes
     * the field; this warns but does not truncate the text.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (content.getText().length() >= 1000) {
            showContentError("最多输入1000个字符!");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void showContentError(String message) {
        Drawable drawable = getResources().getDrawable(
                R.drawable.social_send_error);
        // The error icon is drawn as a 31 by 31 pixel square, offset by 4 from the top-left
        // corner.
        drawable.setBounds(4, 4, 35, 35);
        content.setError(message, drawable);

        ViewShaker vs = new ViewShaker(this);
        vs.shake(content);
    }

    /**
     * Request 0 comes from the add-photo cell: result code 10001 brings an album path list under
     * "tu_ji", and 10000 brings a camera Uri whose path is added. Request 1 comes from the preview
     * screen.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == 10001) { // 相册
                if (data != null) {
                    // 先获取到图片路径 然后添加到images中
                    ArrayList<String> pathsFromAlbum = (ArrayList<String>) data.getSerializableExtra("tu_ji");
                    for (String s : pathsFromAlbum) {
                        imageAdapter.addImage(s);
                    }
                }
            } else if (resultCode == 10000) { // 相机
                if (data != null) {
                    Uri uri = data.getData();
                    String path = uri.getPath();
                    imageAdapter.addImage(path);
                }
            }
        } else if (requestCode == 1) {
            if (data != null) {
                ArrayList<String> resultImages = (ArrayList<String>) data
                        .getSerializableExtra("imageList");
                // The returned list replaces the grid only if it is shorter than the current image
                // count. For example, with three images a returned list of two applies the
                // deletion, while a returned list of three is ignored.
                if (resultImages.size() < (imageAdapter.getImages().size() - 1)) {
                    imageAdapter.setImages(resultImages);
                }
            }
        }
        currentEditText.clearFocus();
    }

    /**
     * Backs the photo grid with local paths and a trailing null slot. Image cells load their file
     * and open the preview on tap; the last cell opens the picker.
     */
    public class PublishImageAdapter extends BaseAdapter {

        private EmptyClickListener noOpListener = new EmptyClickListener();
        private TakePhotoClickListener takePhotoListener = new TakePhotoClickListener();
        PreviewClickListener previewListener = new PreviewClickListener();

        public int maxImageCount = 9;

        private ArrayList<String> items = new ArrayList<String>();

        public PublishImageAdapter() {
            super();
            // Starts with just the placeholder, so an empty grid shows only the add-photo cell.
            items.add(null);
        }

        /**
         * Uses the given list directly and appends the placeholder to it, so the caller's list
         * gains a trailing null.
         */
        public void setImages(ArrayList<String> images) {
            this.items = images;
            items.add(null);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case 0://最后一个显示添加按钮
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(
                                R.layout.social_publish_dynamic_grid_take_photo,
                                parent, false);
                        convertView.setOnClickListener(takePhotoListener);
                    }
                    // With nine images, items holds 10 entries, so the add cell becomes invisible
                    // while still taking its grid slot.
                    if (items.size() - 1 >= maxImageCount)
                        convertView.setVisibility(View.INVISIBLE);
                    else
                        convertView.setVisibility(View.VISIBLE);
                    return convertView;
                case 1:
                    ImageViewHolder imageViewHolder;
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(
                                R.layout.social_publish_dynamic_grid, parent, false);
                        imageViewHolder = new ImageViewHolder();
                        imageViewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                        convertView.setTag(imageViewHolder);
                    } else {
                        imageViewHolder = (ImageViewHolder) convertView.getTag();
                    }
                    // 设置图片
                    ImageManager.loadImage("file://" + (String) items.get(position),
                            NewPublishDynamicActivity.this, imageViewHolder.imageView);
                    // The position is stored on the image view so the preview listener knows which
                    // image was tapped.
                    imageViewHolder.imageView.setTag(position);
                    imageViewHolder.imageView.setOnClickListener(previewListener);
                    // A no-op listener keeps the cell clickable, so taps outside the image do
                    // nothing.
                    convertView.setOnClickListener(noOpListener);
                    return convertView;
            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position is type 0, the add-photo cell; every earlier position is an
            // image.
            return position == items.size() - 1 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public List<String> getImages() {
            return items;
        }

        public void addImage(String path) {
            // Inserts before the placeholder, so the null always stays last.
            items.add(items.size() - 1, path);
            notifyDataSetChanged();
        }

        class ImageViewHolder {
            ImageView imageView;
        }

        class PreviewClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                Intent intent = new Intent(NewPublishDynamicActivity.this,
                        PhotoDeleteSliderActivity.class);
                // Sends only the real paths, excluding the placeholder, plus the tapped index; the
                // edited list comes back to onActivityResult under request 1.
                intent.putExtra("imageList", new ArrayList<String>(items.subList(0, items.size() - 1)));
                intent.putExtra("index", position);
                startActivityForResult(intent, 1);
            }
        }

        class TakePhotoClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The remaining slots are maxImageCount minus the image count. With seven images,
                // items has 8 entries, so 9 - 8 + 1 = 2 more can be picked.
                if ((maxImageCount - items.size() + 1) <= 0) {
                    Toast.makeText(NewPublishDynamicActivity.this,
                            "最多只能选择" + maxImageCount + "张图片",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(NewPublishDynamicActivity.this,
                        PhotoSelectedThumbnailActivity.class);
                intent.putExtra("maxImageSelectCount",
                        (maxImageCount - items.size() + 1));
                startActivityForResult(intent, 0);
            }
        }

        class EmptyClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden here as well, in case the activity is destroyed without a publish
        // or a back confirmation.
        super.onDestroy();
        hideKeyBoard();
    }
}
