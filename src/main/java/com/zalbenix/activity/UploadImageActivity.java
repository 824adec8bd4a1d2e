/*
 * Lets the user pick one far and one near photo, preview them, and send the chosen files through
 * imageUploader. Tapping either image view opens PhotoSelectedThumbnailActivity with request code
 * 0 (far) or 1 (near). onActivityResult stores the returned path in imagePathFar or imagePathNear
 * and shows it in the matching view. The upload button gathers the non-empty paths and starts the
 * uploader, which initUploader builds over a single-thread executor that onDestroy shuts down.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.jkyssocial.activity.PhotoSelectedThumbnailActivity;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.util.GlideUtils;
import com.zalbenix.util.UploadImagesToQiniuUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class UploadImageActivity extends TaskActivity  {
    @Bind(R.id.et_location)
    EditText etLocation;
    @Bind(R.id.image_far)
    ImageView imageFar;
    @Bind(R.id.image_near)
    ImageView imageNear;
    @Bind(R.id.btn_upload)
    Button btnUpload;
    /**
     * Rebuilt on every upload tap from the two paths, so it holds zero, one or two entries.
     */
    List<String> selectedImagePaths = new ArrayList<String>();
    String imagePathFar;
    String imagePathNear;
    private ScheduledExecutorService executor;
    private UploadImagesToQiniuUtil imageUploader;
    /**
     * Only a result with request code 1, the number passed to imageUploader.set, together with
     * result code 0 stops the uploader. The isInterrupted check keeps it from being interrupted a
     * second time.
     */
    ApiCallbacks.ResultCallback<Map<String, String>> uploadCallback = new ApiCallbacks.ResultCallback<Map<String, String>>() {
        @Override
        public void processResult(int requestCode, int resultCode, Map<String, String> msg) {
            onUploadResult(requestCode, resultCode, msg);
        }

        public void onUploadResult(int requestCode, int resultCode, Map<String, String> data) {
            if (requestCode == 1) {
                if (resultCode == 0) {
                    if (!imageUploader.isInterrupted())
                        imageUploader.interrupt();
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.layout_uploadimage);
        ButterKnife.bind(this);
        initUploader();
    }

    public void initUploader() {
        setTitle("上传信息");
        // One background thread serves the uploader for the life of the screen.
        executor = Executors.newSingleThreadScheduledExecutor();
        imageUploader = new UploadImagesToQiniuUtil(context, App.getInstence().getUid(), App.getInstence().getToken(), executor, uploadCallback, "workOrder", null);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow also interrupts a running upload task, so it does not keep going after the
        // activity is gone.
        if (executor != null) {
            executor.shutdownNow();
        }
        super.onDestroy();
    }

    @OnClick({R.id.image_far, R.id.image_near, R.id.btn_upload})
    public void Takephoto(View v) {
        Intent intent = new Intent(this, PhotoSelectedThumbnailActivity.class);
        // The picker is limited to a single image, so each slot receives one path.
        intent.putExtra("maxImageSelectCount", 1);

        // Request code 0 fills the far slot and 1 the near slot in onActivityResult. Any other
        // view, here the upload button, starts the upload instead.
        if(v.getId()==R.id.image_far) {
            startActivityForResult(intent, 0);
        } else if(v.getId()==R.id.image_near) {
            startActivityForResult(intent, 1);
        }else{
            // Clearing first keeps earlier taps from piling up paths. With only the far photo
            // chosen, the list becomes [imagePathFar], size 1.
            selectedImagePaths.clear();
            if(!TextUtils.isEmpty(imagePathFar))selectedImagePaths.add(imagePathFar);
            if(!TextUtils.isEmpty(imagePathNear))selectedImagePaths.add(imagePathNear);
            imageUploader.set(1, selectedImagePaths);
            imageUploader.run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 10001 returns a serialized list under "tu_ji", and the loop keeps its last
        // entry. Result code 10000 returns a URI whose path is used. Any request code other than 0
        // lands in the near branch.
        if(requestCode==0){
            if (resultCode == 10001) {
                if (data != null && data!=null) {
                    // 如果一次选择多张图片，返回的路径放到 imgPaths
                    ArrayList<String> imgPaths = (ArrayList<String>) data
                            .getSerializableExtra("tu_ji");
                    for (String str :imgPaths) {
                        imagePathFar = str;
                    }

                }
            } else if (resultCode == 10000) {
                if (data != null ) {
                    imagePathFar=data.getData().getPath();
                }
            }
            // Runs for every result code, so a cancelled pick redisplays the path already stored.
            GlideUtils.loadImageView(this,imagePathFar,imageFar);
        }else{
            if (resultCode == 10001) {
                if (data != null && data!=null) {
                    // 如果一次选择多张图片，返回的路径放到 imgPaths
                    ArrayList<String> imgPaths = (ArrayList<String>) data
                            .getSerializableExtra("tu_ji");
                    for (String str :imgPaths) {
                        imagePathNear = str;
                    }

                }
            } else if (resultCode == 10000) {
                if (data != null ) {
                    imagePathNear=data.getData().getPath();
                }
            }
            GlideUtils.loadImageView(this,imagePathNear,imageNear);
        }
    }

}
