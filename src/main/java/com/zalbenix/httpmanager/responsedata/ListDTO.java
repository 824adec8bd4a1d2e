/*
 * A BaseResult subclass that carries an ArrayList of SubjectsInfo, with a plain getter and setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.google.gson.annotations.SerializedName;
import com.zalbenix.base.BaseResult;

import java.util.ArrayList;

public class ListDTO<T> extends BaseResult {

	/**
	 * For Gson, the JSON key "subjects" maps to this field when reading and when writing.
	 */
	@SerializedName("subjects")
	private  ArrayList<SubjectsInfo>  list;

	public ArrayList<SubjectsInfo> getList() {
		return list;
	}

	public void setList(ArrayList<SubjectsInfo> list) {
		this.list = list;
	}
}
