/*
 * Answers every call from static state in this process. asInterface ignores its binder, whereas
 * Google Play's AIDL stub returns a proxy to the Play service. Only getBuyIntent and
 * consumePurchase are declared; the real interface also has getPurchases, getSkuDetails and
 * isBillingSupported.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play's in-app billing service (a billing service that can't be had here):
 * the calls the SDK makes, answered as a store that sells nothing would answer (unpaid), unless a
 * test's own call puts a product on sale.
 */
public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** The binder side; asInterface gives the unpaid store. */
	abstract class Stub extends Binder implements IInAppBillingService {
		/** Billing response code "item unavailable". */
		static final int ITEM_UNAVAILABLE = 4;
		/** Billing response code "item not owned". */
		static final int ITEM_NOT_OWNED = 8;
		private static String productForSale, ownedToken;
		private static PendingIntent buyScreen;
		private static final List<String> consumed = new ArrayList<String>();

		/**
		 * A test's own call only: the store sells the product through Google Play's buy screen (the test
		 * plays that screen and its purchase with this token); null sells nothing again.
		 */
		public static synchronized void sell(String productId, PendingIntent screen, String purchaseToken) {
			productForSale = productId;
			buyScreen = screen;
			ownedToken = purchaseToken;
			consumed.clear();
		}

		/** The purchase tokens consumed since the last sell. */
		public static synchronized List<String> consumed() {
			return new ArrayList<String>(consumed);
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			return new Stub() {
				@Override
				public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
						String developerPayload) {
					Bundle answer = new Bundle();
					synchronized (Stub.class) {
						if (sku != null && sku.equals(productForSale)) {
							answer.putInt("RESPONSE_CODE", 0);
							answer.putParcelable("BUY_INTENT", buyScreen);
							return answer;
						}
					}
					answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
					return answer;
				}

				@Override
				public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
					synchronized (Stub.class) {
						if (purchaseToken == null || !purchaseToken.equals(ownedToken)) {
							return ITEM_NOT_OWNED;
						}
						ownedToken = null;
						consumed.add(purchaseToken);
						return 0;
					}
				}
			};
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
