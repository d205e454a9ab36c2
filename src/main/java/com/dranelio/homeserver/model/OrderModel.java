/*
 * Handles the order screens: listing product and service orders, loading one order's detail,
 * posting a comment, and loading address data for confirming an order. Each request appends the
 * HCReference token and key plus the caller's params to a fixed base URL and is sent through a new
 * MobileWebApi. An anonymous listener parses the reply and posts a bean or list to the caller's
 * Handler on success, or an error message otherwise. The endpoints do not share one reply
 * envelope: the list calls check errCode and msg, commitComment reads errCode and message,
 * fetchOrderInfo reads error_code and message, and fetchOrderDetail checks no error code.
 */
package com.dranelio.homeserver.model;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.dranelio.homeserver.bean.MerchantAddressItem;
import com.dranelio.homeserver.bean.ProductAddressItem;
import com.dranelio.homeserver.bean.ProductOrderItem;
import com.dranelio.homeserver.bean.ServiceOrderItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.UrlEncodeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel {
    private final static String FETCH_PRODUCT_ORDERS_URL = "https://api.homeservice.example/order/list?";
    private final static String FETCH_SERVICE_ORDERS_URL = "https://api.homeservice.example/order/service/list?";
    private final static String FETCH_ORDER_DETAIL_URL = "https://api.homeservice.example/order/simple/detail?";
    private final static String COMMENT_COMMIT_URL = "https://api.homeservice.example/order/detail/comment?";
    private final static String FETCH_ORDER_INFO_URL = "https://api.homeservice.example/Order/Confirm?";

    /**
     * Posts an ArrayList<ProductOrderItem> built from the data array. A non-zero errCode or a
     * missing data array posts msg as the error instead.
     */
    public static void fetchProductOrders(Context context, Handler handler,
                                          HashMap<String, String> params) {
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        String realURL = FETCH_PRODUCT_ORDERS_URL + UrlEncodeUtils.getUrlEncodedQueryString(token
                , key, params);
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        api.requestJSONObject(Request.Method.GET, realURL, null, null,
                new MobileWebApi.JSONObjectResponseListener(handler) {
            @Override
            public void onResponse(JSONObject jObj, long receivedTime) throws MobileWebApi
                    .ServerResponseException, JSONException {
                int error = jObj.optInt("errCode");
                if (error == 0) {
                    JSONArray jArray = jObj.optJSONArray("data");
                    if (jArray != null) {
                        ArrayList<ProductOrderItem> orderList = new ArrayList<ProductOrderItem
                                >();
                        for (int i = 0; i != jArray.length(); ++i) {
                            JSONObject jOrder = jArray.optJSONObject(i);
                            ProductOrderItem orderItem = new ProductOrderItem();
                            orderItem.oid = jOrder.optString("order_id");
                            orderItem.mid = jOrder.optString("merchant_id");
                            orderItem.price = jOrder.optString("total_price");
                            // status must be an integer string, or Integer.valueOf throws
                            // NumberFormatException.
                            orderItem.state = Integer.valueOf(jOrder.optString("status"));
                            // Product orders read their time from created_date_time, while service
                            // orders below read created_time.
                            orderItem.orderTime = jOrder.optString("created_date_time");
                            orderItem.stateText = jOrder.optString("status_text");
                            orderItem.name = jOrder.optString("order_title");
                            orderItem.url = jOrder.optString("order_image");
                            orderList.add(orderItem);
                        }
                        MobileWebApi.sendSuccessMessage(handler, orderList);
                    } else {
                        MobileWebApi.sendErrorMessage(handler, jObj.optString("msg"));
                    }
                } else {
                    MobileWebApi.sendErrorMessage(handler, jObj.optString("msg"));
                }
            }
        });
    }

    /**
     * Follows the same flow as fetchProductOrders but builds ServiceOrderItem objects, and also
     * copies service_time_show into serverTime.
     */
    public static void fetchServiceOrders(Context context, Handler handler,
                                          HashMap<String, String> params) {
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        String realURL = FETCH_SERVICE_ORDERS_URL + UrlEncodeUtils
                .getUrlEncodedQueryString(token, key, params);
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        api.requestJSONObject(Request.Method.GET, realURL, null, null,
                new MobileWebApi.JSONObjectResponseListener(handler) {
                    @Override
                    public void onResponse(JSONObject jObj, long receivedTime) throws MobileWebApi
                            .ServerResponseException, JSONException {
                        int error = jObj.optInt("errCode");
                        if (error == 0) {
                            // An empty data array still succeeds, posting an empty list; only a
                            // missing array is an error.
                            JSONArray jArray = jObj.optJSONArray("data");
                            if (jArray != null) {
                                ArrayList<ServiceOrderItem> orderList = new ArrayList<ServiceOrderItem
                                        >();
                                for (int i = 0; i != jArray.length(); ++i) {
                                    JSONObject jOrder = jArray.optJSONObject(i);
                                    ServiceOrderItem orderItem = new ServiceOrderItem();
                                    orderItem.oid = jOrder.optString("order_id");
                                    orderItem.mid = jOrder.optString("merchant_id");
                                    orderItem.price = jOrder.optString("total_price");
                                    orderItem.state = Integer.valueOf(jOrder.optString("status"));
                                    orderItem.orderTime = jOrder.optString("created_time");
                                    orderItem.stateText = jOrder.optString("status_text");
                                    orderItem.name = jOrder.optString("order_title");
                                    orderItem.url = jOrder.optString("order_image");
                                    orderItem.serverTime = jOrder.optString("service_time_show");
                                    orderList.add(orderItem);
                                }
                                MobileWebApi.sendSuccessMessage(handler, orderList);
                            } else {
                                MobileWebApi.sendErrorMessage(handler, jObj.optString("msg"));
                            }
                        } else {
                            MobileWebApi.sendErrorMessage(handler, jObj.optString("msg"));
                        }
                    }
                });
    }

    /**
     * The reply's type field picks the bean: "0" builds a ProductOrderItem, and any other or
     * missing type builds a ServiceOrderItem. Both branches read the core fields from the
     * orderItem object. Each then reads its own optional block, address or service_ext, from the
     * top level of the reply.
     */
    public static void fetchOrderDetail(Context context, Handler handler,
                                        HashMap<String, String> params) {
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        String realURL = FETCH_ORDER_DETAIL_URL + UrlEncodeUtils.getUrlEncodedQueryString(token,
                key, params);
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        api.requestJSONObject(Request.Method.GET, realURL, null, null,
                new MobileWebApi.JSONObjectResponseListener(handler) {
                    @Override
                    public void onResponse(JSONObject jObj, long receivedTime) throws MobileWebApi
                            .ServerResponseException, JSONException {
                        JSONObject orderJObj = jObj.optJSONObject("orderItem");
                        if (jObj.optString("type").equals("0")) {
                            ProductOrderItem orderItem = new ProductOrderItem();
                            //填充数据
                            orderItem.oid = orderJObj.optString("order_id");
                            orderItem.count = orderJObj.optString("quantity");
                            orderItem.price = orderJObj.optString("price");
                            orderItem.comment = orderJObj.optString("user_comment");
                            // rating and status must be integer strings for Integer.valueOf; other
                            // values throw NumberFormatException.
                            orderItem.stars = Integer.valueOf(orderJObj.optString("rating"));
                            orderItem.state = Integer.valueOf(orderJObj.optString("status"));
                            orderItem.orderTime = orderJObj.optString("created_time");
                            orderItem.stateText = orderJObj.optString("status_text");
                            orderItem.name = orderJObj.optString("name");
                            orderItem.url = orderJObj.optString("show_image");

                            // isProduct records which branch built the item, so a consumer can
                            // tell the two bean types apart.
                            orderItem.isProduct = true;
                            // totalPrice is the unit price times the quantity, formatted to two
                            // decimals. For example, price "12.5" and quantity "3" give 37.5,
                            // which becomes "37.50". Both must parse as numbers, or valueOf throws
                            // NumberFormatException.
                            float price = Float.valueOf(orderItem.price);
                            int count = Integer.valueOf(orderItem.count);
                            orderItem.totalPrice = String.format("%.2f", price * count);

                            // The address block is optional; without it the shipping and logistics
                            // fields stay unset.
                            JSONObject addressJObj = jObj.optJSONObject("address");
                            if (addressJObj != null) {
                                orderItem.address = addressJObj.optString("address");
                                orderItem.receiver = addressJObj.optString("receiver_name");
                                orderItem.receiverPhone = addressJObj.optString("hp");
                                orderItem.logName = addressJObj.optString("logistic_name");
                                orderItem.logNumber = addressJObj.optString("logistic_track_no");
                            }
                            MobileWebApi.sendSuccessMessage(handler, orderItem);
                        } else {
                            ServiceOrderItem orderItem = new ServiceOrderItem();
                            //填充数据
                            orderItem.oid = orderJObj.optString("order_id");
                            orderItem.price = orderJObj.optString("price");
                            orderItem.comment = orderJObj.optString("user_comment");
                            // The service branch computes no totalPrice and reads no quantity.
                            orderItem.stars = Integer.valueOf(orderJObj.optString("rating"));
                            orderItem.state = Integer.valueOf(orderJObj.optString("status"));
                            orderItem.orderTime = orderJObj.optString("created_time");
                            orderItem.stateText = orderJObj.optString("status_text");
                            orderItem.name = orderJObj.optString("name");
                            orderItem.url = orderJObj.optString("show_image");

                            orderItem.isProduct = false;
                            // service_ext is optional and carries the service type, contact,
                            // address and expected service time. Without it, those fields stay
                            // unset.
                            JSONObject addressJObj = jObj.optJSONObject("service_ext");
                            if (addressJObj != null) {
                                orderItem.serviceType = addressJObj.optString("type");
                                orderItem.serviceTypeText = addressJObj.optString("type_text");
                                orderItem.address = addressJObj.optString("address");
                                orderItem.receiver = addressJObj.optString("name");
                                orderItem.receiverPhone = addressJObj.optString("hp");
                                orderItem.serverTime = addressJObj.optString("expected_service_time");
                            }

                            MobileWebApi.sendSuccessMessage(handler, orderItem);
                        }
                    }
                });
    }

    /**
     * Sends the params as a POST with a null body, so they travel in the query string just as in
     * the GET calls. Success carries no payload.
     */
    public static void commitComment(Context context, Handler handler,
                                     HashMap<String, String> params) {
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        String realURL = COMMENT_COMMIT_URL + UrlEncodeUtils.getUrlEncodedQueryString(token,
                key, params);
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        api.requestJSONObject(Request.Method.POST, realURL, null, null,
                new MobileWebApi.JSONObjectResponseListener(handler) {
                    @Override
                    public void onResponse(JSONObject jObj, long receivedTime) throws MobileWebApi
                            .ServerResponseException, JSONException {
                        int error = jObj.optInt("errCode");
                        if (error == 0) {
                            MobileWebApi.sendSuccessMessage(handler);

                        } else {
                            // This endpoint's error text is read from message, not msg.
                            MobileWebApi.sendErrorMessage(handler, jObj.optString("message"));
                        }
                    }
                });

    }

    /**
     * isProduct is final so the anonymous listener can capture it. It chooses between building a
     * ProductAddressItem (the default address plus a province, city and district tree) and a
     * MerchantAddressItem (the merchant's area plus the default address).
     */
    public static void fetchOrderInfo(Context context, Handler handler,
                        HashMap<String, String> params, final boolean isProduct){
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        String realURL = FETCH_ORDER_INFO_URL + UrlEncodeUtils
                .getUrlEncodedQueryString(token,key,params);
        MobileWebApi api = new MobileWebApi(false,0L,context,handler);
        api.requestJSONObject(Request.Method.GET, realURL,null,null,
                new MobileWebApi.JSONObjectResponseListener(handler){
                    @Override
                    public void onResponse(JSONObject jObj, long receivedTime) throws MobileWebApi
                            .ServerResponseException, JSONException {
                        // This call reads error_code, unlike the errCode key used elsewhere.
                        // optInt gives 0 when the key is absent, so such a reply counts as
                        // success.
                        int error = jObj.optInt("error_code");
                        if (error == 0){
                            JSONObject jData = jObj.optJSONObject("data");
                            if (jData == null){
                                // A fixed error text is sent when the data object is missing,
                                // since no server msg applies.
                                MobileWebApi.sendErrorMessage(handler,"没有数据");
                            }else{
                                if (isProduct){
                                    JSONObject jAddr = jData.optJSONObject("default_address");
                                    ProductAddressItem item = new ProductAddressItem();
                                    item.name =jAddr.optString("name");
                                    item.address = jAddr.optString("address");
                                    item.street = jAddr.optString("street");
                                    item.phone = jAddr.optString("hp");
                                    // addresses is a three-level tree: provinces hold a city
                                    // array, and each city holds an area array of district name
                                    // strings. Without addresses, item.provinces stays unset.
                                    JSONArray jProvinces = jData.optJSONArray("addresses");
                                    if (jProvinces != null){
                                        item.provinces = new ArrayList<ProductAddressItem.Province>();
                                        for (int i=0;i!=jProvinces.length();++i){
                                            ProductAddressItem.Province province =
                                                    new ProductAddressItem.Province();
                                            JSONObject jProvince = jProvinces.optJSONObject(i);
                                            province.name = jProvince.optString("name");
                                            JSONArray jCities = jProvince.optJSONArray("city");
                                            // A province or city without its array is kept, with
                                            // an empty list.
                                            province.cities =
                                                    new ArrayList<ProductAddressItem.City>();
                                            if (jCities != null){
                                                for (int j=0;j!=jCities.length();++j){
                                                    ProductAddressItem.City city =
                                                            new ProductAddressItem.City();
                                                    JSONObject jCity = jCities.optJSONObject(j);
                                                    city.name = jCity.optString("name");
                                                    JSONArray jDistricts =
                                                            jCity.optJSONArray("area");
                                                    city.districts =
                                                            new ArrayList<String>();
                                                    if (jDistricts != null){
                                                        for(int k=0; k!=jDistricts.length(); ++k){
                                                            city.districts.add(
                                                                    jDistricts.optString(k));
                                                        }
                                                    }
                                                    province.cities.add(city);
                                                }
                                            }
                                            item.provinces.add(province);
                                        }
                                    }
                                    // The whole tree is built before the single success message is
                                    // sent.
                                    MobileWebApi.sendSuccessMessage(handler,item);
                                }else{
                                    JSONObject jService = jData.optJSONObject("merchant_area");
                                    MerchantAddressItem item = new MerchantAddressItem();
                                    String province = jService .optString("province");
                                    String city = jService.optString("city");
                                    String district = jService.optString("region");
                                    // province, city and region are joined with no separator; for
                                    // example, "P", "C" and "R" give "PCR".
                                    item.merchantAddress = province + city + district;
                                    JSONObject jAddr =jData.optJSONObject("default_address");
                                    // address goes into defaultAddress with every '-' removed, so
                                    // "A-B-C" becomes "ABC"; street is copied unchanged.
                                    String address = jAddr.optString("address");
                                    String street = jAddr.optString("street");
                                    item.defaultName = jAddr.optString("name");
                                    item.defaultPhone = jAddr.optString("hp");
                                    // 将address的"-"去掉生成我们的格式
                                    item.defaultAddress = address.replace("-","");
                                    item.defaultStreet = street;
                                    MobileWebApi.sendSuccessMessage(handler,item);
                                }
                            }
                        }else{
                            MobileWebApi.sendErrorMessage(handler, jObj.optString("message"));
                        }
                    }
                });
    }

    /**
     * Formats epoch milliseconds as year-month-day in the default time zone. DateFormat.format
     * accepts the boxed Long as a Number. A new SimpleDateFormat is made per call, so no formatter
     * instance is shared between threads.
     */
    private static String parseTime(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time);
    }
}
