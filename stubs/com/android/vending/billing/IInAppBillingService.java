package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for Google Play's in-app billing service (a billing service that can't be had here):
 * the calls the SDK makes, answered as a store that sells nothing would answer (unpaid).
 */
public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** The binder side; asInterface gives the unpaid store. */
	abstract class Stub extends Binder implements IInAppBillingService {
		/** Billing response code "item unavailable". */
		static final int ITEM_UNAVAILABLE = 4;

		public static IInAppBillingService asInterface(IBinder binder) {
			return new Stub() {
				@Override
				public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
						String developerPayload) {
					Bundle answer = new Bundle();
					answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
					return answer;
				}

				@Override
				public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
					return ITEM_UNAVAILABLE;
				}
			};
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
