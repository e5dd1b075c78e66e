/*
 * Connects a script layer to the Google Play Billing library. Static entry points read optional
 * fields from a JSONObject, fall back to defaults when a field is missing, and forward the call to
 * one lazily created shared instance; each returns a string status. That instance owns the
 * BillingClient and tracks connection state. It also caches queried product details by id, with
 * the time each was queried, and receives purchase updates as the client's listener. Results of
 * the asynchronous billing calls go back as JSON strings to integer callback ids through
 * NativeSDKHelper. The usual order is init, startConnect, requestProductDetails, then purchase,
 * since purchase only finds products already in the cache.
 */
package com.zaldenex.googleplay;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.zaldenex.nativesdk.NativeSDKHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Because doInit registers this instance as the client's listener, the outcome of every billing
 * flow arrives at onPurchasesUpdated.
 */
public class IabUtil implements PurchasesUpdatedListener {
    private static final String TAG = "IabUtil";

    // java proxies
    public static String init(JSONObject params) {
        // Zero means no callback: every notification path checks that the id is greater than zero
        // before sending anything, so a missing key turns that notification off.
        int luaConnectCallback = 0;
        int luaPurchaseCallback = 0;
        // A value that cannot be read as an int throws inside the try. The exception is printed,
        // fields parsed before it keep their values, and init still runs.
        try {
            if (params.has("connect_callback")) {
                luaConnectCallback = params.getInt("connect_callback");
            }
            if (params.has("purchase_callback")) {
                luaPurchaseCallback = params.getInt("purchase_callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // doInit overwrites both callback ids on every call but builds the client only once, so a
        // repeated init changes where results go without replacing the client.
        getInstance().doInit(luaConnectCallback, luaPurchaseCallback);

        // version
        printf("Google Iab version:%s", "8.3.0");

        return "";
    }

    public static String getConnectionStatus(JSONObject params) {
        // The status comes back as a decimal string: "0" means not connected, "1" connecting and
        // "2" connected, matching the CONN_STATUS constants.
        return String.format(Locale.US, "%d", getInstance().m_connectionStatus);
    }

    public static String startConnect(JSONObject params) {
        getInstance().doStartConnection();
        return "";
    }

    public static String isReady(JSONObject params) {
        // Gives "1" only when the client exists and itself reports ready, independent of
        // m_connectionStatus.
        return getInstance().isReady();
    }

    public static String requestProductDetails(JSONObject params) {
        ArrayList<String> skuList = new ArrayList<>();
        int luaCallback = 0;
        try {
            if (params.has("callback")) {
                luaCallback = params.getInt("callback");
            }
            // Ids keep their array order. Without id_list the list stays empty and querySku still
            // runs with an empty product list.
            if (params.has("id_list")) {
                JSONArray list = params.getJSONArray("id_list");
                for (int i = 0; i < list.length(); i++) {
                    skuList.add(list.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns at once; the response code and the number of products found arrive later through
        // the callback.
        getInstance().querySku(skuList, luaCallback);
        return "";
    }

    public static String isProductLoaded(JSONObject params) {
        String productId = "";
        try {
            if (params.has("product_id")) {
                productId = params.getString("product_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyProductDetails details = getInstance().getSkuDetailWithProductId(productId);
        if (details == null) {
            return "0";
        }

        // if product details has expired
        if (System.currentTimeMillis() - details.queryTime >= s_produtDetailExpireTimeMS) {
            return "0";
        }

        return "1";
    }

    public static String setProductDetailExpireTime(JSONObject params) {
        long ms = 0;
        try {
            if (params.has("ms")) {
                ms = params.getLong("ms");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        printf("set product detail expire time to %d", ms);
        // The value is static and applies to every later isProductLoaded call. A call without "ms"
        // sets it to 0, so every product then reports "0".
        s_produtDetailExpireTimeMS = ms;
        return "";
    }

    public static String purchase(JSONObject params) {
        String productId = "";
        String accountId = "";
        String profileId = "";
        try {
            if (params.has("product_id")) {
                productId = params.getString("product_id");
            }
            if (params.has("account_id")) {
                accountId = params.getString("account_id");
            }
            if (params.has("profile_id")) {
                profileId = params.getString("profile_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty product id is rejected before the instance is touched. Account and profile ids
        // may still be empty.
        if (productId.length() <= 0) {
            return "product id is empty";
        }
        // Passes on doPurchase's status. "success" there only means the flow was scheduled; the
        // real outcome comes through onPurchasesUpdated and the purchase callback.
        return getInstance().doPurchase(productId, accountId, profileId);
    }

    public static String consume(JSONObject params) {
        String token = "";
        // retryCount counts extra attempts after the first failure. With the default 5, a token
        // that keeps failing is sent to consumeAsync up to 6 times.
        int retryCount = MAX_CONSUME_RETRY_COUNT;
        int luaCallback = 0;
        try {
            if (params.has("token")) {
                token = params.getString("token");
            }
            if (params.has("retryCount")) {
                retryCount = params.getInt("retryCount");
            }
            if (params.has("callback")) {
                luaCallback = params.getInt("callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (token.length() <= 0) {
            return "purchase token is empty";
        }
        // Consumption is asynchronous, so "success" below only means the first attempt was
        // started.
        getInstance().doConsumeProduct(token, retryCount, luaCallback);
        return "success";
    }

    public static String queryPurchases(JSONObject params) {
        int luaCallback = 0;
        try {
            if (params.has("callback")) {
                luaCallback = params.getInt("callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // doQueryPurchases returns 0 on every path, so this string is always "0"; the real count
        // arrives as "purchaseCount" in the callback.
        int nPurchases = getInstance().doQueryPurchases(luaCallback);
        return String.format(Locale.US, "%d", nPurchases);
    }

    private static void printf(String format, Object... args) {
        // Formatting here uses the default locale, unlike the Locale.US formatting of the strings
        // returned to callers.
        Log.i("IabUtil", "gwjgwj,IabUtil," + String.format(format, args));
    }

    static {
        IabUtil.s_instance = null;
        // The default product-detail expiry is one hour, 3,600,000 ms.
        IabUtil.s_produtDetailExpireTimeMS = 3600000L;
    }

    /**
     * Created on the first getInstance call and shared by all static entry points.
     */
    private static IabUtil s_instance;
    private static long s_produtDetailExpireTimeMS;
    private static final int CONN_STATUS_NOT_CONNECTED = 0;
    private static final int CONN_STATUS_CONNECTING = 1;
    private static final int CONN_STATUS_CONNECTED = 2;
    /**
     * Default for consume when the caller gives no retryCount.
     */
    static final int MAX_CONSUME_RETRY_COUNT = 5;

    /**
     * Null until doInit. doStartConnection, querySku, doQueryPurchases and doPurchase check for
     * null and return early.
     */
    private BillingClient m_billingClient;
    /**
     * Holds at most one entry per product id, because _onQuerySkuResponse removes older entries
     * for an id before adding the new one.
     */
    private List<MyProductDetails> m_allSkuDetails;
    private int m_luaPurchaseCallback;
    /**
     * Holds one of the CONN_STATUS values. doStartConnection sets it to connecting, and the state
     * listener sets connected or not connected.
     */
    private int m_connectionStatus;
    private int m_luaConnectCallback;
    /**
     * Failed attempts for the consume in progress. doConsumeProduct resets it, and every retry of
     * that consume shares it.
     */
    int m_consumeRetryCount;

    public IabUtil() {
        this.m_luaPurchaseCallback = 0;
        this.m_connectionStatus = 0;
        this.m_luaConnectCallback = 0;
        this.m_consumeRetryCount = 0;
        printf("IabUtil construct");
        this.m_allSkuDetails = new ArrayList<>();
    }

    public static IabUtil getInstance() {
        if (s_instance == null) {
            s_instance = new IabUtil();
        }
        return s_instance;
    }

    Activity getActivity() {
        // This activity serves both as the client's context and as the host whose UI thread
        // launches the billing flow.
        return NativeSDKHelper.mainActivity;
    }

    void doInit(int luaConnectCallback, int luaPurchaseCallback) {
        m_luaConnectCallback = luaConnectCallback;
        m_luaPurchaseCallback = luaPurchaseCallback;
        // The client is built once, with this instance as purchase listener, pending purchases
        // enabled for one-time products, and automatic service reconnection.
        if (m_billingClient == null) {
            m_billingClient = BillingClient.newBuilder(getActivity())
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .enableAutoServiceReconnection()
                    .build();
        }

    }

    String isReady() {
        if (m_billingClient == null) {
            return "0";
        }

        if (m_billingClient.isReady()) {
            return "1";
        }

        return "0";
    }

    void doStartConnection() {
        if (m_billingClient == null) {
            return;
        }
        // Only a pending connection blocks a new startConnection; when already connected, a new
        // connection attempt is still started.
        if (m_connectionStatus == CONN_STATUS_CONNECTING) {
            printf("connecting");
            return;
        }

        m_connectionStatus = CONN_STATUS_CONNECTING;

        m_billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                String name;
                int code = billingResult.getResponseCode();
                printf("onBillingSetupFinished,resp code:%d", code);
                // Any code other than OK counts as a failed setup and leaves the status at not
                // connected, so a later startConnect can try again.
                if (code == BillingResponseCode.OK) {
                    m_connectionStatus = CONN_STATUS_CONNECTED;
                    name = "connect success";
                } else {
                    m_connectionStatus = CONN_STATUS_NOT_CONNECTED;
                    name = "connect error";
                    printf("connect error:%d", code);
                }

                // For example, a successful setup sends {"name":"connect success","respCode":0} to
                // the connect callback.
                notifyLuaOfConnection(name, code);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Marks the client disconnected and reports respCode -1. This listener does not
                // start a new connection itself.
                m_connectionStatus = CONN_STATUS_NOT_CONNECTED;
                printf("onBillingServiceDisconnected,delay to reconnect");
                notifyLuaOfConnection("disconnected", -1);

            }
        });
    }

    void notifyLuaOfConnection(String name, int respCode) {
        // The connect callback id is never released here, because it is notified again on every
        // setup result and disconnection.
        if (m_luaConnectCallback > 0) {
            JSONObject result = new JSONObject();
            try {
                result.put("name", name);
                result.put("respCode", respCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeSDKHelper.notifyLuaWithString(m_luaConnectCallback, result.toString());
        }
    }

    void querySku(List<String> skuList, final int luaCallback) {
        if (m_billingClient == null) {
            return;
        }

        // The feature check result is only logged; every query goes through
        // queryProductDetailsAsync either way.
        boolean supportProductDetails = m_billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingResponseCode.OK;
        printf("query Sku:%s,supportProductDetails=%b",skuList.toString(),supportProductDetails);

        QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
        List<QueryProductDetailsParams.Product> productDetailsList = new ArrayList<>();
        // Every id is queried as an in-app product, so subscription ids are not requested.
        for (String SKU : skuList) {
            productDetailsList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .setProductId(SKU)
                    .build());
        }
        queryProductDetailsParamsBuilder.setProductList(productDetailsList);

        m_billingClient.queryProductDetailsAsync(
                queryProductDetailsParamsBuilder.build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(
                            BillingResult billingResult,
                            QueryProductDetailsResult result
                    ) {
                        // The handler takes a List<?> so it can cache either ProductDetails, as
                        // passed here, or SkuDetails entries.
                        _onQuerySkuResponse(billingResult, result.getProductDetailsList(), luaCallback);
                    }
                }
        );

    }

    // google play responds when query sku
    void _onQuerySkuResponse(BillingResult result, List<?> skuDetailsList, int luaCallback) {
        int respCode = result.getResponseCode();
        printf("querySkuResponse,respCode=%d,skuDetailsList=%s", respCode, skuDetailsList == null ? "null" : skuDetailsList.toString());
        // The cache is updated only for an OK response with a non-null list. Otherwise it stays
        // unchanged, but the callback still fires below.
        if (respCode == BillingResponseCode.OK && skuDetailsList != null) {
            // print sku details
            for (Object obj : skuDetailsList) {
                String sku;
                boolean useProductDetail = (obj instanceof ProductDetails);
                if (useProductDetail) {
                    sku = ((ProductDetails)obj).getProductId();
                } else {
                    sku = ((SkuDetails)obj).getSku();
                }

                if (useProductDetail) {
                    ProductDetails d = (ProductDetails)obj;
                    ProductDetails.OneTimePurchaseOfferDetails details = d.getOneTimePurchaseOfferDetails();
                    printf("sku:%s,%s,%s", sku, d.getTitle(), details != null ? details.getFormattedPrice() : "");
                } else {
                    SkuDetails d = (SkuDetails)obj;
                    printf("sku:%s,%s,%s", sku, d.getTitle(), d.getPrice());
                }

                // replace old MyProductDetail
                for (int i = m_allSkuDetails.size() - 1; i >= 0; i--) {
                    if (m_allSkuDetails.get(i).productId.equals(sku)) {
                        m_allSkuDetails.remove(i);
                    }
                }

                MyProductDetails productDetails = new MyProductDetails();
                productDetails.productId = sku;
                productDetails.details = obj;
                // isProductLoaded compares against this timestamp to decide expiry.
                productDetails.queryTime = System.currentTimeMillis();
                m_allSkuDetails.add(productDetails);
            }
        }

        // nofity lua
        int nSkuDetails = skuDetailsList == null ? 0 : skuDetailsList.size();
        // skuCount is the size of the returned list whatever the response code, and 0 when the
        // list is null.
        notifyLuaOfQuerySku(luaCallback, respCode, nSkuDetails);
    }

    void notifyLuaOfQuerySku(int luaCallback, int respCode, int nSkuDetails) {
        if (luaCallback > 0) {
            JSONObject result = new JSONObject();
            try {
                result.put("respCode", respCode);
                result.put("skuCount", nSkuDetails);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeSDKHelper.notifyLuaWithString(luaCallback, result.toString());
            // Request callback ids are used for one notification, then handed to
            // releaseLuaFunction.
            NativeSDKHelper.releaseLuaFunction(luaCallback);
        }
    }

    int doQueryPurchases(final int luaCallback) {
        if (m_billingClient == null) {
            return 0 ;
        }

        QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
        // Only in-app purchases are queried, matching the product type used in querySku.
        params.setProductType(BillingClient.ProductType.INAPP);
        m_billingClient.queryPurchasesAsync(
                params.build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        int respCode = billingResult.getResponseCode();
                        int nPurchases = purchases != null ? purchases.size() : 0;
                        printf("onQueryPurchasesResponse,respCode=%d,nPurchases:%d", respCode, nPurchases);
                        if (respCode == BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                // Each owned purchase is passed through the same path as a new
                                // purchase, so any that reach PURCHASED state are reported to the
                                // purchase callback again.
                                handlePurchase(purchase);
                            }
                        }

                        // notify lua
                        if (luaCallback > 0) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("respCode", respCode);
                                result.put("purchaseCount", nPurchases);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            NativeSDKHelper.notifyLuaWithString(luaCallback, result.toString());
                            NativeSDKHelper.releaseLuaFunction(luaCallback);
                        }
                    }
                }
        );
        // Always 0; the count is delivered only through the callback.
        return 0;
    }

    // when user pruchase
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int respCode = billingResult.getResponseCode();
        // A successful flow reports each purchase separately. A user cancel sends respCode
        // USER_CANCELED with errStr "canceled" and empty purchase fields.
        if (respCode == BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (respCode == BillingResponseCode.USER_CANCELED) {
            // user canceled
            handlePurchaseResult(respCode, "canceled", "", "", 0.0f, "", "", 0, "", "");
        } else {
            // ITEM_ALREADY_OWNED and SERVICE_DISCONNECTED only change the log line. Every other
            // failure code also reaches the purchase callback, with errStr
            // "respCode=<code>,msg=<debug message>".
            String debugMessage = billingResult.getDebugMessage();
            if (respCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
                printf("item already owned");
            }
            else if (respCode == BillingResponseCode.SERVICE_DISCONNECTED) {
                printf("service disconnected,reconnect");

            } else {
                printf("purchase error:%d,debug message:%s", respCode, debugMessage);
            }

            // error
            handlePurchaseResult(respCode, String.format(Locale.US, "respCode=%d,msg=%s", respCode, debugMessage), "", "", 0.0f, "", "", 0, "", "");
        }
    }

    void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        printf("purchase state:%d", purchaseState);
        // Purchases in any other state, such as pending, produce no callback here.
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            AccountIdentifiers ids = purchase.getAccountIdentifiers();
            String obfuscatedAccountId = (ids != null) ? ids.getObfuscatedAccountId() : "";
            String obfuscatedProfileId = (ids != null) ? ids.getObfuscatedProfileId() : "";

            String token = purchase.getPurchaseToken();
            int quantity = purchase.getQuantity();
            String orderId = purchase.getOrderId();
            List<String> products = purchase.getProducts();
            // Only the first product of a purchase is reported; an empty product list gives an
            // empty sku.
            String sku = (products != null && products.size() > 0) ? products.get(0) : "";

            // Price and currency come from the cache. If the product was never queried, price
            // stays 0 and currency stays empty.
            MyProductDetails details = getSkuDetailWithProductId(sku);
            float price = 0.0f;
            String priceCurrencyCode = "";
            if (details != null) {
                if (details.details instanceof ProductDetails) {
                    ProductDetails.OneTimePurchaseOfferDetails d = ((ProductDetails) details.details).getOneTimePurchaseOfferDetails();
                    if (d != null) {
                        price = d.getPriceAmountMicros();
                    }
                    if (d != null) {
                        priceCurrencyCode = d.getPriceCurrencyCode();
                    }
                } else {
                    price = ((SkuDetails)details.details).getPriceAmountMicros();
                    priceCurrencyCode = ((SkuDetails)details.details).getPriceCurrencyCode();
                }
                // Converts micros to units: for example, 990000 micros becomes 0.99. When the
                // offer details are null, price stays 0, so the division still gives 0.
                price /= 1000000.0f;
            }
            printf("product %s purchased,token=%s", sku, token);
            printf("price=%f,currency=%s,orderId=%s,quantity=%d", price, priceCurrencyCode, orderId, quantity);

            handlePurchaseResult(BillingResponseCode.OK, "success", sku, token, price, priceCurrencyCode, orderId, quantity, obfuscatedAccountId, obfuscatedProfileId);
        }
    }

    void doConsumeProduct(String token, int retryCount, int luaCallback) {
        printf("doConsumeProduct:%s", token);

        // Resets the counter so this token gets its full retry budget.
        m_consumeRetryCount = 0;
        _doConsumeProduct(token, retryCount, luaCallback);
    }

    void _doConsumeProduct(String token, int retryCount, int luaCallback) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();

        final int max_retry_count = retryCount;
        final int lua_callback = luaCallback;
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int respCode = billingResult.getResponseCode();
                printf("onConsumeResponse:%d,%s", respCode, purchaseToken);
                if (respCode != BillingResponseCode.OK) {
                    // retry
                    m_consumeRetryCount ++;
                    // A retry starts at once, with no delay, reusing the token returned by the
                    // callback. It keeps the same limit and callback id.
                    if (m_consumeRetryCount <= max_retry_count) {
                        printf("retry consume %d", m_consumeRetryCount);
                        _doConsumeProduct(purchaseToken, max_retry_count, lua_callback);
                        return;
                    }
                    printf("consume error:%d after %d retry,purchaseToken=%s",respCode, max_retry_count, purchaseToken);
                }

                // The callback fires once, either on success or after the retries run out, and
                // carries the last response code.
                if (lua_callback > 0) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("respCode", respCode);
                        result.put("purchaseToken", purchaseToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NativeSDKHelper.notifyLuaWithString(lua_callback, result.toString());
                    NativeSDKHelper.releaseLuaFunction(lua_callback);
                }
            }
        };

        m_billingClient.consumeAsync(consumeParams, listener);
    }

    String doPurchase(final String productId, final String accountId, final String profileId) {
        if (m_billingClient == null) {
            Log.e("IabUtil", "please init");
            return "not init";
        }

        // Any cached entry is used whatever its age; isProductLoaded is where expiry is checked.
        final MyProductDetails details = getSkuDetailWithProductId(productId);
        if (details == null) {
            Log.e("IabUtil", "cannot find sku with productId " + productId);
            return "not found sku";
        }

        // by default, we must run on the UI thread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Account and profile ids are always set, even when the caller left them empty.
                BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder()
                        .setObfuscatedAccountId(accountId)
                        .setObfuscatedProfileId(profileId);

                // ProductDetails go in as a one-element product list; SkuDetails use the older
                // single-item setter.
                if (details.details instanceof  ProductDetails) {
                    BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails((ProductDetails)details.details)
                            .build();
                    List<BillingFlowParams.ProductDetailsParams> list= new ArrayList<>();
                    list.add(params);
                    flowParams.setProductDetailsParamsList(list);
                } else {
                    flowParams.setSkuDetails((SkuDetails)details.details);
                }

                // launch flow
                m_billingClient.launchBillingFlow(getActivity(), flowParams.build());
            }
        });

        // Returned before the UI thread runs the flow, so it cannot report a launch failure.
        return "success";
    }

    /**
     * A linear search that returns the first entry whose id matches, or null when the product was
     * never cached.
     */
    MyProductDetails getSkuDetailWithProductId(String productId) {
        if (m_allSkuDetails != null) {
            for (MyProductDetails details : m_allSkuDetails) {
                if (details.productId.equals(productId)) {
                    return details;
                }
            }
        }
        return null;
    }

    void handlePurchaseResult(int statusCode, String errorDesc, String productId, String purchaseToken, float price, String currency
            , String orderId, int quantity, String accountId, String profileId) {
        printf("handlePurchaseResult:%d", statusCode);
        // Purchase results all go to the one callback set at init, which is not released because
        // it serves every purchase. Each result sends the same ten-field JSON object, with empty
        // strings and zeros for fields that do not apply.
        if (m_luaPurchaseCallback > 0) {
            JSONObject result = new JSONObject();
            try {
                result.put("respCode", statusCode);
                result.put("errStr", errorDesc);
                result.put("sku", productId);
                result.put("purchaseToken", purchaseToken);
                result.put("price", price);
                result.put("currency", currency);
                result.put("orderId", orderId);
                result.put("quantity", quantity);
                result.put("accountId", accountId);
                result.put("profileId", profileId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeSDKHelper.notifyLuaWithString(m_luaPurchaseCallback, result.toString());
        }
    }
}
