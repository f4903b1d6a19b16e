// Stand-in for the in-app billing helper's Purchase: not the real library; a bought SKU with the
// developer payload given to the purchase flow.
package util;

public class Purchase {
	private final String sku, developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
