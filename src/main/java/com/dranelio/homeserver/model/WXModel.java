/*
 * Builds a WeChat userinfo URL from an access token and an open id, sends it through MobileWebApi,
 * and turns the reply into a success or an error message for the caller's handler.
 */
package com.dranelio.homeserver.model;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.dranelio.homeserver.bean.WXItem;
import com.dranelio.homeserver.connection.MobileWebApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls WeChat's own API directly, without the app's token and sign.
 */
public class WXModel {
    private final static String FETCH_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?";

    /**
     * Asks WeChat for the user's nickname and avatar. Success carries a WXItem.WXUserInfo; a
     * non-zero "errcode" sends "errmsg" as the error.
     */
    public static void fetchUserInfo(Context context, final Handler handler, String accessToken,
                                     String openId) {
        String realURL;
        try {
            // Both values are URL-encoded so that characters such as & or + in a token cannot
            // split or alter the query.
            realURL = FETCH_USER_INFO_URL + "access_token=" + URLEncoder.encode(accessToken, "UTF-8")
                    + "&openid=" + URLEncoder.encode(openId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
        // Replies are not cached. When the homeserver.server property is set, MobileWebApi's
        // rewriter sends this host to that server instead.
        MobileWebApi api = new MobileWebApi(false, 0L, context, handler);
        api.requestJSONObject(Request.Method.GET, realURL, null, null,
                new MobileWebApi.JSONObjectResponseListener(handler) {
                    @Override
                    public void onResponse(JSONObject jsonObj, long timestamp) throws
                            MobileWebApi.ServerResponseException, JSONException {
                        // optInt gives 0 when errcode is absent, so a normal reply without that
                        // field counts as success.
                        int error = jsonObj.optInt("errcode");
                        if (error == 0) {
                            WXItem.WXUserInfo info = new WXItem.WXUserInfo();
                            // optString gives an empty string for a missing field, so the user
                            // info never holds null here.
                            info.userName = jsonObj.optString("nickname");
                            info.avatar = jsonObj.optString("headimgurl");
                            MobileWebApi.sendSuccessMessage(handler, info);
                        } else {
                            // A missing errmsg sends an empty string as the error text.
                            MobileWebApi.sendErrorMessage(handler, jsonObj.optString("errmsg"));
                        }
                    }
                });
    }
}
