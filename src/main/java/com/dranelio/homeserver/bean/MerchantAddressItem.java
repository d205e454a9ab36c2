package com.dranelio.homeserver.bean;

/**
 * 商家寄送地址
 * 
 */
public class MerchantAddressItem {

	/** 默认收货人 **/
	public String defaultName;
	/** 默认联系电话 **/
	public String defaultPhone;
	/** 默认街道 **/
	public String defaultStreet;
	/** 默认地址 **/
	public String defaultAddress;
	/** 商家发货地址 **/
	public String merchantAddress;
}
