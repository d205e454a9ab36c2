/*
 * Holds a user's display name and avatar URL as plain strings.
 */
package com.dranelio.homeserver.bean;

public class UserItem {
	
	/** 用户名称 **/
	public String name;
	/** 用户头像Url **/
	public String avatar;
}
