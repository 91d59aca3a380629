/*
 * Serializable shopping cart holding a currency, total price, note, name and a list of CartItem
 * entries. totalPrice is a separate field that nothing here computes from the items. CartItem is
 * an inner, non-static class, so each item holds its enclosing Cart, which is serialized along
 * with it.
 */
package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Cart implements Serializable {
    private static final long serialVersionUID = -4399320674725424512L;
    public String currency;
    public double totalPrice;
    public ArrayList<CartItem> items;
    public String note;
    public String name;

    public final class CartItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String sku;
        public String title;
        /**
         * New items start at price 0, country code "VN" and an empty description.
         */
        public double price = 0.0d;
        public String countryCode = "VN";
        public String description = "";
    }
}
