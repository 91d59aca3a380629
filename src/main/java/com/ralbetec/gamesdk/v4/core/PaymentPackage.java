/*
 * Models a payment package that is either standard or custom, and getPrice reports the price for
 * that kind. Both constructors are private, so instances can only be made inside this class.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.v4.model.PaymentPackageTypes.PackageType;

public final class PaymentPackage {

	private PackageType type = PackageType.RalbetecPaymentPackageStandardType;
	private String name = "UNKNOWN";
	private float standardPrice = 0;
	private float customPrice = 0;
	private String customName;
	private String customDescription;

	private PaymentPackage(float standardPrice) {
		this.standardPrice = standardPrice;
		type = PackageType.RalbetecPaymentPackageStandardType;
	}

	private PaymentPackage(float customPrice, String customName, String customDescription) {
		this.customPrice = customPrice;
		this.customName = customName;
		this.customDescription = customDescription;
		type = PackageType.RalbetecPaymentPackageCustomType;
	}

	private String getCustomName() {
		return customName;
	}

	private String getName() {
		return name;
	}

	private void setName(String name) {
		this.name = name;
	}

	/**
	 * Picks the price field that matches the type. new PaymentPackage(4.99f) returns 4.99, and the
	 * custom constructor with 2.5f returns 2.5 while standardPrice stays 0.
	 */
	public final float getPrice() {
		if (type == PackageType.RalbetecPaymentPackageStandardType)
			return standardPrice;
		else
			return customPrice;
	}

	private PackageType getType() {
		return type;
	}

	private String getCustomDescription() {
		return customDescription;
	}

	private void setCustomDescription(String customDescription) {
		this.customDescription = customDescription;
	}

}
