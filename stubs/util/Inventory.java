// Stand-in for the in-app billing helper's Inventory: not the real library; the purchases owned
// and not yet consumed, by SKU.
package util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
