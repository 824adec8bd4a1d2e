package com.zalbenix.jkyssocial.common.callback;

/**
 * Callbacks of the social API requests.
 */
public class ApiCallbacks {

	public interface ResultCallback<T> {
		void processResult(int requestCode, int resultCode, T data);
	}
}
