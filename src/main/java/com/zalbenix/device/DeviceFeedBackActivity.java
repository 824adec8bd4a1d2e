/*
 * Collects a device feedback report: a title, a text body and one or two photos picked through the
 * photo screens. It then uploads the photos and sends the report together with the deviceToken
 * extra from the launching intent. The grid adapter keeps its image list with a trailing null that
 * stands for the add-photo cell, and publishing strips that null before uploading. Publishing
 * requests one upload token per photo; each token reply in parseData uploads the next photo, and
 * once all uploads complete, submitFeedback sends their keys with the texts. The feedback reply
 * sets result 98 or 97 and closes the screen.
 */
package com.zalbenix.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.QiNiuTokenResponse;
import com.zalbenix.jkyssocial.activity.PhotoDeleteSliderActivity;
import com.zalbenix.jkyssocial.activity.PhotoSelectedThumbnailActivity;
import com.zalbenix.jkyssocial.common.util.ViewShaker;
import com.zalbenix.util.MIUIUtil;
import com.zalbenix.widget.MyGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DeviceFeedBackActivity extends TaskActivity implements TextWatcher{


    @Bind(R.id.back) ImageView back;
    @OnClick(R.id.back)
    void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Back, whether from the key or from the toolbar arrow through onBackClick, only closes the
     * screen once the dialog's confirm action runs.
     */
    @Override
    public void onBackPressed() {
        new ConfirmTipsDialog(this,"退出本次编辑？",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceFeedBackActivity.this.finish();
            }
        }).show();
    }
    @Bind(R.id.toolbarTitle) TextView toolbarTitle;
    @Bind(R.id.publishBtn) TextView publishBtn;
    /**
     * Checks run in order: empty title, title under 5 or over 25 characters, empty body, then no
     * photo. Each failed check shows a message and sends nothing.
     */
    @OnClick(R.id.publishBtn)
    void onPublishClick(View v) {

        // This is the adapter's live list, still ending in the add-cell null.
        selectedImages = imageAdapter.getImages();
        if (TextUtils.isEmpty(title.getText().toString())) {
            Toast toast = Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }else if (title.getText().length() < 5) {
            Toast toast = Toast.makeText(this, "标题不能少于5个字", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else if (title.getText().length() > 25) {
            Toast toast = Toast.makeText(this, "标题不能超过25个字", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else if (TextUtils.isEmpty(content.getText().toString())) {
            Toast("请输入内容");
            return;
        } else {

            // submitting stays true until an upload fails or the screen closes, so repeat taps
            // only show a notice instead of starting a second run.
            if (!submitting) {
                // The last entry is the add-photo cell, so one entry means no photo yet.
                if (selectedImages.size() <= 1) {
                    Toast("您还没有选择图片");
                    return;
                }
                submitting = true;

                // Copies all entries but the trailing null, so [a, b, null] becomes [a, b]. The
                // adapter's list is left untouched, and indexes 0 to n-1 are real paths.
                selectedImages = new ArrayList<>(selectedImages.subList(0, selectedImages.size() - 1));

                // Reset for each publish. parseData uses uploadIndex to pick the next path and
                // uploadedUrls to count completed uploads.
                uploadedUrls = new ArrayList<>();
                uploadIndex = 0;
                showProgressBar();
                // Sends one token request per photo. The replies drive the uploads, each one
                // taking the next path by uploadIndex.
                for (int i = 0; i < selectedImages.size(); i++) {
                    get("getQiNiuToken", false, false, QiNiuTokenResponse.class);
                }
            } else if (submitting) {
                Toast("正在发布您的反馈");
            }
        }
    }
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.content) EditText content;
    @Bind(R.id.gridView) MyGridView gridView;
    @Bind(R.id.title) EditText title;
    private DeviceFeedBackActivity.ImageGridAdapter imageAdapter;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Thumbnails load without memory or disk caching, scaled exactly to the view and decoded as
     * RGB_565.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.social_bg_select_image)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private List<String> selectedImages;
    ProgressBarDialog progressDialog;
    /**
     * Guards onPublishClick against a second upload run while one is in progress.
     */
    private boolean submitting;
    UploadManager uploadManager = new UploadManager();
    /**
     * Index of the next photo to upload, advanced once per token reply.
     */
    private int uploadIndex = 0;
    /**
     * Holds the storage keys of completed uploads in completion order; submitFeedback sends them
     * as the picture list.
     */
    private List<String> uploadedUrls;
    private String deviceToken;


    /**
     * Handles replies to the inherited get calls by action name. A token reply starts an upload,
     * and the feedback reply closes the screen.
     */
    @Override
    public void parseData(String action, BaseResult response) {
        if (action.equals("getQiNiuToken")) {
            QiNiuTokenResponse qiNiuTokenResponse = (QiNiuTokenResponse) response;
            // The key joins uid, the current time in milliseconds, an underscore and the photo
            // index. For uid 7 and index 1 it is 7, then the milliseconds, then _1, so two uploads
            // in the same millisecond still get different keys.
            String key = uid + new Date().getTime() + "_" + uploadIndex;
            String uploadToken = qiNiuTokenResponse.getUploadToken();
            String filePath = selectedImages.get(uploadIndex);
            // Advanced before the upload finishes, so the next token reply takes the following
            // photo even while this upload is still running.
            uploadIndex++;
            uploadManager.put(filePath, key, uploadToken, new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // Any failed upload hides the progress bar and clears submitting, so the user
                    // can publish again.
                    if (info == null || !info.isOK()) {
                        hideProgressBar();
                        submitting = false;
                        Toast("图片上传失败");
                        return;
                    }
                    uploadedUrls.add(key);
                    // Feedback is sent only when the completed count reaches the photo count; with
                    // two photos, that is when the second upload succeeds.
                    if (uploadedUrls.size() == selectedImages.size()) {
                        submitFeedback(uploadedUrls);
                        uploadIndex = 0;
                    }
                }
            }, null);
        }else if("plant/feedback".equals(action)){

            hideProgressBar();

            // A null reply counts as failure. Either way the keyboard is hidden and the screen
            // closes, with result 98 on success and 97 on failure.
            if (response != null) {
                hideKeyBoard();
                this.setResult(98);
                finish();
            } else {
                Toast("发送失败");
                hideKeyBoard();
                this.setResult(97);
                finish();
            }
        }
    }

    private void submitFeedback(List<String> uploadedUrls) {
        // Each key gets a leading comma and the first comma is then cut, so [k1, k2] gives ,k1,k2
        // and then k1,k2; an empty list gives an empty string.
        String picsStr = "";

        if (uploadedUrls != null) {
            for (String url : uploadedUrls) {
                picsStr = picsStr + "," + url;
            }
        }

        if(picsStr != null && picsStr.startsWith(",")){
            picsStr = picsStr.substring(1);
        }
        // Fills the inherited params field before the get call below.
        params = new HashMap<>();
        params.put("pics",picsStr);
        // GET values go into the URL as they are, so the texts are encoded here
        params.put("desc",Uri.encode(content.getText().toString()));
        params.put("deviceToken",deviceToken);
        params.put("name",Uri.encode(title.getText().toString()));

        get("plant/feedback", true, false, BaseResult.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_feed_back);
        ButterKnife.bind(this);
        // Read from the launching intent and sent as the deviceToken parameter with the feedback;
        // it is null when the extra is absent.
        deviceToken = getIntent().getStringExtra("deviceToken");

        // On MIUI V6 the status bar text is switched to dark.
        if(MIUIUtil.isMIUIV6()) MIUIUtil.setBarBlackText(this);

        submitting = false;
        imageAdapter = new DeviceFeedBackActivity.ImageGridAdapter();
        gridView.setAdapter(imageAdapter);
        // Lets onTextChanged warn when the body reaches its limit.
        content.addTextChangedListener(this);
    }

    @Override
    public void hideKeyBoard() {
        // peekDecorView returns null while the window has no decor yet, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Warns on every change once the body holds 1000 or more characters. The text itself is
        // not cut.
        if (content.getText().length() >= 1000) {
            showContentError("最多输入1000个字符!");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showContentError(String msg) {
        // Shows the message as an error on the body field, with an icon bounded from 4 to 35
        // pixels, then shakes the field.
        Drawable drawable = getResources().getDrawable(R.drawable.social_send_error);
        drawable.setBounds(4, 4, 35, 35);
        content.setError(msg, drawable);
        ViewShaker viewShaker = new ViewShaker(this);
        viewShaker.shake(content);
    }

    /**
     * Keeps the invariant that images ends with exactly one null, the add-photo cell. getCount is
     * therefore the photo count plus one, and the last position uses view type 0.
     */
    public class ImageGridAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView imageView;
        }

        /**
         * At most two photos. Once this many are held, the add cell hides and the picker refuses.
         */
        public int maxImageCount = 2;

        private EmptyClickListener emptyClickListener = new EmptyClickListener();
        private DeviceFeedBackActivity.ImageGridAdapter.AddPhotoClickListener addClickListener = new DeviceFeedBackActivity.ImageGridAdapter.AddPhotoClickListener();
        DeviceFeedBackActivity.ImageGridAdapter.DeleteClickListener deleteClickListener = new DeviceFeedBackActivity.ImageGridAdapter.DeleteClickListener();

        private ArrayList<String> images = new ArrayList<>();

        /**
         * Keeps the given list itself and appends the trailing null to it, so the caller must pass
         * a list without one.
         */
        public void setImages(ArrayList<String> images) {
            this.images = images;
            this.images.add(null);
            notifyDataSetChanged();
        }

        public ImageGridAdapter() {
            images.add(null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case 0:
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.social_publish_dynamic_grid_take_photo, parent, false);
                        convertView.setOnClickListener(addClickListener);
                    }

                    // size minus one is the photo count. With two photos the list holds 3 entries,
                    // 3 - 1 = 2 reaches the maximum, and the add cell turns invisible while
                    // keeping its grid slot.
                    if (images.size() - 1 >= maxImageCount) {
                        convertView.setVisibility(View.INVISIBLE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                    }

                    break;
                case 1:
                    DeviceFeedBackActivity.ImageGridAdapter.ViewHolder holder;
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.social_publish_dynamic_grid, parent, false);
                        holder = new DeviceFeedBackActivity.ImageGridAdapter.ViewHolder();
                        holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                        convertView.setTag(holder);
                    } else {
                        holder = (DeviceFeedBackActivity.ImageGridAdapter.ViewHolder) convertView.getTag();
                    }

                    imageLoader.displayImage("file://" + images.get(position), holder.imageView, displayOptions);
                    // The tag tells the delete listener which photo was tapped. It is set on every
                    // bind because recycled views change position.
                    holder.imageView.setTag(position);
                    holder.imageView.setOnClickListener(deleteClickListener);
                    // Taps on the cell outside the image reach this no-op listener, so only the
                    // image opens the delete screen.
                    convertView.setOnClickListener(emptyClickListener);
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
            return 0;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is the add cell (type 0); all others are photos (type 1).
            return position == images.size() - 1 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }


        public List<String> getImages() {
            return images;
        }

        public void addImage(String imageName) {
            // Inserts before the trailing null, so the add cell stays last.
            images.add(images.size() - 1, imageName);
            notifyDataSetChanged();
        }

        class EmptyClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
            }
        }

        class AddPhotoClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Free slots are maxImageCount minus the photo count (size - 1). With one photo, 2
                // - 2 + 1 = 1, so the picker is limited to one more.
                if (maxImageCount - images.size() + 1 <= 0) {
                    Toast.makeText(DeviceFeedBackActivity.this, "最多只能选择" + maxImageCount + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(DeviceFeedBackActivity.this, PhotoSelectedThumbnailActivity.class);
                    intent.putExtra("maxImageSelectCount", maxImageCount - images.size() + 1);
                    startActivityForResult(intent, 0);
                }
            }
        }

        class DeleteClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                Intent intent = new Intent(DeviceFeedBackActivity.this, PhotoDeleteSliderActivity.class);
                // Hands the delete screen the photo list without the trailing null, plus the
                // tapped index.
                intent.putExtra("imageList", new ArrayList<String>(images.subList(0, images.size() - 1)));
                intent.putExtra("index", position);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Request 0 comes from the photo picker: result 10001 brings a list of paths, and 10000 a
     * single URI whose path is added. Request 1 comes from the delete screen.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 照片选择页面
        if (requestCode == 0) {
            if (resultCode == 10001) {
                if (data != null) {
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("tu_ji");
                    for (String file : images) {
                        imageAdapter.addImage(file);
                    }
                }
            } else if (resultCode == 10000) {
                if (data != null) {
                    Uri photoUri = data.getData();

                    String imageName = photoUri.getPath();

                    imageAdapter.addImage(imageName);
                }
            }
        } else if (requestCode == 1) {
            if (data != null) {
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("imageList");
                // The returned list replaces the adapter's only when it holds fewer photos, that
                // is, when something was deleted. setImages then appends the add-cell null to it.
                if (images.size() < imageAdapter.getImages().size() - 1) {
                    imageAdapter.setImages(images);
                }
            }
        }
        // Runs after every result, so the body field loses focus whenever a photo screen returns.
        content.clearFocus();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard after the base teardown, should it still be showing.
        hideKeyBoard();
    }
}
