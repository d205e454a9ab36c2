/*
 * Describes one product: id, name, photo URL, description and duration text, with prices and
 * bought counts all kept as strings.
 */
package com.dranelio.homeserver.bean;

public class ProductItem {
	public String pid;
	public String name;
	public String photoUrl;
	
	public String description;
	public String duration;    //配送时间 工作日/双休日/仅周末/无要求
	public String price;
	public String originPrice;
	/** 折扣率(10000) **/
	public int percentRate;
	
	//真实已成交数量
	public String realBoughtCount;
    // 前端显示的已成交数量
	public String displayBoughtCount;
}
