/*
 * BaseResult subtype carrying one upload token string, read through its getter, for file uploads
 * to storage.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

/**
 * 七牛上传凭证
 */
public class QiNiuTokenResponse extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String uploadToken;

	public String getUploadToken() {
		return uploadToken;
	}
}
