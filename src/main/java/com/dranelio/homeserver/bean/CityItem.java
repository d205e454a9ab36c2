/*
 * Holds one city as three strings: header, name and district.
 */
package com.dranelio.homeserver.bean;

/** 城市数据结构 **/
public class CityItem {

	public String header;

	public String name;

	public String district;
}
