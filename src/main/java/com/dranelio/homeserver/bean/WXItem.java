/*
 * Holds an access token and openId. The nested WXUserInfo class is not referenced by any field
 * here.
 */
package com.dranelio.homeserver.bean;

public class WXItem {
	/** api返回token **/
	public String accessToken;
	/** api返回openId **/
	public String openId;
	/**
	 * 用户信息 
	 *
	 */
	public static class WXUserInfo {
		/** 用户名 **/
		public String userName;
		/** 头像url **/
		public String avatar;
	}
}
