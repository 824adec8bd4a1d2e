/*
 * Decodes the picture at the incoming path and gives it to the CropImageView with the aspect from
 * getAspect. On the OK button it writes the framed part to the cache folder as a JPEG and returns
 * that file's path. Subclasses change only getAspect. The cancel button finishes without setting a
 * result.
 */
package com.zalbenix.widget.cropview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalbenix.R;
import com.zalbenix.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture to a square (an avatar). In: extra "bitmap", the picture's file path. Out, with
 * RESULT_OK: extra "path", the file of the cropped JPEG.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    private CropImageView cropView;

    /** Width divided by height of the crop. */
    protected float getAspect() {
        return 1f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_crop);
        cropView = (CropImageView) findViewById(R.id.crop_view);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_ok).setOnClickListener(this);
        Bitmap bitmap = BitmapUtil.decodeScaledBitmap(getIntent().getStringExtra("bitmap"));
        // A missing or undecodable picture ends the screen at once, with no result set.
        if (bitmap == null) {
            Toast.makeText(this, R.string.widget_crop_no_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView.setImage(bitmap, getAspect());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_ok) {
            // Each crop is named by the current millisecond, so earlier crops are not overwritten.
            File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } catch (IOException e) {
                Toast.makeText(this, R.string.widget_crop_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
        }
        finish();
    }
}
