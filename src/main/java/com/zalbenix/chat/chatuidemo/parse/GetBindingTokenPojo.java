package com.zalbenix.chat.chatuidemo.parse;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

/**
 * Answer of requestBindingToken: the token a device hands back once it has joined the owner's Wi-Fi.
 */
public class GetBindingTokenPojo extends NetWorkResult {

	private String bindingToken;

	public String getBindingToken() {
		return bindingToken;
	}
}
