/*
 * Stand-in for the app's server (api.homeservice.example, api.shop.example) and for WeChat's
 * sns/userinfo, for runs and tests on this machine. Serves on 127.0.0.1 from a data file
 * (stubs/backend/data.json unless another is loaded); the app reaches it through the system
 * property "homeserver.server" = baseUrl(). Runs inside Robolectric, whose android-all gives
 * the real org.json.
 */
package com.dranelio.homeserver.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    public static final String DEFAULT_DATA = "stubs/backend/data.json";

    /** How an endpoint reports an error, as its model reads it. */
    private enum ErrorShape {
        ERRCODE_MSG, ERRCODE_MESSAGE, ERROR_CODE_MESSAGE,
        /** The reply has no error field: the model treats a reply without its array as an error. */
        NO_ARRAY,
        /** The reply has no error field and the model would take any reply: an HTTP error. */
        HTTP
    }

    private static final Map<String, ErrorShape> ROUTES = new HashMap<String, ErrorShape>();
    /** Calls that need a signed-in user. */
    private static final Set<String> USER_ROUTES = new HashSet<String>(Arrays.asList(
            "/order/list", "/order/service/list", "/order/simple/detail", "/order/detail/comment",
            "/Order/Confirm", "/Order/Create", "/pay", "/Pay/PaymentStatus"));

    static {
        ROUTES.put("/i/extconnect/callback", ErrorShape.ERRCODE_MSG);
        ROUTES.put("/logout", ErrorShape.ERRCODE_MSG);
        ROUTES.put("/main/head", ErrorShape.NO_ARRAY);
        ROUTES.put("/product/list", ErrorShape.NO_ARRAY);
        ROUTES.put("/Index/Location", ErrorShape.HTTP);
        ROUTES.put("/order/list", ErrorShape.ERRCODE_MSG);
        ROUTES.put("/order/service/list", ErrorShape.ERRCODE_MSG);
        ROUTES.put("/order/simple/detail", ErrorShape.HTTP);
        ROUTES.put("/order/detail/comment", ErrorShape.ERRCODE_MESSAGE);
        ROUTES.put("/Order/Confirm", ErrorShape.ERROR_CODE_MESSAGE);
        ROUTES.put("/Order/Create", ErrorShape.ERROR_CODE_MESSAGE);
        ROUTES.put("/pay", ErrorShape.ERROR_CODE_MESSAGE);
        ROUTES.put("/Pay/PaymentStatus", ErrorShape.ERROR_CODE_MESSAGE);
        ROUTES.put("/product/detail", ErrorShape.ERRCODE_MSG);
    }

    /** One issued token: its secret and the WeChat user signed in with it, if any. */
    private static class Session {
        final String secret;
        JSONObject user;

        Session(String secret) {
            this.secret = secret;
        }
    }

    /** A refused call, answered in the endpoint's error shape. */
    private static class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }

    private final int mPort;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Session> mSessions = new HashMap<String, Session>();
    private final Set<String> mUsedCodes = new HashSet<String>();
    private final Set<String> mPaidOrders = new HashSet<String>();
    private HttpServer mServer;
    private JSONObject mData;
    /** Every order, oldest first; each carries its owner's openid under "openid". */
    private List<JSONObject> mOrders;
    private long mNextOrderId;

    /** Port 0 takes any free port. The data comes from DEFAULT_DATA until load swaps it. */
    public BackendServer(int port) throws IOException {
        mPort = port;
        load(Paths.get(DEFAULT_DATA));
    }

    public void load(Path file) throws IOException {
        load(Files.newInputStream(file));
    }

    /**
     * Replaces the data and the stored orders with those of the stream (closed here); issued
     * tokens stay valid.
     */
    public synchronized void load(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        try {
            mData = new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            String openid = mData.getJSONObject("wechat_user").getString("openid");
            mOrders = new ArrayList<JSONObject>();
            mPaidOrders.clear();
            mNextOrderId = 10001;
            JSONArray orders = mData.optJSONArray("orders");
            for (int i = 0; orders != null && i != orders.length(); ++i) {
                JSONObject order = new JSONObject(orders.getJSONObject(i).toString());
                order.put("openid", openid);
                mOrders.add(order);
                mNextOrderId = Math.max(mNextOrderId, Long.parseLong(order.getString("order_id")) + 1);
            }
        } catch (JSONException e) {
            throw new IOException("bad backend data: " + e.getMessage(), e);
        }
    }

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", mPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Marks an order paid, as the payment provider's notice would. Only tests call this: no call
     * the app can make pays an order.
     */
    public synchronized void markPaid(String orderId) {
        JSONObject order = findOrder(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        mPaidOrders.add(orderId);
        if (order.optInt("status") == 1) {
            put(order, "status", "2");
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        JSONObject reply;
        try {
            if (path.equals("/Auth/Token")) {
                reply = issueToken();
            } else if (path.equals("/sns/userinfo")) {
                reply = snsUserInfo(query);
            } else if (!ROUTES.containsKey(path)) {
                status = 404;
                reply = new JSONObject().put("msg", "not found");
            } else {
                ErrorShape shape = ROUTES.get(path);
                try {
                    reply = route(path, query);
                } catch (ApiError e) {
                    reply = errorReply(shape, e.getMessage());
                    if (shape == ErrorShape.HTTP) {
                        status = 403;
                    }
                }
            }
        } catch (JSONException e) {
            status = 500;
            reply = new JSONObject();
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject route(String path, Map<String, String> q) throws ApiError, JSONException {
        Session session = checkSign(q);
        if (USER_ROUTES.contains(path) && session.user == null) {
            throw new ApiError("请先登录");
        }
        switch (path) {
            case "/i/extconnect/callback":
                return login(session, q);
            case "/logout":
                return logout(session);
            case "/main/head":
                return new JSONObject(mData.getJSONObject("home").toString());
            case "/product/list":
                return productList(q);
            case "/Index/Location":
                return new JSONObject().put("hot_cities", mData.getJSONArray("hot_cities"))
                        .put("all_cities", mData.getJSONArray("all_cities"));
            case "/order/list":
                return orderList(session, false);
            case "/order/service/list":
                return orderList(session, true);
            case "/order/simple/detail":
                return orderDetail(session, q);
            case "/order/detail/comment":
                return comment(session, q);
            case "/Order/Confirm":
                return confirm(q);
            case "/Order/Create":
                return createOrder(session, q);
            case "/pay":
                return pay(session, q);
            case "/Pay/PaymentStatus":
                return paymentStatus(session, q);
            default:
                return productDetail(q);
        }
    }

    private JSONObject errorReply(ErrorShape shape, String message) throws JSONException {
        switch (shape) {
            case ERRCODE_MSG:
                return new JSONObject().put("errCode", 1).put("msg", message);
            case ERRCODE_MESSAGE:
                return new JSONObject().put("errCode", 1).put("message", message);
            case ERROR_CODE_MESSAGE:
                return new JSONObject().put("error_code", 1).put("message", message);
            default:
                return new JSONObject().put("msg", message);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The token must be issued here and the sign made with its secret, as UrlEncodeUtils.sign. */
    private Session checkSign(Map<String, String> q) throws ApiError {
        Session session = mSessions.get(q.get("token"));
        if (session == null) {
            throw new ApiError("无效的token");
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(q).entrySet()) {
            if (e.getKey().equals("token") || e.getKey().equals("sign") || e.getValue().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        if (!md5(sb.append(session.secret).toString()).equalsIgnoreCase(q.get("sign"))) {
            throw new ApiError("签名错误");
        }
        return session;
    }

    private JSONObject issueToken() throws JSONException {
        String token = randomHex(16);
        String secret = randomHex(16);
        mSessions.put(token, new Session(secret));
        return new JSONObject().put("token", token).put("secret_key", secret);
    }

    /** WeChat's own API: no token or sign, and WeChat's error fields. */
    private JSONObject snsUserInfo(Map<String, String> q) throws JSONException {
        // This stub accepts any non-empty access_token and openid, whereas WeChat's sns/userinfo
        // also rejects an invalid or expired token with an errcode.
        if (empty(q.get("access_token")) || empty(q.get("openid"))) {
            return new JSONObject().put("errcode", 41001).put("errmsg", "access_token missing");
        }
        JSONObject user = mData.getJSONObject("wechat_user");
        // The reply echoes the requested openid and carries only nickname and headimgurl, whereas
        // WeChat's reply also has fields such as sex, province, city, country and privilege.
        return new JSONObject().put("openid", q.get("openid"))
                .put("nickname", user.getString("nickname"))
                .put("headimgurl", user.getString("headimgurl"));
    }

    /** A code from WeChat, used once, signs the device's WeChat user in on this token. */
    private JSONObject login(Session session, Map<String, String> q) throws ApiError, JSONException {
        String code = q.get("code");
        if (empty(code) || !"WeixinApp".equals(q.get("site_name"))) {
            throw new ApiError("登录参数错误");
        }
        if (!mUsedCodes.add(code)) {
            throw new ApiError("code已使用");
        }
        session.user = mData.getJSONObject("wechat_user");
        return new JSONObject().put("errCode", 0).put("msg", "")
                .put("data", new JSONObject().put("nickname", session.user.getString("nickname"))
                        .put("headimgurl", session.user.getString("headimgurl")));
    }

    private JSONObject logout(Session session) throws JSONException {
        boolean signedIn = session.user != null;
        session.user = null;
        return new JSONObject().put("errCode", 0).put("msg", "").put("data", signedIn);
    }

    /** Products by city, region (empty: the whole city), type ("all": every type), category_id. */
    private JSONObject productList(Map<String, String> q) throws JSONException {
        String city = q.get("city");
        String region = q.get("region");
        String type = q.get("type");
        String category = q.get("category_id");
        boolean allTypes = empty(type) || type.equals("all");
        JSONArray products = new JSONArray();
        JSONArray all = mData.getJSONArray("products");
        for (int i = 0; i != all.length(); ++i) {
            JSONObject p = all.getJSONObject(i);
            if ((empty(city) || city.equals(p.getString("city")))
                    && (empty(region) || region.equals(p.getString("region")))
                    && (allTypes || type.equals(p.getString("type")))
                    && (empty(category) || category.equals(p.getString("category_id")))) {
                products.put(new JSONObject().put("product_id", p.getString("product_id"))
                        .put("product_type", p.getString("type"))
                        .put("name", p.getString("name"))
                        .put("price", p.getString("price"))
                        .put("duration", p.getString("duration"))
                        .put("bought_count", p.getString("bought_count"))
                        .put("show_image", p.getString("show_image")));
            }
        }
        JSONObject byType = mData.getJSONObject("categories");
        JSONArray categories = new JSONArray();
        for (String t : allTypes ? sorted(byType.keys()) : Arrays.asList(type)) {
            JSONArray list = byType.optJSONArray(t);
            for (int i = 0; list != null && i != list.length(); ++i) {
                categories.put(list.getJSONObject(i));
            }
        }
        return new JSONObject().put("products", products).put("categories", categories);
    }

    private JSONObject productDetail(Map<String, String> q) throws ApiError, JSONException {
        JSONObject p = product(q.get("product_id"));
        JSONObject info = new JSONObject();
        for (String key : new String[]{"product_id", "bought_count", "real_bought_count",
                "original_price", "price", "name", "duration", "description_url"}) {
            info.put(key, p.getString(key));
        }
        info.put("rating_percent", p.getInt("rating_percent"));
        return new JSONObject().put("errCode", 0).put("data", new JSONObject()
                .put("productInfo", info)
                .put("productImage", new JSONObject().put("show_image", p.getString("show_image"))));
    }

    private JSONObject orderList(Session session, boolean services) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = mOrders.size() - 1; i >= 0; --i) {
            JSONObject order = mOrders.get(i);
            JSONObject p = productOf(order);
            if (!ownedBy(order, session) || isService(p) != services) {
                continue;
            }
            JSONObject entry = new JSONObject().put("order_id", order.getString("order_id"))
                    .put("merchant_id", mData.getJSONObject("merchant_area").optString("merchant_id"))
                    .put("total_price", totalPrice(order))
                    .put("status", order.getString("status"))
                    .put(services ? "created_time" : "created_date_time", order.getString("created_time"))
                    .put("status_text", statusText(order))
                    .put("order_title", p.getString("name"))
                    .put("order_image", p.getString("show_image"));
            if (services) {
                entry.put("service_time_show", order.getString("expected_service_time"));
            }
            list.put(entry);
        }
        return new JSONObject().put("errCode", 0).put("msg", "").put("data", list);
    }

    private JSONObject orderDetail(Session session, Map<String, String> q) throws ApiError, JSONException {
        JSONObject order = userOrder(session, q.get("order_id"));
        JSONObject p = productOf(order);
        JSONObject item = new JSONObject().put("order_id", order.getString("order_id"))
                .put("quantity", order.getString("quantity"))
                .put("price", p.getString("price"))
                .put("user_comment", order.optString("user_comment"))
                .put("rating", String.valueOf(order.optInt("rating")))
                .put("status", order.getString("status"))
                .put("created_time", order.getString("created_time"))
                .put("status_text", statusText(order))
                .put("name", p.getString("name"))
                .put("show_image", p.getString("show_image"));
        JSONObject reply = new JSONObject().put("orderItem", item);
        String address = order.optString("address").replace("-", "") + order.optString("street");
        if (!isService(p)) {
            return reply.put("type", "0").put("address", new JSONObject().put("address", address)
                    .put("receiver_name", order.getString("receiver_name"))
                    .put("hp", order.getString("hp"))
                    .put("logistic_name", order.optString("logistic_name"))
                    .put("logistic_track_no", order.optString("logistic_track_no")));
        }
        String type = order.getString("service_type");
        if (type.equals("0")) {
            JSONObject shop = mData.getJSONObject("merchant_area");
            address = shop.getString("province") + shop.getString("city") + shop.getString("region");
        }
        return reply.put("type", "1").put("service_ext", new JSONObject().put("type", type)
                .put("type_text", type.equals("1") ? "上门服务" : "到店服务")
                .put("address", address)
                .put("name", order.getString("receiver_name"))
                .put("hp", order.getString("hp"))
                .put("expected_service_time", order.getString("expected_service_time")));
    }

    /** A booked or delivered order (status 3) takes one comment, which completes it. */
    private JSONObject comment(Session session, Map<String, String> q) throws ApiError, JSONException {
        JSONObject order = userOrder(session, q.get("order_id"));
        String text = q.get("user_comment");
        int rating = parseInt(q.get("user_rating"));
        if (empty(text) || rating < 1 || rating > 5) {
            throw new ApiError("请填写评论和评分");
        }
        if (order.optInt("status") != 3) {
            throw new ApiError("该订单不能评论");
        }
        put(order, "user_comment", text);
        put(order, "rating", rating);
        put(order, "status", "4");
        return new JSONObject().put("errCode", 0).put("message", "");
    }

    private JSONObject confirm(Map<String, String> q) throws ApiError, JSONException {
        JSONObject p = product(q.get("product_id"));
        JSONObject data = new JSONObject().put("default_address", mData.getJSONObject("default_address"));
        if (isService(p)) {
            data.put("merchant_area", mData.getJSONObject("merchant_area"));
        } else {
            data.put("addresses", mData.getJSONArray("addresses"));
        }
        return new JSONObject().put("error_code", 0).put("message", "").put("data", data);
    }

    /** Stores a new unpaid order (status 1), priced from the product. */
    private JSONObject createOrder(Session session, Map<String, String> q) throws ApiError, JSONException {
        JSONObject p = product(q.get("product_id"));
        int quantity = parseInt(q.get("quantity"));
        if (quantity < 1) {
            throw new ApiError("商品数量不能小于1");
        }
        if (empty(q.get("receiver_name")) || empty(q.get("hp"))) {
            throw new ApiError("请填写联系人和联系方式");
        }
        String serviceType = q.get("service_type");
        boolean needAddress = !isService(p) || "1".equals(serviceType);
        if (isService(p) && (!("1".equals(serviceType) || "0".equals(serviceType))
                || empty(q.get("expected_service_time")) || quantity != 1)) {
            throw new ApiError("请选择服务方式和服务时间");
        }
        if (needAddress && (empty(q.get("address")) || empty(q.get("street")))) {
            throw new ApiError("请填写地址");
        }
        String orderId = String.valueOf(mNextOrderId++);
        JSONObject order = new JSONObject().put("order_id", orderId)
                .put("product_id", p.getString("product_id"))
                .put("quantity", String.valueOf(quantity))
                .put("status", "1")
                .put("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("receiver_name", q.get("receiver_name"))
                .put("hp", q.get("hp"))
                .put("openid", session.user.getString("openid"));
        if (needAddress) {
            order.put("address", q.get("address")).put("street", q.get("street"));
        }
        if (isService(p)) {
            order.put("service_type", serviceType).put("expected_service_time", q.get("expected_service_time"));
        }
        mOrders.add(order);
        return new JSONObject().put("error_code", 0).put("message", "").put("data",
                new JSONObject().put("order_id", orderId).put("payment_status", "unpaid"));
    }

    /** The WeChat pay request for an unpaid order, signed with the merchant key. */
    private JSONObject pay(Session session, Map<String, String> q) throws ApiError, JSONException {
        JSONObject order = userOrder(session, q.get("order_id"));
        if (!"WeixinApp".equals(q.get("gateway"))) {
            throw new ApiError("不支持的支付方式");
        }
        if (order.optInt("status") != 1 || mPaidOrders.contains(order.getString("order_id"))) {
            throw new ApiError("该订单不需要支付");
        }
        JSONObject merchant = mData.getJSONObject("pay");
        Map<String, String> fields = new TreeMap<String, String>();
        fields.put("appid", merchant.getString("appid"));
        fields.put("partnerid", merchant.getString("partnerid"));
        // The prepay id is random in this stub, whereas WeChat Pay issues a real one through its
        // unified order call.
        fields.put("prepayid", "wx" + randomHex(14));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", randomHex(16));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            data.put(e.getKey(), e.getValue());
        }
        data.put("sign", md5(sb.append("key=").append(merchant.getString("key")).toString()).toUpperCase());
        return new JSONObject().put("error_code", 0).put("message", "").put("data", data);
    }

    /** Paid only once markPaid said so. */
    private JSONObject paymentStatus(Session session, Map<String, String> q) throws ApiError, JSONException {
        JSONObject order = userOrder(session, q.get("order_id"));
        JSONObject p = productOf(order);
        boolean paid = mPaidOrders.contains(order.getString("order_id"));
        return new JSONObject().put("error_code", 0).put("message", "").put("data", new JSONObject()
                .put("order_id", order.getString("order_id"))
                .put("name", p.getString("name"))
                .put("total_price", totalPrice(order))
                .put("order_type", isService(p) ? "1" : "0")
                .put("paid", paid)
                .put("tip", paid ? "订单已支付成功" : "订单尚未支付"));
    }

    private JSONObject product(String productId) throws ApiError, JSONException {
        JSONArray all = mData.getJSONArray("products");
        for (int i = 0; productId != null && i != all.length(); ++i) {
            if (productId.equals(all.getJSONObject(i).getString("product_id"))) {
                return all.getJSONObject(i);
            }
        }
        throw new ApiError("商品不存在");
    }

    private JSONObject productOf(JSONObject order) throws JSONException {
        try {
            return product(order.getString("product_id"));
        } catch (ApiError e) {
            throw new JSONException("order " + order.optString("order_id") + ": no product");
        }
    }

    private JSONObject findOrder(String orderId) {
        for (JSONObject order : mOrders) {
            if (order.optString("order_id").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private JSONObject userOrder(Session session, String orderId) throws ApiError {
        JSONObject order = findOrder(orderId);
        if (order == null || !ownedBy(order, session)) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    private static boolean ownedBy(JSONObject order, Session session) {
        return order.optString("openid").equals(session.user.optString("openid"));
    }

    private static boolean isService(JSONObject product) {
        return "1".equals(product.optString("type"));
    }

    private String totalPrice(JSONObject order) throws JSONException {
        return new BigDecimal(productOf(order).getString("price"))
                .multiply(new BigDecimal(order.getString("quantity"))).setScale(2).toPlainString();
    }

    private String statusText(JSONObject order) throws JSONException {
        boolean service = isService(productOf(order));
        switch (order.optInt("status")) {
            case 1: return "待付款";
            case 2: return "已付款";
            case 3: return service ? "已预约" : "已发货";
            case 4: return "已完成";
            case 5: return "已过期";
            case 6: return service ? "已退款" : "已退货";
            case 7: return "已确认";
            default: return "已取消";
        }
    }

    private static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> sorted(java.util.Iterator<String> keys) {
        List<String> list = new ArrayList<String>();
        while (keys.hasNext()) {
            list.add(keys.next());
        }
        list.sort(null);
        return list;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        return hex(b);
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
