package com.dranelio.homeserver.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the app's JSON requests on one Volley queue and reports each outcome to a Handler as a
 * message: arg1 is SUCCESS or ERROR, obj the payload or the error text.
 */
public class MobileWebApi {

    /**
     * Put in arg1, so a handler can tell success from failure before it reads obj.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR = -1;

    /**
     * System property naming the base URL (e.g. http://127.0.0.1:8080) that replaces the API hosts
     * below; unset, URLs go out as written.
     */
    public static final String SERVER_PROPERTY = "homeserver.server";
    private static final String[] API_HOSTS = {"https://api.homeservice.example",
            "https://api.shop.example", "https://api.weixin.qq.com"};
    private static final String NETWORK_ERROR = "网络错误";
    private static final String DATA_ERROR = "数据错误";

    /**
     * One queue per process; the URL rewriter is attached when it is first made.
     */
    private static RequestQueue sQueue;

    /**
     * Whether Volley may keep the replies in its cache; every caller passes false.
     */
    private final boolean mShouldCache;
    /**
     * Kept as given (every caller passes 0); nothing reads it.
     */
    private final long mCacheTime;
    private final Context mContext;
    private final Handler mHandler;

    public MobileWebApi(boolean shouldCache, long cacheTime, Context context, Handler handler) {
        mShouldCache = shouldCache;
        mCacheTime = cacheTime;
        mContext = context;
        mHandler = handler;
    }

    /**
     * Sends one request; method is Volley's Request.Method. Null headers send
     * Volley's defaults and a null body sends none. The reply reaches the listener on the main
     * thread; failures reach the listener's handler as an error message.
     */
    public void requestJSONObject(int method, String url, final Map<String, String> headers,
                                  JSONObject body, final JSONObjectResponseListener listener) {
        Response.Listener<JSONObject> onReply = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Exceptions from the listener go to the listener's handler, not to the
                    // handler this object was made with.
                    listener.onResponse(response, System.currentTimeMillis());
                } catch (ServerResponseException e) {
                    sendErrorMessage(listener.mHandler, errorText(e.getMessage()));
                } catch (JSONException e) {
                    sendErrorMessage(listener.mHandler, errorText(e.getMessage()));
                }
            }
        };
        // Network failures, HTTP error codes and replies that are not JSON all end up here, and
        // the user sees one plain text for them.
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendErrorMessage(listener.mHandler, NETWORK_ERROR);
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, onReply, onError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A non-null map replaces Volley's defaults entirely rather than adding to them.
                return headers != null ? headers : super.getHeaders();
            }
        };
        // Only the cache flag is applied to the request.
        request.setShouldCache(mShouldCache);
        getQueue(mContext).add(request);
    }

    /**
     * The text of an exception thrown while reading a reply, or a plain one when it has none.
     */
    private static String errorText(String message) {
        return (message != null && !message.isEmpty()) ? message : DATA_ERROR;
    }

    /**
     * The app's single queue, made on first use from the application context.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        // Synchronized so that two first requests cannot make two queues.
        if (sQueue == null) {
            HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Read at each request, so the setting can change while the app runs.
                    String server = System.getProperty(SERVER_PROPERTY);
                    // An empty property counts as unset.
                    if (server == null || server.isEmpty()) {
                        return originalUrl;
                    }
                    // The first host that matches wins.
                    for (String host : API_HOSTS) {
                        if (originalUrl.startsWith(host)) {
                            return server + originalUrl.substring(host.length());
                        }
                    }
                    return originalUrl;
                }
            });
            // The application context keeps the long-lived queue from holding on to an activity.
            sQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
        }
        return sQueue;
    }

    public static void sendSuccessMessage(Handler handler, Object obj) {
        // A pooled message is reused, already addressed to this handler.
        Message msg = handler.obtainMessage();
        msg.arg1 = SUCCESS;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public static void sendSuccessMessage(Handler handler) {
        sendSuccessMessage(handler, null);
    }

    /**
     * An error without text: obj stays null.
     */
    public static void sendErrorMessage(Handler handler) {
        sendErrorMessage(handler, null);
    }

    /**
     * A null reason leaves obj null.
     */
    public static void sendErrorMessage(Handler handler, String reason) {
        Message msg = handler.obtainMessage();
        msg.arg1 = ERROR;
        msg.obj = reason;
        handler.sendMessage(msg);
    }

    /**
     * Parses a reply and posts its result to the handler; an exception thrown here is posted to
     * the same handler as an error.
     */
    public abstract static class JSONObjectResponseListener {
        private final Handler mHandler;

        public JSONObjectResponseListener(Handler handler) {
            mHandler = handler;
        }

        public abstract void onResponse(JSONObject jsonObject, long receivedTime)
                throws ServerResponseException, JSONException;
    }

    /**
     * A reply the server sent but that cannot be used.
     */
    public static class ServerResponseException extends Exception {
        private static final long serialVersionUID = 1L;

        public ServerResponseException(String message) {
            super(message);
        }
    }
}
