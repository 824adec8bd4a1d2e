package com.zalbenix.base;

import java.io.Serializable;

/**
 * One notice of a message list.
 */
public class InformMsg implements Serializable {

	private static final long serialVersionUID = 1L;
}
