package com.dranelio.homeserver.bean;

/**
 * 商品订单数据结构
 * 
 */
public class ProductOrderItem extends OrderItem {
	
	/**
	 * The total as text: price times count, worked out when the detail is loaded.
	 */
	public String totalPrice;
	public String count;
	
	/** 下单时设置，非空字符串 **/
	public String receiver;
	public String receiverPhone;
	public String address;
	public String logName;
	public String logNumber;
}
