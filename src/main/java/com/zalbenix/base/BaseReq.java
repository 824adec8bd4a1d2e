package com.zalbenix.base;

import java.io.Serializable;

/**
 * Common parent of request bodies.
 */
public class BaseReq implements Serializable {

	private static final long serialVersionUID = 1L;
}
