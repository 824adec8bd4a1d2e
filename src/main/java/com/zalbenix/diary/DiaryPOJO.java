package com.zalbenix.diary;

import com.zalbenix.base.BaseResult;

import java.util.List;

/**
 * Answer of getDiary: the user's diary books and entries changed since the updatetime sent.
 */
public class DiaryPOJO extends BaseResult {

	private static final long serialVersionUID = 1L;

	private List<Diary> diaryList;

	public List<Diary> getDiaryList() {
		return diaryList;
	}
}
