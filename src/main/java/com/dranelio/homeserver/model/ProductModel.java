/*
 * Fetches product data from the shop server and hands it to the caller's Handler as beans. Each
 * method encodes the stored login token and key with the caller's parameters into a GET URL,
 * parses the JSON reply in a MobileWebApi listener and reports through sendSuccessMessage or
 * sendErrorMessage. fetchCategoryProducts and fetchProductList hit the same list endpoint but read
 * different arrays from the reply, "categories" and "products", so the caller's parameters decide
 * what the server returns. Only fetchProductDetail checks a status code before parsing.
 */
package com.dranelio.homeserver.model;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.dranelio.homeserver.bean.CategoryListItem;
import com.dranelio.homeserver.bean.ProductItem;
import com.dranelio.homeserver.bean.SaleItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.UrlEncodeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductModel {
    
    /**
     * Shared by fetchCategoryProducts and fetchProductList; only the parsing of the reply differs
     * between them.
     */
    private static final String FETCH_PRODUCTLIST_URL = "https://api.shop.example/product/list?";
    /**
    * 获取商品分类和分类中的商品
    * 要加一个所有
    * */
    public static void fetchCategoryProducts(Context mContext,final Handler mHandler,HashMap<String, String> keyValues){
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
    	String reqUrl = FETCH_PRODUCTLIST_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key, keyValues);
        
        MobileWebApi api = new MobileWebApi(false, 0, mContext, mHandler);
        api.requestJSONObject(Request.Method.GET, reqUrl, null, null, new MobileWebApi.JSONObjectResponseListener(mHandler) {
            @Override
            public void onResponse(JSONObject payload, long receivedTime)
                    throws MobileWebApi.ServerResponseException, JSONException {
                JSONArray categories = payload.optJSONArray("categories");
                CategoryListItem bean = new CategoryListItem();
                if(categories != null){
                	// A synthetic "All" entry with a null cid goes first, so index 0 of the list
                	// never maps to a server category; a reply with 3 categories gives a list of
                	// 4.
                	CategoryListItem.CategoryItem item = new CategoryListItem.CategoryItem();
                	item.cid = null;
                	item.name = "所有";
                	bean.categories = new ArrayList<CategoryListItem.CategoryItem>();
                	bean.categories.add(item);
                    // Server categories are appended in the order the array lists them, after the
                    // "All" entry.
                    for(int i=0;i!=categories.length();++i){
                        item = new CategoryListItem.CategoryItem();
                        JSONObject category = categories.optJSONObject(i);
                        item.cid = category.optString("category_id");
                        item.name = category.optString("name");
                        bean.categories.add(item);
                    }
                }
               // When the array is present the list holds at least the "All" entry, so even an
               // empty "categories" array is reported as success; only an absent array can lead to
               // the error path.
               if(bean != null && bean.categories != null && !bean.categories.isEmpty()){
            	   MobileWebApi.sendSuccessMessage(mHandler,bean);
                }else{
                    MobileWebApi.sendErrorMessage(mHandler);
                }
            }
        });
    }
    
    public static void fetchProductList(Context mContext,final Handler mHandler,HashMap<String, String> keyValues){
    	String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
    	String reqUrl = FETCH_PRODUCTLIST_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key, keyValues);
    	MobileWebApi api = new MobileWebApi(false, 0, mContext, mHandler);
    	api.requestJSONObject(Request.Method.GET, reqUrl, null, null, new MobileWebApi.JSONObjectResponseListener(mHandler) {
			
			@Override
			public void onResponse(JSONObject payload, long receivedTime)
					throws MobileWebApi.ServerResponseException, JSONException {
			    // No status code is checked here; a reply is judged only by whether it has a
			    // "products" array, and an empty array is sent as an empty list.
			    JSONArray products = payload.optJSONArray("products");
                if(products != null){
                	ArrayList<SaleItem> listValue = new ArrayList<SaleItem>();
                	for(int i=0;i!=products.length();++i){
                		JSONObject val = products.optJSONObject(i);
                		SaleItem bean = new SaleItem();
                		bean.pid = val.optString("product_id");
                		bean.type = val.optString("product_type");
                		bean.name= val.optString("name");
                		bean.price = val.optString("price");
                		// duration and bought_count arrive as strings and must hold decimal
                		// integers, e.g. "60" gives 60; Integer.valueOf throws
                		// NumberFormatException otherwise, including for the "" optString returns
                		// on a missing key, and then no message is sent from here.
                		bean.serverTime = Integer.valueOf(val.optString("duration"));
                		bean.saleCount = Integer.valueOf(val.optString("bought_count"));
                		bean.url = val.optString("show_image");
                		listValue.add(bean);
                	}
                    MobileWebApi.sendSuccessMessage(mHandler,listValue);
                }else{
                    MobileWebApi.sendErrorMessage(mHandler);
                }
			}
		});
    }
    
    private static final String FETCH_PRODUCT_DETAIL_URL = "https://api.shop.example/product/detail?";
    public static void fetchProductDetail(Context mContext,final Handler mHandler,HashMap<String, String> keyValues){
    	String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
    	String reqUrl = FETCH_PRODUCT_DETAIL_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key, keyValues);
    	MobileWebApi api = new MobileWebApi(false, 0, mContext, mHandler);
    	api.requestJSONObject(Request.Method.GET, reqUrl, null, null, new MobileWebApi.JSONObjectResponseListener(mHandler) {
			@Override
			public void onResponse(JSONObject payload, long receivedTime)
					throws MobileWebApi.ServerResponseException, JSONException {
				// This endpoint's status key is "errCode", not "error_code"; a missing key reads
				// as 0 and counts as success.
				int errCode = payload.optInt("errCode");
				if(errCode == 0){
					JSONObject data = payload.optJSONObject("data");
					if(data != null){
						ProductItem bean = new ProductItem();
						// The reply splits the product into a "productInfo" object for text,
						// prices and counts and a separate "productImage" object for the picture.
						JSONObject productInfo = data.optJSONObject("productInfo");
						bean.pid = productInfo.optString("product_id");
						// Two counts are kept as strings: bought_count for display and
						// real_bought_count as the actual figure.
						bean.displayBoughtCount = productInfo.optString("bought_count");
						bean.realBoughtCount = productInfo.optString("real_bought_count");
						bean.originPrice = productInfo.optString("original_price");
						bean.price = productInfo.optString("price");
						bean.name = productInfo.optString("name");
						bean.duration = productInfo.optString("duration");
						bean.description = productInfo.optString("description_url");
						// rating_percent is read as an int; optInt gives 0 when the key is missing
						// or not numeric.
						bean.percentRate = productInfo.optInt("rating_percent");
						JSONObject productImage = data.optJSONObject("productImage");
						bean.photoUrl = productImage.optString("show_image");
						MobileWebApi.sendSuccessMessage(mHandler, bean);
						// Returning here keeps the shared error call below from firing after a
						// success has been sent.
						return;
					}
				}
				// Reached for a non-zero errCode or a missing "data" object; unlike PayModel, no
				// server message is passed to the error call.
				MobileWebApi.sendErrorMessage(mHandler);
			}
		});
    }
    
    
}
