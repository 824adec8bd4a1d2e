/*
 * A sign-in response built on BaseResult. It holds the list of users who signed in, each with a
 * sign time, plus the reward ratio, coin total, day counts and today's count of all users who
 * signed in. The code and action accessors are overridden only to read and write the inherited
 * fields directly.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

import java.util.List;

public class CheckinInfoResult extends BaseResult {
	/**
	 * 签到的用户
	 */
	public class UserSigns {
		
		/**
		 * 签到的用户id
		 */
		private int sid;

		/**
		 * signtime 签到时间
		 */
		private String signtime;

		/**
		 * UserSigns is a non-static inner class, so each instance is bound to an enclosing
		 * CheckinInfoResult.
		 */
		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

		public String getSigntime() {
			return signtime;
		}

		/**
		 * The sign time is kept as the raw string; nothing here parses it.
		 */
		public void setSigntime(String s) {
			this.signtime = s;
		}

		

	}

	private List<UserSigns> userSigns;

	/**
	 * 用户的签到情况
	 */
	public List<UserSigns> getUserSigns() {
		return userSigns;
	}

	public void setUserSigns(List<UserSigns> userSigns) {
		this.userSigns = userSigns;
	}

	private double percent;

	/**
	 * 累计签到奖励的比例
	 */
	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	private int coin;

	/**
	 * 累计签到计算得出的奖励
	 */
	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	/**
	 * Total sign-in days, as distinct from the consecutive count held in continueSignDayCount.
	 */
	private int userSignDay;

	/**
	 * 当前用户签到的天数
	 */
	public int getUserSignDay() {
		return userSignDay;
	}

	public void setUserSignDay(int userSignDay) {
		this.userSignDay = userSignDay;
	}

	private int continueSignDayCount;

	/**
	 * 用户的连续签到天数
	 */
	public int getContinueSignDayCount() {
		return continueSignDayCount;
	}

	public void setContinueSignDayCount(int continueSignDayCount) {
		this.continueSignDayCount = continueSignDayCount;
	}

	private int todaySignAllUserCount;

	/**
	 * 当天所有用户的签到人数
	 */
	public int getTodaySignAllUserCount() {
		return todaySignAllUserCount;
	}

	public void setTodaySignAllUserCount(int todaySignAllUserCount) {
		this.todaySignAllUserCount = todaySignAllUserCount;
	}

	/**
	 * 返回code代码
	 */
	@Override
	public int getCode() {
		// Reads the inherited code field directly, with no extra logic.
		return code;
	}

	@Override
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * 返回action指令
	 */
	@Override
	public String getAction() {
		return action;
	}

	@Override
	public void setAction(String action) {
		this.action = action;
	}

}
