/*
 * Holds a list of categories, each an id and a name, alongside a list of sale items.
 */
package com.dranelio.homeserver.bean;

import java.util.ArrayList;

public class CategoryListItem {
	public static class CategoryItem {
		public String cid;
		public String name;
	}
	public ArrayList<CategoryItem> categories;
	public ArrayList<SaleItem> saleItems;
}
