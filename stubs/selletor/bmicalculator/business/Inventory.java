/*
 * Stand-in for the store's inventory: the purchases it reports, by SKU. The billing stand-in
 * starts it empty; only a test records a purchase in it (recordForTest).
 */
package selletor.bmicalculator.business;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    Inventory copy() {
        Inventory copy = new Inventory();
        copy.mPurchases.putAll(mPurchases);
        return copy;
    }

    /** For tests only: makes the store report this purchase from now on; null clears them all. */
    public static void recordForTest(Purchase purchase) {
        if (purchase == null) {
            IabHelper.sOwned.mPurchases.clear();
        } else {
            IabHelper.sOwned.mPurchases.put(purchase.getSku(), purchase);
        }
    }
}
