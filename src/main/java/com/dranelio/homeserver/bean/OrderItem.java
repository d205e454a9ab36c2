/*
 * Base order record extended by the product and service order types. The STATUS_ constants are the
 * codes that state takes, and stateText and comment hold the text shown for them.
 */
package com.dranelio.homeserver.bean;

/**
 * 订单数据结构
 * 
 */
public class OrderItem {
	
	/** 订单生成 **/
	public static final int STATUS_UNPAID = 1;
	/** 已经支付 **/
	public static final int STATUS_PAID = 2;
	/** 已经发货(成功预约) **/
	public static final int STATUS_DELIVERED = 3;
	/** 已经完成 **/
	public static final int STATUS_COMPLETED = 4;
	/** 订单过期 **/
	public static final int STATUS_EXPIRED = 5;
	/** 已退货/已退款 **/
	public static final int STATUS_RETURNED = 6;
	/** 客户服务已确认 **/
	public static final int STATUS_CS_CONFIRMED = 7;
	/** 订单取消 **/
	public static final int STATUS_CANCELED = 0;

	/** 订单号 **/
	public String oid;

	/** 商户id **/
	public String mid;

	/** 商品名字 **/
	public String name;

	/** 商品图片Url **/
	public String url;

	/**
	 * An int field defaults to 0, which equals STATUS_CANCELED, so an order whose state was never
	 * set reads as canceled.
	 */
	public int state;

	/** 订单状态文字 **/
	public String stateText;
	/** 评论 button上显示的text **/
	public String comment;

	/** 商品的大类:商品还是服务 **/
	public boolean isProduct;

	/**
	 * stars is an int, while orderTime and price below are kept as strings.
	 */
	public int stars;

	public String orderTime;

	public String price;
}
