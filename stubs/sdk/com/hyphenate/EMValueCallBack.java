// Stand-in for the Hyphenate chat SDK (not served here): result of a chat client call that yields a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
