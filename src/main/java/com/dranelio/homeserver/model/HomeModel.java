/*
 * Loads the home screen's data from two HTTP GET endpoints and turns the JSON replies into bean
 * objects for the caller's Handler. Both static methods take the current token and key from the
 * HCReference singleton and append them, plus any extra params, as an encoded query string to a
 * fixed base URL. They then hand the request to a new MobileWebApi. The reply arrives in an
 * anonymous JSONObjectResponseListener, which parses it and posts to that same Handler either a
 * success message carrying the result or an error message. No state is kept between calls, so the
 * two methods can be called in any order.
 */
package com.dranelio.homeserver.model;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.dranelio.homeserver.bean.HomeItem;
import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.UrlEncodeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel {
    /**
     * Each base URL ends with '?', so the encoded query string from UrlEncodeUtils can be appended
     * directly with no separator.
     */
    private final static String FETCH_HOME_HEAD_URL = "https://api.homeservice.example/main/head?";
    private final static String FETCH_HOME_PRODUCTS_URL = "https://api.homeservice.example/product/list?";

    /**
     * Posts a HomeItem holding ads, phone, name and optional sections. It posts an error when the
     * ads array is missing or empty. Sections are parsed only inside the ads branch, so a reply
     * without ads yields an error even if it carries sections, tel and name.
     */
    public static void fetchHomeInfo(Context context, Handler handler) {
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        // Null params means only the token and key go into the query string.
        String realURL = FETCH_HOME_HEAD_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key,
                null);
        api.requestJSONObject(Request.Method.GET, realURL, null, null,
                new MobileWebApi.JSONObjectResponseListener(handler) {
                    @Override
                    public void onResponse(JSONObject jsonObj, long timestamp) throws
                            MobileWebApi.ServerResponseException, JSONException {
                        JSONArray jArray = jsonObj.optJSONArray("ads");
                        if (jArray != null && jArray.length() > 0) {
                            HomeItem item = new HomeItem();
                            item.ads = new ArrayList<HomeItem.ADItem>();
                            // The loop walks the ads array in order, so item.ads keeps the
                            // server's ordering.
                            for (int i = 0; i != jArray.length(); ++i) {
                                JSONObject jObj = jArray.optJSONObject(i);
                                HomeItem.ADItem sItem = new HomeItem.ADItem();
                                sItem.aid = jObj.optString("ad_id");
                                sItem.title = jObj.optString("title");
                                sItem.content = jObj.optString("content");
                                sItem.photoUrl = jObj.optString("pic");
                                // The null fallback tells an ad with a url key apart from one
                                // without. An ad with a url keeps it; otherwise product_id is
                                // copied into pid instead. Only one of the two is filled from the
                                // reply.
                                String url = jObj.optString("url", null);
                                if (url != null) {
                                    sItem.url = url;
                                } else {
                                    sItem.pid = jObj.optString("product_id");
                                }
                                item.ads.add(sItem);
                            }
                            item.phone = jsonObj.optString("tel");
                            item.name = jsonObj.optString("name");
                            // jArray is reused for the section list. When section is absent or
                            // empty, item.sections is left unset rather than given an empty list.
                            jArray = jsonObj.optJSONArray("section");
                            if (jArray != null && jArray.length() > 0) {
                                item.sections = new ArrayList<HomeItem.SectionItem>();
                                for (int i = 0; i != jArray.length(); ++i) {
                                    JSONObject jObj = jArray.optJSONObject(i);
                                    HomeItem.SectionItem sItem = new HomeItem.SectionItem();
                                    sItem.name = jObj.optString("name");
                                    sItem.type = jObj.optString("type");
                                    sItem.url = jObj.optString("url");
                                    item.sections.add(sItem);
                                }
                            }
                            // The HomeItem travels as the payload of the success message; the
                            // Handler's owner casts it back.
                            MobileWebApi.sendSuccessMessage(handler, item);
                        } else {
                            MobileWebApi.sendErrorMessage(handler);
                        }
                    }
                });

    }

    /**
     * Fetches the product list with the caller's params added to the token and key in the query,
     * and posts an ArrayList<SaleItem> to the Handler.
     */
    public  static  void fetchHomeAll(Context context, Handler handler,
                                   HashMap<String,String> params){
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        String realURL = FETCH_HOME_PRODUCTS_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key, params);
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        api.requestJSONObject(Request.Method.GET, realURL,null,null,
                new MobileWebApi.JSONObjectResponseListener(handler){
                    @Override
                    public void onResponse(JSONObject jsonObject, long timestamp)
                            throws MobileWebApi.ServerResponseException, JSONException {
                        JSONArray jArray = jsonObject.optJSONArray("products");
                        // Only a missing products array is an error; an empty array still succeeds
                        // and posts an empty list.
                        if (null!=jArray){
                            ArrayList<SaleItem> product = new ArrayList<SaleItem>();
                            for(int i=0;i!=jArray.length();i++){
                                JSONObject jObj = jArray.optJSONObject(i);
                                SaleItem sItem = new SaleItem();
                                sItem.pid = jObj.optString("product_id");
                                sItem.type = jObj.optString("product_type");
                                sItem.name = jObj.optString("name");
                                sItem.price = jObj.optString("price");
                                // duration and bought_count must be integer strings. For example,
                                // "90" becomes 90, but an absent, empty or "1.5" value makes
                                // Integer.valueOf throw NumberFormatException.
                                sItem.serverTime = Integer.valueOf(jObj.optString("duration"));
                                sItem.saleCount = Integer.valueOf(jObj.optString("bought_count"));
                                // show_image is stored in url, which holds the product's picture
                                // address.
                                sItem.url = jObj.optString("show_image");
                                product.add(sItem);
                            }
                            MobileWebApi.sendSuccessMessage(handler, product);
                        }else{
                            MobileWebApi.sendErrorMessage(handler);
                        }
                    }
                });

    }

}
