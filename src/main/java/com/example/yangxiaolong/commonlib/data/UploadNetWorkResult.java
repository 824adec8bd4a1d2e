package com.example.yangxiaolong.commonlib.data;

/**
 * Answer of the file upload server: the URL of the stored file.
 */
public class UploadNetWorkResult extends NetWorkResult {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
