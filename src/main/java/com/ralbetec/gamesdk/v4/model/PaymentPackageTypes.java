/*
 * Groups the two package kinds, standard and custom, in a nested enum.
 */
package com.ralbetec.gamesdk.v4.model;

public final class PaymentPackageTypes {
	public enum PackageType {
		RalbetecPaymentPackageStandardType, RalbetecPaymentPackageCustomType
	}
}
