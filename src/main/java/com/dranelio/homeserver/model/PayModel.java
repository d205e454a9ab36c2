/*
 * Sends the three payment calls of an order flow to the shop server and reports each parsed result
 * through the caller's Handler. Every method builds its URL the same way: a base address plus a
 * query string encoded from the stored login token, the login key and the caller's parameters.
 * createOrder and startPay send POST and fetchPayResult sends GET, each through a new
 * MobileWebApi. All three listeners follow one rule: an error_code of 0 together with a "data"
 * object yields a filled bean via sendSuccessMessage, and anything else goes to sendErrorMessage
 * with the server's "message" text.
 */
package com.dranelio.homeserver.model;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.dranelio.homeserver.bean.PayResultItem;
import com.dranelio.homeserver.bean.PaymentItem;
import com.dranelio.homeserver.bean.WXPayItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.UrlEncodeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModel {
	
	/**
	 * The base ends in "?" so the encoded query string can be appended directly without a
	 * separator.
	 */
	private static final String CREATE_ORDER_URL = "https://api.shop.example/Order/Create?";
	public static void createOrder(Context mContext,final Handler mHandler,HashMap<String, String> keyValues){
		// Token and key are read from the shared HCReference instance at call time, so the request
		// carries whatever login is stored at that moment.
		String token = HCReference.getInstance().getLoginToken();
		String key = HCReference.getInstance().getLoginKey();
		String reqUrl = CREATE_ORDER_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key, keyValues);
		MobileWebApi api = new MobileWebApi(false, 0, mContext, mHandler);
		api.requestJSONObject(Request.Method.POST, reqUrl, null, null, new MobileWebApi.JSONObjectResponseListener(mHandler) {
			@Override
			public void onResponse(JSONObject payload, long receivedTime)
					throws MobileWebApi.ServerResponseException, JSONException {
			
				// optInt yields 0 when "error_code" is absent or not numeric, so a reply without
				// the key takes the success branch.
				int errCode = payload.optInt("error_code");
				if(errCode == 0){
					JSONObject data = payload.optJSONObject("data");
					// A success code with no "data" object is still reported as an error, carrying
					// the server's message.
					if(data == null){
						MobileWebApi.sendErrorMessage(mHandler,payload.optString("message"));
						return;
					}
					PaymentItem outBean = new PaymentItem();
					// optString returns "" for a missing key, so absent fields reach the
					// PaymentItem as empty strings rather than null.
					outBean.orderId = data.optString("order_id");
					outBean.payStatus = data.optString("payment_status");
					MobileWebApi.sendSuccessMessage(mHandler,outBean);
				}else{
					MobileWebApi.sendErrorMessage(mHandler, payload.optString("message"));
				}
			}
		});
		
	}
	
	private static final String START_PAY_URL = "https://api.shop.example/pay?";
	public static void startPay(Context mContext,final Handler mHandler,HashMap<String, String> keyValues){
		MobileWebApi api = new MobileWebApi(false, 0, mContext, mHandler);
		String token = HCReference.getInstance().getLoginToken();
		String key = HCReference.getInstance().getLoginKey();
		String reqUrl = START_PAY_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key, keyValues);
		api.requestJSONObject(Request.Method.POST, reqUrl, null, null, new MobileWebApi.JSONObjectResponseListener(mHandler) {
			
			@Override
			public void onResponse(JSONObject payload, long receivedTime)
					throws MobileWebApi.ServerResponseException, JSONException {
				int errCode = payload.optInt("error_code");
				if(errCode == 0){
					JSONObject data = payload.optJSONObject("data");
					if(data == null){
						MobileWebApi.sendErrorMessage(mHandler,payload.optString("message"));
						return;
					}
					// Each field of the reply is copied verbatim as a string; optString also turns
					// a numeric value into its text, e.g. a timestamp of 42 becomes "42".
					WXPayItem outBean = new WXPayItem();
					outBean.appId = data.optString("appid");
					outBean.partnerId = data.optString("partnerid");
					outBean.prepayId = data.optString("prepayid");
					outBean.wxpackage = data.optString("package");
					outBean.noncestr = data.optString("noncestr");
					outBean.timestamp = data.optString("timestamp");
					outBean.sign = data.optString("sign");
					MobileWebApi.sendSuccessMessage(mHandler, outBean);
				}else{
					MobileWebApi.sendErrorMessage(mHandler,payload.optString("message"));
				}
			}
		});
		
	}

	private static final String FETCH_PAY_RESULT_URL = "https://api.shop.example/Pay/PaymentStatus?";
	public static void fetchPayResult(Context mContext,final Handler mHandler,HashMap<String, String> keyValues){
		String token = HCReference.getInstance().getLoginToken();
		String key = HCReference.getInstance().getLoginKey();
		String reqUrl = FETCH_PAY_RESULT_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key, keyValues);
		MobileWebApi api = new MobileWebApi(false, 0, mContext, mHandler);
		// Unlike the two calls above, the status lookup is sent as GET with the same token, key
		// and parameter encoding.
		api.requestJSONObject(Request.Method.GET, reqUrl, null, null, new MobileWebApi.JSONObjectResponseListener(mHandler) {
			@Override
			public void onResponse(JSONObject payload, long receivedTime)
					throws MobileWebApi.ServerResponseException, JSONException {
				int errCode = payload.optInt("error_code");
				if(errCode == 0){
					JSONObject data = payload.optJSONObject("data");
					if(data == null){
						MobileWebApi.sendErrorMessage(mHandler,payload.optString("message"));
						return;
					}
					PayResultItem outBean = new PayResultItem();
					outBean.orderId = data.optString("order_id");
					outBean.name = data.optString("name");
					outBean.price = data.optString("total_price");
					outBean.orderType = data.optString("order_type");
					// optBoolean defaults to false, so a reply without "paid" reads as unpaid.
					outBean.paid = data.optBoolean("paid");
					outBean.tip = data.optString("tip");
					MobileWebApi.sendSuccessMessage(mHandler,outBean);
				}else{
					MobileWebApi.sendErrorMessage(mHandler,payload.optString("message"));
				}
			}
		});
		
	}
	
}
