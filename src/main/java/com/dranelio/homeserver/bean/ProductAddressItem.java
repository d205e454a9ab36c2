/*
 * Holds a default name, phone, address and street, plus a province tree.
 */
package com.dranelio.homeserver.bean;

import java.util.ArrayList;

/**
 * 默认地址
 * 
 * */
public class ProductAddressItem {

	public String name;
	public String phone;
	public String address;

	public String street;

	/**
	 * Three-level tree: each Province holds cities, and each City holds its district names as
	 * strings.
	 */
	public ArrayList<Province> provinces;

	/**
	 * 省信息
	 * 
	 **/
	public static class Province {
		/** 省的名称 **/
		public String name;
		public ArrayList<City> cities;
	}

	/**
	 * 
	 * 市信息
	 * 
	 * */
	public static class City {
		public String name;
		public ArrayList<String> districts;
	}
}
