/*
 * Wraps a list of InAppPurchaseItem so it can be serialized as one object; that succeeds only if
 * each item in it is also serializable.
 */
package com.ralbetec.gamesdk.model;

import java.io.Serializable;
import java.util.List;

public class ListInAppPurchaseItem implements Serializable {
	List<InAppPurchaseItem> items;

    public List<InAppPurchaseItem> getItems() {
        return items;
    }

    public void setItems(List<InAppPurchaseItem> items) {
        this.items = items;
    }
}
