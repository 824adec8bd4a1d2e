/*
 * Uploads one file in the background and reports the resulting URL. doInBackground posts the first
 * file to the fixed upload endpoint through UploadUtil with the configured type and parses the
 * reply into an UploadNetWorkResult. onPostExecute then runs on the main thread and hands the
 * listener the URL. position and uploadType are passed back unchanged, so the caller can match
 * each callback to its request.
 */
package com.zalbenix.jkyssocial.common.net;

import android.os.AsyncTask;

import com.example.yangxiaolong.commonlib.util.json.Gson2;
import com.example.yangxiaolong.commonlib.data.UploadNetWorkResult;
import com.zalbenix.jkyssocial.common.util.UploadUtil;

import java.io.File;

public class SimpleUploadTask extends AsyncTask<File, Integer, UploadNetWorkResult> {

    private UploadUrlListener listener;

    private int uploadType;

    /**
     * Caller-chosen index that is only echoed back in the callback; the upload itself never reads
     * it.
     */
    private int position;

    public SimpleUploadTask(int position, int uploadType, UploadUrlListener listener) {
        this.listener = listener;
        this.position = position;
        this.uploadType = uploadType;
    }

    @Override
    protected UploadNetWorkResult doInBackground(File... param) {
        return upload(param);
    }

    @Override
    protected void onPostExecute(UploadNetWorkResult result) {
        dispatchResult(result);
    }

    protected UploadNetWorkResult upload(File... param) {
        UploadNetWorkResult result = null;
        // Only the first argument is used, and calling with no files throws here.
        File file = param[0];
        if (file != null) {
            String response = UploadUtil.uploadFile(uploadType, file, "http://upload-server.example:32095/api/10/upload");
            // A null file or a null response leaves result null.
            if (response != null) {
                result = Gson2.fromJson(response, UploadNetWorkResult.class);
            }
        }
        return result;
    }

    protected void dispatchResult(UploadNetWorkResult result) {
        super.onPostExecute(result);
        if (listener != null) {
            String url = null;
            if (result != null) {
                // The URL stays null unless the return code is "0000", so the listener gets null
                // both for a rejected upload and for no reply at all.
                if ("0000".equals(result.getReturnCode())) {
                    url = result.getUrl();
                }
            }
            listener.onUploaded(position, uploadType, url);
        }
    }

    public interface UploadUrlListener {
        public void onUploaded(int position, int uploadType, String result);
    }
}
