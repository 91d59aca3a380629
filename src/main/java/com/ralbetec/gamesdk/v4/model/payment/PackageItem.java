/*
 * Has no fields of its own; being serializable, it fits in a screen's arguments.
 */
package com.ralbetec.gamesdk.v4.model.payment;

import java.io.Serializable;

/** A payment the chooser's page supports, as handed to it in its arguments. */
public class PackageItem implements Serializable {
	private static final long serialVersionUID = 1L;
}
