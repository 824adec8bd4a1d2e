/*
 * BaseResult subtype carrying a points balance, one page of bills and a flag for whether more
 * bills remain. Every value is read through a getter, and none has a setter.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 积分余额与账单
 */
public class IntegrationResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private int balance;
	private List<Bill> bills;
	private boolean remain;

	public int getBalance() {
		return balance;
	}

	public List<Bill> getBills() {
		return bills;
	}

	/**
	 * 是否还有更多账单
	 */
	public boolean isRemain() {
		return remain;
	}

	/**
	 * One bill line: a display colour, a description, an int amount and a long time value.
	 */
	public static class Bill implements Serializable {

		private String color;
		private String desc;
		private int amount;
		private long time;

		public String getColor() {
			return color;
		}

		public String getDesc() {
			return desc;
		}

		public int getAmount() {
			return amount;
		}

		public long getTime() {
			return time;
		}
	}
}
