/*
 * Requests the city list from one GET endpoint, using the token and key from HCReference as the
 * query, and posts a CityListItem to the caller's Handler. The listener fills a hot-city list and
 * a flat list of all cities from two optional arrays in the reply. It never posts an error itself:
 * a missing array just leaves that field of the CityListItem unset.
 */
package com.dranelio.homeserver.model;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.dranelio.homeserver.bean.CityItem;
import com.dranelio.homeserver.bean.CityListItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.UrlEncodeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateModel {
    private final static String FETCH_CITIES_URL = "https://api.homeservice.example/Index/Location?";

    /**
     * Called with only a Context and a Handler; no extra query params are added.
     */
    public static void fetchCities(Context context, Handler handler) {
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        String realURL = FETCH_CITIES_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key,
                null);
        api.requestJSONObject(Request.Method.GET, realURL, null, null,
                new MobileWebApi.JSONObjectResponseListener(handler) {
                    @Override
                    public void onResponse(JSONObject jsonObj, long timestamp) throws
                            MobileWebApi.ServerResponseException, JSONException {
                        CityListItem item = new CityListItem();
                        JSONArray jArray = jsonObj.optJSONArray("hot_cities");
                        // hot_cities is a flat array of city objects. Its entries get a name and a
                        // district but no header.
                        if (jArray != null) {
                            item.hotCities = new ArrayList<CityItem>();
                            for (int i = 0; i != jArray.length(); ++i) {
                                JSONObject jObj = jArray.optJSONObject(i);
                                CityItem cityItem = new CityItem();
                                cityItem.name = jObj.optString("city");
                                cityItem.district = jObj.optString("region");
                                item.hotCities.add(cityItem);
                            }
                        }
                        // all_cities is an array of groups, each itself an array of city objects.
                        // The groups are flattened in order into one list, and each city keeps its
                        // initial in header. For example, [[A,B],[C]] gives cities A, B, C.
                        jArray = jsonObj.optJSONArray("all_cities");
                        if (jArray != null) {
                            item.cities = new ArrayList<CityItem>();
                            for (int i = 0; i != jArray.length(); ++i) {
                                JSONArray jGroup = jArray.optJSONArray(i);
                                for (int j = 0; j != jGroup.length(); ++j) {
                                    JSONObject jObj = jGroup.optJSONObject(j);
                                    CityItem cityItem = new CityItem();
                                    cityItem.name = jObj.optString("city");
                                    cityItem.district = jObj.optString("region");
                                    cityItem.header = jObj.optString("initial");
                                    item.cities.add(cityItem);
                                }
                            }
                        }
                        // Success is sent even when both arrays are absent, with both lists unset.
                        MobileWebApi.sendSuccessMessage(handler, item);
                    }
                });
    }
}
