/*
 * Wraps a single HtmlVersionResult alongside the BaseResult fields.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

/**
 * 获取html版本号实体类
 */
public class HtmlBodyListPOJO extends BaseResult {

	/**
	 * A fixed id, so Java serialization does not derive one from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds one HtmlVersionResult object, not a list.
	 */
	private HtmlVersionResult htmlVersionBodyList;

	public HtmlVersionResult getHtmlVersionBodyList() {
		return htmlVersionBodyList;
	}

	public void setHtmlVersionBodyList(HtmlVersionResult htmlVersionBodyList) {
		this.htmlVersionBodyList = htmlVersionBodyList;
	}

}
