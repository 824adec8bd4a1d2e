/*
 * Draws the "invideCode" intent extra as a QR code in an image view; the back button finishes the
 * activity. showQrCode encodes the text with ZXing using a UTF-8 character-set hint. It turns each
 * module bit into an opaque black or white ARGB pixel in row-major order, then copies the array
 * into a new bitmap.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalbenix.R;

import java.util.Hashtable;

public class MyQRcodeActivity extends AppCompatActivity{

    private ImageView qrImageView;
    /**
     * Pixel size is used for both the encoder and the bitmap, so the pixel array holds 180 × 180 =
     * 32400 ints.
     */
    private int qrWidth = 180;
    private int qrHeight = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        qrImageView = (ImageView) findViewById(R.id.iv_zxing_pic);
        Intent intent = getIntent();
        if (intent != null){
            // A missing extra gives null, and showQrCode then draws nothing.
            showQrCode(intent.getStringExtra("invideCode"));
        }
        findViewById(R.id.myqrcode_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
   * 显示二维码
   */
  public void showQrCode(String uid) {
      try {
          // A null or empty string leaves the image view as the layout defines it.
          if(uid != null && !"".equals(uid) && uid.length() >=1){
              Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
              // UTF-8 lets non-ASCII text be encoded.
              hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
              QRCodeWriter writer = new QRCodeWriter();
              BitMatrix bitMatrix = writer.encode(uid, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
              int[] pixels = new int[qrWidth * qrHeight];
              for (int y = 0; y < qrHeight; y++) {
                  for (int x = 0; x < qrWidth; x++) {
                      if (bitMatrix.get(x, y)) {
                          // Row-major index: the module at x=5, y=2 lands at 2 × 180 + 5 = 365.
                          pixels[y * qrWidth + x] = 0xFF000000;
                      } else {
                          pixels[y * qrWidth + x] = 0xFFFFFFFF;
                      }
                  }
              }
              Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
              // Stride equals qrWidth because each array row is exactly one bitmap row.
              bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
              qrImageView.setImageBitmap(bitmap);

          }
      } catch (WriterException e) {
          // If encoding fails, the trace is printed and no image is set.
          e.printStackTrace();
      }

  }
}
