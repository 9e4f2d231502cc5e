/*
 * IabHelper's query fills it through the package-private addPurchase. A repeated sku replaces the
 * earlier purchase, and an unknown sku gives null.
 */
package bridge.googleIab;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned in-app purchases that a query found, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    @Override
    public String toString() {
        return "Inventory:" + mPurchaseMap.keySet();
    }
}
