package com.zalbenix.upload;

import static com.zalbenix.TestSupport.until;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zalbenix.App;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

/** What the upload tests share: photos on the phone, the helpers' answer, and the image host. */
final class Photos {

    private static final Random RANDOM = new Random();

    private Photos() {
    }

    static String newMobile() {
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** A JPEG photo of the given size in the app's files; an empty file when width is 0. */
    static String photo(String name, int width, int height) throws IOException {
        File file = new File(App.getInstence().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (width > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(RANDOM.nextInt(256), 90, 160));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return file.getAbsolutePath();
    }

    /** The picture the image host serves under a key, decoded. */
    static Bitmap served(String key) throws IOException {
        try (InputStream in = new URL("http://static.images.example/" + key).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Receives a helper's one answer. */
    static final class Answer implements ApiCallbacks.ResultCallback<Map<String, String>> {
        volatile boolean done;
        int requestCode;
        int resultCode;
        Map<String, String> keys;

        @Override
        public void processResult(int requestCode, int resultCode, Map<String, String> data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.keys = data;
            done = true;
        }

        Answer await() {
            until("the upload helper's answer", 20000, () -> done);
            return this;
        }
    }
}
