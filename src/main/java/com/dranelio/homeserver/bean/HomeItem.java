/*
 * Carries a name and phone number plus two lists: ADItem entries (ids, title, content, photo URL
 * and URL) and SectionItem entries (name, type, URL).
 */
package com.dranelio.homeserver.bean;

import java.util.ArrayList;

public class HomeItem {
	public static class ADItem {
		public String aid;
		public String content;
		public String photoUrl;
		public String pid;
		public String title;
		public String url;
	}
	
	public static class SectionItem {
		public String name;
		public String type;
		public String url;
	}
	public String name;
	public String phone;
	public ArrayList<ADItem> ads;
	public ArrayList<SectionItem> sections;
}
