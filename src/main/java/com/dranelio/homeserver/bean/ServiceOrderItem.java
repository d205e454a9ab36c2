/*
 * Extends OrderItem with receiver, contact phone, address, service type code and text, and service
 * time.
 */
package com.dranelio.homeserver.bean;

public class ServiceOrderItem extends OrderItem {
	
	/** 下单时设置，非空字符串 **/
	public String serviceType;
	public String receiver;
	public String receiverPhone;
	public String address;
	public String serviceTypeText;
	public String serverTime;
}
