/*
 * A sale item is flattened into a Parcel field by field, and the Creator rebuilds it from those
 * fields in the same order.
 */
package com.dranelio.homeserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product or service in a sale list; it travels between screens as a Parcelable.
 */
public class SaleItem implements Parcelable {
	public String pid;
	/** "1" 服务, 其他 商品 **/
	public String type;
	public String name;
	public String price;
	/** 图片url **/
	public String url;
	/** 服务时长(分钟) **/
	public int serverTime;
	/** 已售数量 **/
	public int saleCount;

	public SaleItem() {
	}

	/**
	 * The reads must follow the exact order of writeToParcel; a change to one method without the
	 * other shifts every later field.
	 */
	protected SaleItem(Parcel in) {
		pid = in.readString();
		type = in.readString();
		name = in.readString();
		price = in.readString();
		url = in.readString();
		serverTime = in.readInt();
		saleCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pid);
		dest.writeString(type);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeString(url);
		dest.writeInt(serverTime);
		dest.writeInt(saleCount);
	}

	@Override
	public int describeContents() {
		// Zero, because the item holds no file descriptors.
		return 0;
	}

	/**
	 * Android looks up this static field by name to rebuild items, for example from an Intent's
	 * extras.
	 */
	public static final Creator<SaleItem> CREATOR = new Creator<SaleItem>() {
		@Override
		public SaleItem createFromParcel(Parcel in) {
			return new SaleItem(in);
		}

		@Override
		public SaleItem[] newArray(int size) {
			return new SaleItem[size];
		}
	};
}
