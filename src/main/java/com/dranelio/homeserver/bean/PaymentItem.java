/*
 * Two strings for the server: the order id and its payStatus.
 */
package com.dranelio.homeserver.bean;

/**
 * 微信支付结果后提交服务器结果
 * 
 */
public class PaymentItem {

	public String orderId;
	/** SUCCESS */
	public String payStatus;
}
