/*
 * Builds request parameters as either a map of URL-encoded values or a query string, and signs
 * them with an MD5 digest. sign sorts the parameter names, joins non-empty values as
 * key=encodedValue with '&', appends loginKey and hashes the result. Both builders add the sign
 * only when a token is given. Example: params {b:"2", a:"1"} with loginKey K hash the string
 * "a=1&b=2K".
 */
package com.dranelio.homeserver.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UrlEncodeUtils {

    /**
     * params must be non-null here, unlike in the query-string builder. The token itself is not
     * put in the map, only the sign. Empty values are encoded and kept, although sign leaves them
     * out.
     */
    public static Map<String, String> getPostParams(String token, String loginKey, Map<String, String> params) {
        Map<String, String> postParams = new HashMap<String, String>();
        if (token != null) {
            postParams.put("sign", sign(loginKey, params));
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String pValue = entry.getValue();
            try {
                // Null values are skipped, as the sign and the query-string path below skip them.
                if (pValue != null) {
                    postParams.put(entry.getKey(), URLEncoder.encode(pValue, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return postParams;
    }

    /**
     * With a token, the output starts with "token=...&sign=..."; without one, the first appended
     * pair begins with '&'.
     */
    public static String getUrlEncodedQueryString(String token, String loginKey, Map<String, String> params) {
        StringBuilder querySB = new StringBuilder();

        if (token != null) {
            String sign = sign(loginKey, params);
            querySB.append("token=").append(token).append("&sign=").append(sign);
        }

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    String pValue = entry.getValue();
                    // Null and empty values are skipped, matching what sign includes in the
                    // digest.
                    if (pValue != null && !pValue.isEmpty()) {
                        querySB.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(pValue, "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    continue;
                }
            }
        }
        return querySB.toString();
    }

    public static String sign(String loginKey, Map<String, String> params) {
        StringBuilder paramsSB = new StringBuilder();
        if (params != null) {
            String keys[] = params.keySet().toArray(new String[0]);
            // Sorting makes the signature independent of the map's iteration order, so the same
            // params always hash to the same string.
            Arrays.sort(keys);
            boolean isFirst = true;
            for (String key : keys) {
                String value = params.get(key);
                if (value != null && !value.isEmpty()) {
                    try {
                        // isFirst keeps a leading '&' off the first pair; it flips only once a
                        // non-empty value has been written.
                        if (!isFirst) {
                            paramsSB.append('&').append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
                        } else {
                            isFirst = false;
                            paramsSB.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // loginKey is appended directly after the last value, with no separator.
        paramsSB.append(loginKey);

        return MD5Util.getMessageDigest(paramsSB.toString().getBytes());
    }
}
