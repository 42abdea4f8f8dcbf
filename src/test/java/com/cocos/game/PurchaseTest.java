/*
 * Calls AppActivity's static billing entry points against the BillingClient stub and checks the
 * JSON events each call sends, read back by kind through events. The stub's catalogue and paid
 * flow change only through a test's own addProduct and payNextFlow calls. A paid purchase stays
 * owned under its purchase token until a consume removes it. Each test therefore sets these up
 * before it calls AppActivity.
 */
package com.cocos.game;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;


public class PurchaseTest extends AppTestBase {
    @Test
    public void itemDatasSendsEachFetchedItemWithItsPrice() throws Exception {
        BillingClient.addProduct("gems_10", BillingClient.ProductType.INAPP, "10 Gems", "$0.99");
        BillingClient.addProduct("gems_50", BillingClient.ProductType.INAPP, "50 Gems", "$3.99");
        // The id unknown was never added, so the product query leaves it out and only two items
        // are sent.
        AppActivity.GetItemDatas("gems_10,gems_50,unknown");
        assertEquals("[{\"id\":\"gems_10\",\"title\":\"10 Gems\",\"price\":\"$0.99\"},{\"id\":\"gems_50\",\"title\":\"50 Gems\",\"price\":\"$3.99\"}]",
                events("ItemDatas").get(0).getJSONArray("items").toString());
    }

    @Test
    public void unpaidPurchaseIsCancelledAndAnUnknownItemRefused() throws Exception {
        // Purchase returns false while coins_1 has not been fetched by GetItemDatas, and returns
        // true once it has.
        assertFalse(AppActivity.Purchase("coins_1", "user-1"));
        BillingClient.addProduct("coins_1", BillingClient.ProductType.INAPP, "Coins", "$1.99");
        AppActivity.GetItemDatas("coins_1");
        // No payNextFlow came first, so the stub ends this flow in USER_CANCELED, which is sent as
        // cancel.
        assertTrue(AppActivity.Purchase("coins_1", "user-1"));
        assertEquals("cancel", events("Purchase").get(0).getString("result"));
        // The product nope is not in the catalogue, so this purchase is sent as fail.
        AppActivity.purchaseOnGooglePlay("nope", BillingClient.ProductType.SUBS, "order-8");
        assertEquals("fail", events("Purchase").get(1).getString("result"));
    }

    @Test
    public void paidPurchaseIsOwnedUntilConsumed() throws Exception {
        BillingClient.addProduct("chest", BillingClient.ProductType.INAPP, "Chest", "$4.99");
        BillingClient.payNextFlow();
        AppActivity.purchaseOnGooglePlay("chest", BillingClient.ProductType.INAPP, "order-7");
        JSONObject purchase = events("Purchase").get(0);
        assertEquals("success", purchase.getString("result"));
        assertEquals("chest", purchase.getString("productId"));
        assertEquals("order-7", new JSONObject(purchase.getString("originalJson")).getString("obfuscatedAccountId"));

        AppActivity.HasConsumeItem();
        assertTrue(AppActivity.GetHasConsumeItem());
        // Clearing the log makes the purchase that checkPurchase sends again the first Purchase
        // event, and it must equal the one sent before.
        ShadowLog.clear();
        AppActivity.checkPurchase();
        assertEquals(purchase.toString(), events("Purchase").get(0).toString());

        AppActivity.purchaseReturnSku(purchase.getString("purchaseToken"));
        assertEquals("success", events("Consume").get(0).getString("result"));
        assertFalse(AppActivity.GetHasConsumeItem());
        // The first consume removed the token, so a second consume gets ITEM_NOT_OWNED.
        AppActivity.purchaseReturnSku(purchase.getString("purchaseToken"));
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, events("Consume").get(1).getInt("code"));
    }

    @Test
    public void lostConnectionIsReportedAndReopened() throws Exception {
        // One disconnect is followed by one reconnect, and the stub's connection succeeds at once,
        // so each event appears exactly once.
        AppActivity.purchaseOnDisconnected();
        assertEquals(1, events("PurchaseDisconnected").size());
        assertEquals(1, events("PurchaseConnected").size());
    }
}
