/*
 * Exposes a platform name and a numeric share outcome through read-only getters; with no setters,
 * the values arrive only through deserialization.
 */
package com.iqiyi.ishow.beans;

/**
 * 分享有礼hybrid返回
 */
public class PluginShareResult {

	private String platform;

	/**
	 *  0 ==> fail , 1 ==> success
	 */
	private int share_result;

	public String getPlatform() {
		return platform;
	}


	public int getShareResult() {
		return share_result;
	}
}
