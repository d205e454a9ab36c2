/*
 * Unit checks of three utilities: the eviction order of SmallActivityCache, HCReference.clearAll,
 * and how UrlEncodeUtils.getPostParams builds a signed parameter map.
 */
package com.dranelio.homeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dranelio.homeserver.util.HCReference;
import com.dranelio.homeserver.util.SmallActivityCache;
import com.dranelio.homeserver.util.UrlEncodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class StorageTest extends AppTestCase {
    @Test
    public void smallActivityCacheKeepsTheFiveNewest() throws Exception {
        SmallActivityCache<String> cache = new SmallActivityCache<String>();
        List<Long> keys = new ArrayList<Long>();
        for (String value : new String[]{"a", "b", "c", "d", "e"}) {
            keys.add(cache.put(value));
            // The 2 ms pause keeps any two of the five puts from falling within the same
            // millisecond.
            Thread.sleep(2);
        }
        // a, read again, becomes the newest, so the sixth entry evicts b
        assertEquals("a", cache.get(keys.get(0)));
        cache.put("f");
        assertNull(cache.get(keys.get(1)));
        assertEquals("a", cache.get(keys.get(0)));
        assertEquals("e", cache.get(keys.get(4)));
    }

    @Test
    public void clearAllBlanksEveryKey() {
        HCReference ref = HCReference.getInstance();
        ref.saveUserName("小美");
        ref.saveUserAvatar("https://img.shop.example/avatar1.png");
        ref.saveLoginKey("key");
        ref.saveLoginToken("token");
        ref.saveLoginCity("深圳市");
        ref.saveLoginRegion("南山区");
        ref.saveLocateRegion("南山区");
        ref.saveOrderId("10001");
        ref.clearAll();
        // Cleared keys read back as empty strings, not null.
        assertEquals(Arrays.asList("", "", "", "", "", "", "", ""), Arrays.asList(ref.getUserName(),
                ref.getUserAvatar(), ref.getLoginKey(), ref.getLoginToken(), ref.getLoginCity(),
                ref.getLoginRegion(), ref.getLocateRegion(), ref.getOrderId()));
    }

    @Test
    public void postParamsSkipNullValues() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("street", "科技园路 1号");
        params.put("region", null);
        Map<String, String> post = UrlEncodeUtils.getPostParams("token", "key", params);
        // The null-valued region is dropped and a sign entry is added; token and key do not appear
        // as parameters.
        assertEquals(new HashSet<String>(Arrays.asList("sign", "street")), post.keySet());
        // Values are form-encoded as UTF-8: the space becomes + and each Chinese character becomes
        // three percent-escaped bytes.
        assertEquals("%E7%A7%91%E6%8A%80%E5%9B%AD%E8%B7%AF+1%E5%8F%B7", post.get("street"));
    }
}
