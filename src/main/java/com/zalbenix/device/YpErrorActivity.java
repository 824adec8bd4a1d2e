package com.zalbenix.device;

/**
 * Failure screen of the hotspot binding; a retry goes back to ConnectYplinkActivity.
 */
public class YpErrorActivity extends ErrorActivity {

    @Override
    protected Class<?> retryScreen() {
        return ConnectYplinkActivity.class;
    }
}
