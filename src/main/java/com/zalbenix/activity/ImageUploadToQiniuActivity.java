/*
 * Runs a pick-then-upload flow. The photo dialog opens at start and on each tap of the preview. A
 * picked bitmap is shown and triggers a request for a Qiniu upload token, and the token's arrival
 * starts the upload of the compressed image. A failed upload leaves the activity open, so the user
 * can pick again.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.httpmanager.responsedata.QiNiuTokenResponse;

import org.json.JSONObject;

/**
 * Picks an advert picture, uploads it to Qiniu and returns the key under "imageKey", its width
 * under "size" and its height under "type".
 */
public class ImageUploadToQiniuActivity extends TaskImageActivity {

    private ImageView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_image_upload_to_qiniu);
        setTitle("上传图片");
        previewView = (ImageView) findViewById(R.id.iv_upload_preview);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog("adMachine");
            }
        });
        showPhotoDialog("adMachine");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes, with a bitmap present, lead to an upload; anything else is
        // left to the parent class.
        if (resultCode == RESULT_OK && (requestCode == 258 || requestCode == 257) && getBitmap() != null) {
            previewView.setImageBitmap(getBitmap());
            getApi("getQiNiuToken", true, false, QiNiuTokenResponse.class);
        }
    }

    @Override
    public void onResult(String action, BaseResult result) {
        super.onResult(action, result);
        // The token arrives through the parent's shared onResult, so the action name tells it
        // apart from other answers.
        if (action.equals("getQiNiuToken") && result != null) {
            showLoading();
            // Width and height are read now because the reply is built later, inside the
            // completion callback.
            final int width = getBitmap().getWidth();
            final int height = getBitmap().getHeight();
            // The key joins the user id and the current milliseconds, so two uploads by one user
            // differ unless they start in the same millisecond.
            final String key = uid + "_" + System.currentTimeMillis();
            new UploadManager().put(compressImage(), key, ((QiNiuTokenResponse) result).getUploadToken(), new UpCompletionHandler() {
                @Override
                public void complete(String uploadedKey, ResponseInfo info, JSONObject response) {
                    // The loading view is hidden before either outcome is handled.
                    hideLoading();
                    if (info.isOK()) {
                        Intent back = new Intent();
                        back.putExtra("size", width);
                        back.putExtra("type", height);
                        back.putExtra("imageKey", key);
                        setResult(RESULT_OK, back);
                        finish();
                    } else {
                        Toast("图片上传失败");
                    }
                }
            }, null);
        }
    }
}
