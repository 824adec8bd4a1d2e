/*
 * Uploads one file in the background and reports the URL along with the server's return code and
 * message. doInBackground posts the first file to the fixed endpoint through UploadUtil and parses
 * the reply into an UploadNetWorkResult. onPostExecute, on the main thread, passes the listener
 * the URL together with the code and message. position and uploadType are echoed back unchanged so
 * the caller can match the callback to its request.
 */
package com.zalbenix.jkyssocial.common.net;

import android.os.AsyncTask;

import com.example.yangxiaolong.commonlib.util.json.Gson2;
import com.example.yangxiaolong.commonlib.data.UploadNetWorkResult;
import com.zalbenix.jkyssocial.common.util.UploadUtil;

import java.io.File;

public class UploadTask extends AsyncTask<File, Integer, UploadNetWorkResult> {

    private UploadResultListener listener;

    private int uploadType;

    private int position;

    public UploadTask(int position, int uploadType, UploadResultListener listener) {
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
        // Only the first argument is used; calling with no files throws here.
        File file = param[0];
        if (file != null) {
            String response = UploadUtil.uploadFile(uploadType, file, "http://upload-server.example:32095/api/10/upload");
            if (response != null) {
                result = Gson2.fromJson(response, UploadNetWorkResult.class);
            }
        }
        return result;
    }

    protected void dispatchResult(UploadNetWorkResult result) {
        super.onPostExecute(result);
        // Both values are null when no result came back, so a listener can tell a missing reply
        // (null code) from a server rejection (a code other than "0000").
        String errorCode = result != null ? result.getReturnCode() : null;
        String errorMsg = result != null ? result.getReturnMsg() : null;
        if (listener != null) {
            String url = null;
            if (result != null) {
                // The URL is given only on "0000"; on any other code it is null, even if the
                // result holds one.
                if ("0000".equals(result.getReturnCode())) {
                    url = result.getUrl();
                }
            }
            listener.onUploaded(position, uploadType, url, errorCode, errorMsg);
        }
    }

    public interface UploadResultListener {
        public void onUploaded(int position, int uploadType, String result, String errorCode, String errorMsg);
    }
}
