/*
 * Keeps the full city list and the hot-city list as two separate lists of CityItem.
 */
package com.dranelio.homeserver.bean;

import java.util.ArrayList;

public class CityListItem {

	public ArrayList<CityItem> cities;

	public ArrayList<CityItem> hotCities;

}
