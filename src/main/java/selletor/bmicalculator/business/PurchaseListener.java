/*
 * Callbacks reporting a success flag and message for two purchase events.
 */
package selletor.bmicalculator.business;

public interface PurchaseListener {
	public void onPurchase(boolean success, String message);

	public void onAlreadyPurchased(boolean success, String message);

}
