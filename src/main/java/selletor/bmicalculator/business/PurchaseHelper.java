package selletor.bmicalculator.business;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import selletor.bmicalculator.utils.MyLog;
import selletor.bmicalculator.utils.MyPreferences;
import selletor.bmicalculator.utils.MyToast;

public class PurchaseHelper {

	private static final String TAG = "BillGates";
	private IabHelper mHelper;
	private String base64EncodedPublicKey = "";
	private String payload = "MANSETA_PAYLOAD_STRING";
	private static final int RC_REQUEST = 10111;
	private static final String SKU_PREMIUM = "premium";
	private PurchaseListener mPurchaseListener;
	private MyPreferences mPrefs;

	private Activity activity;

	public PurchaseHelper(Activity launcher) {
		this.activity = launcher;
	}

	public void onCreate(String secure_key) {
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		this.base64EncodedPublicKey = secure_key;
		mHelper = new IabHelper(activity, base64EncodedPublicKey);
		mPrefs = new MyPreferences(activity);
		// debug logging stays off
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		MyLog.e(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				MyLog.e(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) {
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				MyLog.e(TAG, "Setup successful. Querying inventory.");

				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			MyLog.e(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			MyLog.e(TAG, "Query inventory was successful.");

			// Do we have the premium upgrade?
			Purchase removeAdsPurchase = inventory.getPurchase(SKU_PREMIUM);
			if (removeAdsPurchase != null && verifyDeveloperPayload(removeAdsPurchase)) {
				mPrefs.setPremium(true);
			}

			MyLog.e("isPremium", String.valueOf(mPrefs.isPremium()));
			if (mPrefs.isPremium()) {
				removeAds(); // turn on the premium
				if (mPurchaseListener != null) {
					mPurchaseListener.onAlreadyPurchased(true, result.getMessage());
				}
				else {
					MyLog.e(TAG, "Purchase listener is not set");
				}
			}
			else {
				if (mPurchaseListener != null) {
					mPurchaseListener.onAlreadyPurchased(false, result.getMessage());
				}
				else {
					MyLog.e(TAG, "Purchase listener is not set");
				}
			}
			MyLog.e(TAG, "User has " + (mPrefs.isPremium() ? "REMOVED ADS" : "NOT REMOVED ADS"));
			MyLog.e(TAG, "Initial inventory query finished; enabling main UI.");

		}
	};

	public void purchasePremium() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mHelper.launchPurchaseFlow(activity, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener, payload);
				} catch (Exception e) {
					Toast.makeText(activity, "Purchase flow in progress. Restart the app", Toast.LENGTH_SHORT).show();
				}
			};
		});
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			MyLog.e(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				return;
			}

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				if (mPurchaseListener != null) {
					mPurchaseListener.onPurchase(false, result.getMessage());
				}
				else {
					MyLog.e(TAG, "Purchase listener is not set");
				}
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				if (mPurchaseListener != null) {
					mPurchaseListener.onPurchase(false, "Payload not matching");
				}
				else {
					MyLog.e(TAG, "Purchase listener is not set");
				}
				return;
			}

			MyLog.e(TAG, "Purchase successful.");

			if (purchase.getSku().equals(SKU_PREMIUM)) {
				Toast.makeText(activity, "Congratulations...!!! You have successfully upgraded to premium.", Toast.LENGTH_LONG).show();
				removeAds();
				if (mPurchaseListener != null) {
					mPurchaseListener.onPurchase(true, result.getMessage());
				}
				else {
					MyLog.e(TAG, "Purchase listener is not set");
				}
			}
		}
	};

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) {
			return true;
		}

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			return false;
		}
		else {
			MyLog.e(TAG, "onActivityResult handled by IABUtil.");
			return true;
		}
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct. It will be the same one that you sent
		 * when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase and verifying it here might seem like a
		 * good approach, but this will fail in the case where the user purchases an item on one device and then uses
		 * your app on a different device, because on the other device you will not have access to the random string you
		 * originally generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different between them, so that one user's
		 * purchase can't be replayed to another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app wasn't the one who initiated the
		 * purchase flow (so that items purchased by the user on one device work on other devices owned by the user).
		 * 
		 * Using your own server to store and verify developer payloads across app installations is recommended.
		 */

		return true;
	}

	private void removeAds() {
		mPrefs.setPremium(true);
	}

	public void onDestroy() {
		MyLog.e(TAG, "Destroying helper.");
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
			mHelper = null;
		}
	}

	void complain(String message) {
		MyToast.showShort(activity, "Purchase cancelled");
	}

	void alert(String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyToast.showShort(activity, "Purchase cancelled");
			};
		});
	}

	public void setOnPurchaseListener(PurchaseListener purchaseListener) {
		this.mPurchaseListener = purchaseListener;
	}

}
