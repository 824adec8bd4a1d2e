/*
 * Composes a post from a text field and a grid of up to maxImageCount pictures. Tapping the add
 * cell opens a photo picker, and tapping a picture opens a delete slider, both for a result.
 * onActivityResult then adds the chosen paths to the adapter or replaces its list. The code treats
 * the last entry of imageList as something other than a picture and subtracts one wherever it
 * counts or copies pictures.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.baidu.location.LocationClient;
import com.zalbenix.R;
import com.zalbenix.adapter.PublishDiaryPicAdapter;
import com.zalbenix.base.BaseActivity;
import com.zalbenix.jkyssocial.activity.PhotoDeleteSliderActivity;
import com.zalbenix.jkyssocial.activity.PhotoSelectedThumbnailActivity;
import com.zalbenix.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class PublishPostActivity extends BaseActivity {

    /**
     * These fields are package-private so the generated ViewBinder can assign them directly.
     */
    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.gridView)
    MyGridView gridView;
    @Bind(R.id.mainArea)
    LinearLayout mainArea;

    List<String> removedImages = new ArrayList<>();
    public LocationClient locationClient = null;

    public int maxImageCount = 9;
    ArrayList<String> imageList = new ArrayList<>();
    PublishDiaryPicAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.layout_postpublish);
    }

    /**
     * gridView must already be bound before this runs, because the adapter is attached to it here.
     */
    @Override
    public void initDataorView() {
        picAdapter = new PublishDiaryPicAdapter(this, itemClickListener);
        picAdapter.setPicList(imageList);
        gridView.setAdapter(picAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // Result 10001 carries a list of paths under "tu_ji", and each path is added in turn.
            // Result 10000 carries a single picture as the intent's data URI.
            if (resultCode == 10001) {
                if (data != null) {
                    ArrayList<String> paths = (ArrayList<String>) data
                            .getSerializableExtra("tu_ji");
                    for (String path : paths) {
                        picAdapter.addPic(path);
                    }
                }
            } else if (resultCode == 10000) {
                if (data != null) {
                    picAdapter.addPic(data.getData().getPath());
                }
            }
        } else if (requestCode == 1) {

            if (data != null) {
                removedImages = (ArrayList<String>) data.getSerializableExtra("removeimageList");
                ArrayList<String> list = (ArrayList<String>) data
                        .getSerializableExtra("imageList");
                // The adapter list is replaced only when the slider returned fewer pictures than
                // it currently holds. For example, an adapter list of 5 entries is 4 pictures, so
                // a returned list of 3 replaces it, while a returned list of 4 leaves it
                // unchanged.
                if (list.size() < picAdapter.getPicList().size() - 1) {
                    picAdapter.setPicList(list);
                }

            }
        }
        content.clearFocus();
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.publishImgLayout:
                    // The added one offsets the non-picture last entry. With 4 entries (3
                    // pictures) the picker may select 9 - 4 + 1 = 6 pictures, and with 10 entries
                    // the result is 0, which shows the limit toast instead.
                    int imageCount = maxImageCount
                            - imageList.size() + 1;
                    if (imageCount <= 0) {
                        Toast.makeText(PublishPostActivity.this, "最多只能选择"
                                + maxImageCount + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(PublishPostActivity.this,
                            PhotoSelectedThumbnailActivity.class);
                    intent.putExtra("maxImageSelectCount", imageCount);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.image:
                    // The tapped picture's index comes from a view tag stored under
                    // R.id.imageloader_uri.
                    int pos = (Integer) v.getTag(com.zalbenix.R.id.imageloader_uri);

                    Intent intent1 = new Intent(PublishPostActivity.this,
                            PhotoDeleteSliderActivity.class);
                    // This copies everything except the last entry into a new ArrayList, since a
                    // subList view is neither an ArrayList nor independent of imageList.
                    ArrayList<String> nimageList = new ArrayList<>(imageList.subList(0, imageList.size() - 1));
                    intent1.putExtra("imageList", nimageList);
                    intent1.putExtra("index", pos);
                    startActivityForResult(intent1, 1);
                    break;
            }
        }
    };

}
