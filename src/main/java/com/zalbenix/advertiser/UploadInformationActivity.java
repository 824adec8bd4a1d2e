/*
 * Collects two photos of an installed advertising machine plus an address text and submits them
 * against a work order. Photos come back from PhotoSelectedThumbnailActivity through
 * onActivityResult into photoPaths, and hasPhoto1/hasPhoto2 record which slots are filled.
 * Submitting first uploads the paths with UploadImagesToQiniuUtil2. That callback passes the
 * returned key map to submitUpload, which runs UploadAdvertiserAddressUtil with installResult, and
 * the address callback closes the screen on success. The uploading flag and load dialog span the
 * whole chain, and both callbacks clear them when they end an attempt.
 */
package com.zalbenix.advertiser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.jkyssocial.activity.PhotoSelectedThumbnailActivity;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.util.UploadAdvertiserAddressUtil;
import com.zalbenix.util.UploadImagesToQiniuUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadInformationActivity extends TaskActivity {
    @Bind(R.id.upload_photo1)
    ImageView uploadPhoto1;
    @Bind(R.id.upload_photo2)
    ImageView uploadPhoto2;
    @Bind(R.id.upload_takephoto)
    RelativeLayout uploadTakephoto;
    @Bind(R.id.upload_showphoto)
    LinearLayout uploadShowphoto;
    @Bind(R.id.upload_address)
    EditText uploadAddress;

    private UploadImagesToQiniuUtil2 uploader;
    /**
     * Local photo paths in display order: index 0 feeds uploadPhoto1 and index 1 feeds
     * uploadPhoto2 once both exist.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private int photoSlot;//0：首次选图；1、2：替换对应图片
    /**
     * Blocks a second submit while one is running. It is cleared by the address result, by a
     * failed photo upload, by the back key and by onResume.
     */
    private boolean uploading = false;
    /**
     * Submit requires both flags. Each is set when a photo lands in its slot and is not cleared
     * anywhere in this class.
     */
    private boolean hasPhoto1 = false;
    private boolean hasPhoto2 = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.social_bg_select_image)
                    // 设置图片下载期间显示的图片
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private String workOrderId;
    private AdvertiserInstallResultPojo installResult;
    private UploadAdvertiserAddressUtil addressUploader;
    /**
     * Receives the final address submission result, which arrives either after the photo upload or
     * directly when there are no paths.
     */
    ApiCallbacks.ResultCallback<UploadAdvertiserAddressUtil> addressCallback = new ApiCallbacks.ResultCallback<UploadAdvertiserAddressUtil>() {
        @Override
        public void processResult(int what, int resultCode, UploadAdvertiserAddressUtil obj) {
            handleAddressResult(what, resultCode, obj);
        }

        public void handleAddressResult(int what, int resultCode, UploadAdvertiserAddressUtil resultObject) {
            uploading = false;
            hideLoadDialog();
            if (!addressUploader.isInterrupted())
                addressUploader.interrupt();
            // Success needs both the -1 code that submitUpload gives to set and result 0; any
            // other pair keeps the screen open for another try.
            if (what == -1 && resultCode == 0) {
                Toast("恭喜您上传成功");
                finish();
            } else
                Toast("上传失败，请重新上传");
        }
    };
    /**
     * Receives the photo upload result and either continues to the address step or ends the
     * attempt.
     */
    ApiCallbacks.ResultCallback<Map<String, String>> photoCallback = new ApiCallbacks.ResultCallback<Map<String, String>>() {
        @Override
        public void processResult(int what, int resultCode, Map<String, String> obj) {
            handlePhotoResult(what, resultCode, obj);
        }

        public void handlePhotoResult(int what, int resultCode, Map<String, String> resultObject) {
            // 2 is the code passed to uploader.set. Only with it and result 0 are the uploaded
            // photo keys sent on; otherwise the submit flag and dialog are cleared.
            if (what == 2 && resultCode==0){
                submitUpload(resultObject);
            } else {
                uploading = false;
                hideLoadDialog();
                Toast("上传失败");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainContentView(R.layout.activity_upload_information);

        ButterKnife.bind(this);

        setTitle("上传信息");

        getTitleBarView().setBackgroundColor(getResources().getColor(R.color.ads_title_background));
        getImgBackView().setImageResource(R.drawable.back_white);
        getTitleView().setTextColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null){
            workOrderId = intent.getStringExtra("id");
        }
        installResult = new AdvertiserInstallResultPojo();


        photoSlot = 0;
        // The submit path builds a fresh uploader before each start, so this instance just keeps
        // the field non-null.
        uploader = new UploadImagesToQiniuUtil2(this, uid, token, photoCallback, "ad_");

        // submitUpload replaces this instance as well; the address callback reads the field to
        // interrupt whichever instance ran.
        addressUploader = new UploadAdvertiserAddressUtil(context, addressCallback, "3");
    }

    private void submitUpload(Map<String,String> resultObject) {
        // -1 here is the code the address callback checks for success. A thread starts only once,
        // so each attempt gets a new one.
        addressUploader = new UploadAdvertiserAddressUtil(context, addressCallback, "3");
        // resultObject is null when there were no photo paths; otherwise it holds the map the
        // photo uploader returned.
        addressUploader.set(-1, installResult, resultObject);
        addressUploader.start();
    }

    @OnClick({R.id.upload_takephoto, R.id.upload_photo1, R.id.upload_photo2, R.id.upload_upload, R.id.upload_upload_cancel})
    public void jump(View v) {
        switch (v.getId()) {
            case R.id.upload_takephoto:
                openPhotoPicker(2);
                break;
            case R.id.upload_photo1:
                // A nonzero photoSlot tells onActivityResult to replace one photo instead of
                // loading a first selection.
                photoSlot = 1;
                openPhotoPicker(1);
                break;
            case R.id.upload_photo2:
                photoSlot = 2;
                openPhotoPicker(1);
                break;
            case R.id.upload_upload:
                if (uploading) {
                    Toast("正在上传");
                    return;
                } else if (hasPhoto1 && hasPhoto2) {
                    showLoadDialog();
                    uploading = true;

                    // pics is filled from the local paths joined with commas before any upload, so
                    // paths [a, b] give "a,b".
                    fillInstallResult(joinPhotoPaths(photoPaths));

                    // With no paths, the photo step is skipped and the address step gets a null
                    // key map.
                    if (photoPaths == null || photoPaths.size() <= 0) {
                        submitUpload(null);
                    } else {
                        uploader = new UploadImagesToQiniuUtil2(this, uid, token, photoCallback, "ad_");
                        uploader.set(2, photoPaths);
                        uploader.start();
                    }
                } else {
                    Toast("请上传两张广告机照片（远景、近景各一张）");
                    return;
                }

                break;
            case R.id.upload_upload_cancel:
                finish();
                break;

        }
    }

    /**
     * Copies the work order id from the launch intent, the joined paths and the trimmed address
     * text into the shared installResult.
     */
    private void fillInstallResult(String pics) {
        installResult.setId(workOrderId);
        installResult.setPics(pics);
        installResult.setDesc(uploadAddress.getText().toString().trim());
    }

    /**
     * Joins the non-empty entries other than the literal "null" with commas and drops the trailing
     * comma, so [a, "", b] gives "a,b". A null list, or one with fewer than two entries, gives "",
     * so a single path is not joined.
     */
    private String joinPhotoPaths(List<String> paths) {
        String ret = "";
        if (paths == null || paths.size() <= 1)
            return ret;

        for (int i = 0; i < paths.size(); i++) {
            String string = paths.get(i);
            if (!TextUtils.isEmpty(string)&&!string.equals("null")) {
                ret += string;
                ret += ",";
            }
        }
        if (!TextUtils.isEmpty(ret) && ret.endsWith(",")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    /**
     * 照相或从相册选取图片
     *
     * @param how 最多可选图片数
     */
    private void openPhotoPicker(int how) {
        Intent intent = new Intent(this, PhotoSelectedThumbnailActivity.class);
        intent.putExtra("maxImageSelectCount", how);
        startActivityForResult(intent, 0);
    }

    private void showPhoto(ImageView view, String uri) {
        String relativePath="file://" + uri;
        if (uri.startsWith("daywork")||uri.startsWith("uid"))
            relativePath = "http://static.media-server.example/" + uri;
        imageLoader.displayImage(relativePath, view, displayOptions);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during an upload just clears the flag and hides the keyboard, and the pending
        // callbacks can still arrive and close the screen. Otherwise the screen finishes. super
        // runs in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (uploading==true){
                uploading = false;
                hideKeyBoard();
            }else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including the return from the picker, resets the flag.
        uploading = false;
    }

    /**
     * Applied before a photo first appears in a slot, so the preview crops to fill the view.
     */
    private void setupImageView(ImageView image){
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // photoSlot 0 is a first selection. The take-photo panel is swapped for the photo area
            // before the result code is checked, so even a cancelled pick shows the empty area.
            if (photoSlot==0){
                uploadTakephoto.setVisibility(View.GONE);
                uploadShowphoto.setVisibility(View.VISIBLE);
                // 10001 carries a list under "tu_ji", and its size decides how many slots fill:
                // two paths fill both slots and set both flags. Other sizes replace photoPaths
                // without showing anything.
                if (resultCode == 10001) {
                    if (data != null) {
                        photoPaths = (ArrayList<String>) data.getSerializableExtra("tu_ji");
                        switch (photoPaths.size()) {
                            case 1:
                                setupImageView(uploadPhoto1);
                                showPhoto(uploadPhoto1, photoPaths.get(0));
                                hasPhoto1 = true;
                                break;
                            case 2:
                                setupImageView(uploadPhoto1);
                                setupImageView(uploadPhoto2);

                                showPhoto(uploadPhoto1, photoPaths.get(0));
                                showPhoto(uploadPhoto2, photoPaths.get(1));
                                hasPhoto1 = true;
                                hasPhoto2 = true;
                                break;
                        }
                    }
                } else if (resultCode == 10000) {//单张拍照
                    // A single captured photo is appended and the first path is shown in slot one;
                    // the path comes from the intent's data URI.
                    if (data != null) {
                        String path = data.getData().getPath();
                        photoPaths.add(path);
                        showPhoto(uploadPhoto1, photoPaths.get(0));
                        hasPhoto1 = true;
                        setupImageView(uploadPhoto1);
                    }
                }
            }else {
                // Replacement: slot 1 maps to index 0 and slot 2 to index 1, or 0 while the first
                // is missing. A missing photo is inserted, an existing one overwritten.
                String path= "";
                if (resultCode == 10001) {
                    ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("tu_ji");
                    if (list == null||list.size()<=0)
                        return;
                    // For a replacement, only the first path of a multi-select is used.
                    path = ((ArrayList<String>) data.getSerializableExtra("tu_ji")).get(0);
                } else if (resultCode == 10000) {//单张拍照
                    path = data.getData().getPath();
                }
                // An unrecognised result code or an empty path leaves the list and the flags
                // unchanged.
                if (TextUtils.isEmpty(path)) return;

                // Slot 1 always maps to index 0. Inserting a missing first photo pushes an
                // existing second path to index 1.
                if (photoSlot==1){
                    if (!hasPhoto1){
                        setupImageView(uploadPhoto1);
                        hasPhoto1 = true;
                        photoPaths.add(0,path);
                    }else {
                        photoPaths.set(0, path);
                    }
                    showPhoto(uploadPhoto1, photoPaths.get(0));
                }else if (photoSlot==2){
                        // With paths [a] and photo one present, a new path b is added at index 1,
                        // giving [a, b]. Replacing photo two later overwrites index 1.
                        int index = hasPhoto1 ? 1 : 0;
                        if (!hasPhoto2){
                            setupImageView(uploadPhoto2);
                            hasPhoto2 = true;
                            // Inserting after the first path, or at 0 while the first is
                            // missing.
                            photoPaths.add(index,path);
                        }else {
                            photoPaths.set(index, path);
                        }
                        showPhoto(uploadPhoto2, photoPaths.get(index));
                }

            }

        }
    }
}
