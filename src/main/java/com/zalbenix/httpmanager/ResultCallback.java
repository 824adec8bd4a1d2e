package com.zalbenix.httpmanager;

/**
 * The raw form of VolleyHttpManager.ResultCallback, for callers that take any BaseResult.
 */
public interface ResultCallback extends VolleyHttpManager.ResultCallback {
}
