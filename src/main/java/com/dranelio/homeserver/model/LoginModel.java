/*
 * Wraps three account calls: fetching a token and secret, logging in with caller params, and
 * logging out. Login and logout append to their URLs the token and key currently held by
 * HCReference. fetchToken sends neither; it only posts the returned pair as a SecretItem, and this
 * class does not store that pair in HCReference. Login and logout treat errCode 0 as success and
 * otherwise post the server's msg as the error text.
 */
package com.dranelio.homeserver.model;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.dranelio.homeserver.bean.SecretItem;
import com.dranelio.homeserver.bean.UserItem;
import com.dranelio.homeserver.connection.MobileWebApi;
import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.UrlEncodeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel {
    private final static String FETCH_TOKEN_URL = "https://api.homeservice.example/Auth/Token";
    private final static String LOGIN_REQUEST_URL = "https://api.homeservice.example/i/extconnect/callback?";
    private final static String LOGOUT_REQUEST_URL = "https://api.homeservice.example/logout?";

    /**
     * Requests the base token URL with no query string and posts a SecretItem holding token and
     * secret_key; it has no error-code branch.
     */
    public static void fetchToken(Context context, Handler handler) {
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        api.requestJSONObject(Request.Method.GET, FETCH_TOKEN_URL, null, null,
                new MobileWebApi.JSONObjectResponseListener(handler) {
                    @Override
                    public void onResponse(JSONObject obj, long receivedTime) throws
                            MobileWebApi.ServerResponseException, JSONException {
                        SecretItem item = new SecretItem();
                        item.token = obj.optString("token");
                        item.secret = obj.optString("secret_key");
                        MobileWebApi.sendSuccessMessage(handler, item);
                    }
                });
    }

    /**
     * Sends the caller's params plus the current token and key. On success it posts a UserItem
     * with nickname and avatar.
     */
    public static void loginRequest(Context context, Handler handler,
                                    HashMap<String, String> params) {
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        String api_URL = LOGIN_REQUEST_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key,
                params);
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        api.requestJSONObject(Request.Method.GET, api_URL, null, null,
                new MobileWebApi.JSONObjectResponseListener(handler) {
                    @Override
                    public void onResponse(JSONObject obj, long receivedTime) throws
                            MobileWebApi.ServerResponseException, JSONException {
                        // optInt yields 0 when errCode is absent, so a reply without that key
                        // takes the success path.
                        int error = obj.optInt("errCode");
                        if (error == 0) {
                            JSONObject jObj = obj.optJSONObject("data");
                            UserItem user = new UserItem();
                            // An errCode of 0 without a data object is still reported as an error,
                            // using the same msg field.
                            if (jObj != null) {
                                user.name = jObj.optString("nickname");
                                user.avatar = jObj.optString("headimgurl");
                                MobileWebApi.sendSuccessMessage(handler, user);
                            } else {
                                MobileWebApi.sendErrorMessage(handler, obj.optString("msg"));
                            }
                        } else {
                            MobileWebApi.sendErrorMessage(handler, obj.optString("msg"));
                        }
                    }
                });
    }

    /**
     * Logs out with only the token and key in the query. On success it posts a Boolean from the
     * data field.
     */
    public static void logoutRequest(Context context, Handler handler) {
        String token = HCReference.getInstance().getLoginToken();
        String key = HCReference.getInstance().getLoginKey();
        String api_URL = LOGOUT_REQUEST_URL + UrlEncodeUtils.getUrlEncodedQueryString(token, key,
                null);
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        api.requestJSONObject(Request.Method.GET, api_URL, null, null,
                new MobileWebApi.JSONObjectResponseListener(handler) {
                    @Override
                    public void onResponse(JSONObject obj, long receivedTime) throws
                            MobileWebApi.ServerResponseException, JSONException {
                        int error = obj.optInt("errCode");
                        if (error == 0) {
                            // optBoolean gives false when data is absent, so a success reply
                            // without data posts Boolean.FALSE.
                            boolean isSuccess = obj.optBoolean("data");
                            MobileWebApi.sendSuccessMessage(handler, Boolean.valueOf(isSuccess));
                        } else {
                            MobileWebApi.sendErrorMessage(handler, obj.optString("msg"));
                        }
                    }
                });
    }
}
