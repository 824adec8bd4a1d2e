/*
 * Shows a grid whose first cell opens the camera and whose other cells are gallery image paths,
 * newest first. The paths are read from MediaStore once storage permission is granted. Tapping a
 * photo toggles it in the selection, up to maxCount, and updateConfirm keeps the done button's
 * count and enabled state in step. Confirm returns the selection. A camera capture skips the
 * selection, saves the returned bitmap as a JPEG and returns its file Uri at once. photos and
 * selected are shared with the inner adapter, which reads them on every draw.
 */
package com.zalbenix.jkyssocial.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbenix.R;
import com.zalbenix.util.BitmapUtil;
import com.zalbenix.util.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "maxImageSelectCount" photos of the device's gallery. Returns result 10001 with
 * the chosen paths under "tu_ji", or, after taking a photo with the camera, result 10000 with
 * the photo's file Uri as data.
 */
public class PhotoSelectedThumbnailActivity extends SocialBaseActivity {
    /**
     * Request codes for the camera activity and for the permission prompt; the callbacks compare
     * results against them.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_READ_IMAGES = 2;
    private int maxCount;
    private List<String> photos = new ArrayList<>();
    private ArrayList<String> selected = new ArrayList<>();
    private TextView confirm;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_photo_selected_thumbnail);
        setTitleText("选择图片");
        // Defaults to 9 when the caller passes no limit.
        maxCount = getIntent().getIntExtra("maxImageSelectCount", 9);
        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing with an empty selection, which matches the disabled state
                // that updateConfirm sets.
                if (!selected.isEmpty()) {
                    setResult(10001, new Intent().putExtra("tu_ji", selected));
                    finish();
                }
            }
        });
        GridView gridView = (GridView) findViewById(R.id.gridView);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);
        // Sets the initial label, for example 0/9, and disables confirm before any photo is
        // picked.
        updateConfirm();
        // Photos load now if permission is already held. Otherwise they load after the user grants
        // it, in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty grant array leaves the grid with only the camera cell.
        if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        // Queries only the file path column, sorted by date added in descending order, so
        // photos[0] is the newest image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column requested.
                photos.add(cursor.getString(0));
            }
            // The cursor is closed after reading; a null cursor skips straight to the refresh.
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void updateConfirm() {
        // The label is the done text plus the count over the limit; 3 picks of 9, for example,
        // shows "(3/9)".
        confirm.setText(getString(R.string.social_done) + "(" + selected.size() + "/" + maxCount + ")");
        confirm.setEnabled(!selected.isEmpty());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result that has extras is handled; anything else returns
        // without change.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // The capture intent carries no output Uri, so the image comes back as a Bitmap in the
        // "data" extra.
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        if (photo == null) {
            return;
        }
        // Saved to a file so that the caller gets a path; null means the save did not succeed.
        String path = BitmapUtil.saveBitmapAsJpeg(photo, this);
        if (path == null) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Result code 10000 marks a camera photo, kept apart from 10001, which marks a gallery
        // selection.
        setResult(10000, new Intent().setData(Uri.fromFile(new File(path))));
        finish();
    }

    /**
     * The first cell opens the camera; the others are the gallery's photos, newest first.
     */
    class PhotoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            // One extra cell for the camera at position 0, so photo i sits at position i+1.
            return photos.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The camera cell has no item.
            return position == 0 ? null : photos.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the camera layout and the thumbnail layout from being reused for
            // each other.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // The camera view is reused as it is, since it has no data to bind.
                return convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.social_item_photo_camera, parent, false);
            }
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.social_item_photo_thumbnail, parent, false);
            }
            String path = photos.get(position - 1);
            GlideUtils.loadImageView(PhotoSelectedThumbnailActivity.this, path, (ImageView) convertView.findViewById(R.id.image));
            ((CheckBox) convertView.findViewById(R.id.select)).setChecked(selected.contains(path));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                // Opens the camera with no output file, so onActivityResult reads the bitmap extra
                // instead.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                return;
            }
            String path = photos.get(position - 1);
            // Tapping a selected path removes it. At the limit, a new pick is refused with a toast
            // and nothing is redrawn.
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() >= maxCount) {
                Toast.makeText(PhotoSelectedThumbnailActivity.this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            } else {
                selected.add(path);
            }
            // Redraws the checkboxes and the count after any change to the selection.
            notifyDataSetChanged();
            updateConfirm();
        }
    }
}
