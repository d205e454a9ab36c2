/*
 * Holds a payment outcome: order id and type, name, a paid flag, price and tip text.
 */
package com.dranelio.homeserver.bean;

/**
 * 支付结果数据结构
 * 
 */
public class PayResultItem {

	public String orderId;
	public String orderType;
	public String name;

	public boolean paid;
	public String price;
	public String tip;
}
