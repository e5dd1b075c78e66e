/*
 * Tests IabUtil against a fake BillingClient whose static store holds products, a payment outcome
 * per product and owned purchases. Store answers arrive on the main looper, so each step idles it
 * and then reads what the game received. sent and last decode those CallLuaFunction messages from
 * UnityPlayer.sentMessages for one callback id. init registers connect callback 1 and purchase
 * callback 2, and each other request names its own callback. setUp drops the IabUtil singleton
 * through reflection, resets the store and clears the messages, so no test sees another's state.
 */
package com.zaldenex.googleplay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;
import com.zaldenex.nativesdk.NativeSDKHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabUtilTest {

    @Before
    public void setUp() throws Exception {
        Field instance = IabUtil.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // 3600000 ms is one hour, so loaded details stay valid for a whole test. Product "gem" is
        // priced 4990000, which the paid message reports as 4.99.
        IabUtil.setProductDetailExpireTime(j("{'ms':3600000}"));
        BillingClient.resetStore();
        BillingClient.addProduct("gem", "Gems", 4990000, "USD");
        UnityPlayer.sentMessages.clear();
        NativeSDKHelper.init(Robolectric.buildActivity(Activity.class).setup().get(), UnityPlayer::UnitySendMessage);
    }

    private static JSONObject j(String json) throws Exception {
        // Single quotes become double quotes, so the JSON can be written without escapes. Any
        // apostrophe inside a value would be converted too.
        return new JSONObject(json.replace('\'', '"'));
    }

    /** The messages the game got on a callback, decoded. */
    private static List<JSONObject> sent(int callback) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages) {
            JSONObject call = new JSONObject(m[2]);
            // Only CallLuaFunction messages for this callback are kept, so releases and other
            // callbacks are skipped.
            if (m[1].equals("CallLuaFunction") && call.getInt("callback") == callback) {
                out.add(new JSONObject(new String(Base64.decode(call.getString("msg"), Base64.DEFAULT), StandardCharsets.UTF_8)));
            }
        }
        return out;
    }

    private static JSONObject last(int callback) throws Exception {
        List<JSONObject> all = sent(callback);
        // Throws IndexOutOfBoundsException if nothing was sent to this callback.
        return all.get(all.size() - 1);
    }

    private static void connectAndLoad() throws Exception {
        IabUtil.init(j("{'connect_callback':1,'purchase_callback':2}"));
        IabUtil.startConnect(j("{}"));
        IabUtil.requestProductDetails(j("{'id_list':['gem'],'callback':3}"));
        // One idle delivers both the connection and the details for "gem".
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void connectsOnceWhileConnecting() throws Exception {
        IabUtil.init(j("{'connect_callback':1,'purchase_callback':2}"));
        IabUtil.startConnect(j("{}"));
        IabUtil.startConnect(j("{}"));
        // While connecting, the status is "1" and isReady is "0". The second startConnect starts
        // nothing new, since only one "connect success" is sent; afterwards the status is "2".
        assertEquals("1", IabUtil.getConnectionStatus(j("{}")));
        assertEquals("0", IabUtil.isReady(j("{}")));
        shadowOf(getMainLooper()).idle();

        assertEquals(1, sent(1).size());
        assertEquals("connect success", last(1).getString("name"));
        assertEquals(0, last(1).getInt("respCode"));
        assertEquals("2", IabUtil.getConnectionStatus(j("{}")));
        assertEquals("1", IabUtil.isReady(j("{}")));
    }

    @Test
    public void loadsProductDetailsUntilTheyExpire() throws Exception {
        IabUtil.init(j("{'connect_callback':1,'purchase_callback':2}"));
        // Asked before any connection, the answer has respCode -1 and nothing is loaded.
        IabUtil.requestProductDetails(j("{'id_list':['gem'],'callback':3}"));
        shadowOf(getMainLooper()).idle();
        assertEquals(-1, last(3).getInt("respCode"));
        assertEquals("0", IabUtil.isProductLoaded(j("{'product_id':'gem'}")));

        IabUtil.startConnect(j("{}"));
        IabUtil.requestProductDetails(j("{'id_list':['gem','coin'],'callback':4}"));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, last(4).getInt("respCode"));
        // skuCount counts only the products found: "gem" exists and "coin" does not, giving 1.
        // Callback 4 is released right after its answer.
        assertEquals(1, last(4).getInt("skuCount"));
        assertEquals("ReleaseLuaFunction", UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)[1]);
        assertEquals("1", IabUtil.isProductLoaded(j("{'product_id':'gem'}")));
        assertEquals("0", IabUtil.isProductLoaded(j("{'product_id':'coin'}")));
        // The expiry is checked when asked, so setting it to 0 makes the already-loaded "gem"
        // count as not loaded.
        IabUtil.setProductDetailExpireTime(j("{'ms':0}"));
        assertEquals("0", IabUtil.isProductLoaded(j("{'product_id':'gem'}")));
    }

    @Test
    public void purchaseEndsUnpaidUnlessTheStoreIsPaid() throws Exception {
        // Before init the answer is "not init". After loading, an empty id and then an unloaded id
        // are refused before a real buy.
        assertEquals("not init", IabUtil.purchase(j("{'product_id':'gem'}")));
        connectAndLoad();
        assertEquals("product id is empty", IabUtil.purchase(j("{}")));
        assertEquals("not found sku", IabUtil.purchase(j("{'product_id':'coin'}")));
        assertEquals("success", IabUtil.purchase(j("{'product_id':'gem'}")));
        shadowOf(getMainLooper()).idle();
        // With no payment set for the product, the fake store cancels: USER_CANCELED, "canceled"
        // and an empty token.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, last(2).getInt("respCode"));
        assertEquals("canceled", last(2).getString("errStr"));
        assertEquals("", last(2).getString("purchaseToken"));

        BillingClient.setPayment("gem", Purchase.PurchaseState.PENDING);
        IabUtil.purchase(j("{'product_id':'gem'}"));
        shadowOf(getMainLooper()).idle();
        // A pending purchase reports nothing, so callback 2 still holds only the cancel.
        assertEquals(1, sent(2).size());
    }

    @Test
    public void paidPurchaseIsReportedHeldAndConsumed() throws Exception {
        BillingClient.setPayment("gem", Purchase.PurchaseState.PURCHASED);
        connectAndLoad();
        IabUtil.purchase(j("{'product_id':'gem','account_id':'acc','profile_id':'pro'}"));
        shadowOf(getMainLooper()).idle();
        JSONObject paid = last(2);
        assertEquals(0, paid.getInt("respCode"));
        assertEquals("gem", paid.getString("sku"));
        // The price arrives as 4.99 from 4990000, and the account and profile ids from the request
        // come back.
        assertEquals(4.99, paid.getDouble("price"), 1e-6);
        assertEquals("USD", paid.getString("currency"));
        assertFalse(paid.getString("orderId").isEmpty());
        assertEquals(1, paid.getInt("quantity"));
        assertEquals("acc", paid.getString("accountId"));
        assertEquals("pro", paid.getString("profileId"));
        String token = paid.getString("purchaseToken");

        IabUtil.purchase(j("{'product_id':'gem'}"));
        shadowOf(getMainLooper()).idle();
        // Buying an owned, unconsumed item again fails, and the store's code appears in errStr as
        // "respCode=7,msg=".
        assertEquals("respCode=7,msg=", last(2).getString("errStr"));

        IabUtil.queryPurchases(j("{'callback':5}"));
        shadowOf(getMainLooper()).idle();
        // queryPurchases sends the count to callback 5 and sends the held purchase to purchase
        // callback 2 again, with the same token.
        assertEquals(1, last(5).getInt("purchaseCount"));
        assertEquals(token, last(2).getString("purchaseToken"));

        // consume answers "success" at once. Its result reaches callback 6 after idling, and the
        // next query finds nothing held.
        assertEquals("success", IabUtil.consume(j("{'token':'" + token + "','callback':6}")));
        IabUtil.queryPurchases(j("{'callback':7}"));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, last(6).getInt("respCode"));
        assertEquals(token, last(6).getString("purchaseToken"));
        assertEquals(0, last(7).getInt("purchaseCount"));
    }

    @Test
    public void consumeRetriesThenReportsTheFailureOnce() throws Exception {
        connectAndLoad();
        // A missing token is refused without calling the store.
        assertEquals("purchase token is empty", IabUtil.consume(j("{'callback':4}")));
        IabUtil.consume(j("{'token':'t','retryCount':2,'callback':4}"));
        shadowOf(getMainLooper()).idle();
        // retryCount 2 means one attempt plus two retries, so the counter ends at 3, while the
        // failure (ITEM_NOT_OWNED) reaches callback 4 only once.
        assertEquals(3, IabUtil.getInstance().m_consumeRetryCount);
        assertEquals(1, sent(4).size());
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, last(4).getInt("respCode"));
    }
}
