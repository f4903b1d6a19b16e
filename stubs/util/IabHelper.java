// Stand-in for the in-app billing helper IabHelper: not the real library; no store is reached.
// It answers unpaid: purchases fail and nothing is owned. Only tests set paid; then a purchase of
// the asked SKU succeeds and stays owned until consumed.
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public static boolean paid;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Inventory inventory = new Inventory();

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful"));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if (paid) {
			Purchase p = new Purchase(sku, extraData);
			inventory.purchases.put(sku, p);
			listener.onIabPurchaseFinished(new IabResult(0, "Purchased"), p);
		} else {
			listener.onIabPurchaseFinished(new IabResult(1, "Not paid"), null);
		}
	}

	// The purchase flow starts no activity, so no result belongs to this helper.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory"), inventory);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean owned = inventory.purchases.remove(purchase.getSku()) != null;
		listener.onConsumeFinished(purchase, new IabResult(owned ? 0 : 1, owned ? "Consumed" : "Not owned"));
	}

	// Nothing is bound, so nothing is released.
	public void dispose() {
	}
}
