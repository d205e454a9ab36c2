/*
 * Holds the fields of a WeChat pay request as strings: app id, partner id, prepay id, nonce,
 * timestamp, package and sign.
 */
package com.dranelio.homeserver.bean;

public class WXPayItem {

	public String appId;
	/** 微信支付分配的商户号 */
	public String partnerId;
	/** 微信返回的支付交易会话ID */
	public String prepayId;
	/** 重新生成的随机字符串 */
	public String noncestr;
	/** 重新生成的时间戳 */
	public String timestamp;
	/** 固定值：Sign=WXPay */
	public String wxpackage;
	/** 签名 */
	public String sign;
}
