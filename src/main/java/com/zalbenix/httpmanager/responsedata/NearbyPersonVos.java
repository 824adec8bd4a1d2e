/*
 * Nearby person entry holding a uid, nickname, avatar, distance, signature and a list of the
 * devices the person shows. Only the nickname has a setter; every other value is read-only, and
 * unlike the other entries here the class does not implement Serializable.
 */
package com.zalbenix.httpmanager.responsedata;

import java.util.List;

/**
 * A person near the user, with the devices they show.
 */
public class NearbyPersonVos {

	private int uid;
	private String nickname;
	private String avatar;
	private String distance;
	private String signature;
	private List<Devices> devices;

	public int getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getavatar() {
		return avatar;
	}

	/** Distance in km, as the server writes it. */
	public String getDistance() {
		return distance;
	}

	public String getSignature() {
		return signature;
	}

	public List<Devices> getDevices() {
		return devices;
	}

	/**
	 * One device shown by the person: product name, brand, model, circle id and logo, all as
	 * strings with getters only.
	 */
	public static class Devices {
		private String pt_name;
		private String brandname;
		private String pt_model;
		private String circleid;
		private String logo;

		public String getPt_name() {
			return pt_name;
		}

		public String getBrandname() {
			return brandname;
		}

		public String getPt_model() {
			return pt_model;
		}

		public String getCircleid() {
			return circleid;
		}

		public String getLogo() {
			return logo;
		}
	}
}
